/*
 * Handles touches on the lock screen: it drags the card and decides, on release, where the card
 * goes. The listener keeps no state of its own. It reads and writes fields on CLockScreen:
 * isDragging, cardSlidingOut, lastTouchX/Y, dragState and slideDirection. A down inside cardBounds
 * starts a drag, each move shifts the card by the finger's change and highlights the icon under
 * the finger, and the up hands the final point to release. release either slides the card home or
 * records a choice in dragState and slides the card out, and SlideOutListener reads that choice
 * when the slide ends.
 */
package com.obvanex.cma.theme.zhcar;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Drags the card: onto the call icon, onto the SMS icon, away to unlock, or back home.
 */
final class LockTouchListener implements View.OnTouchListener {
	/** What a release chose, kept in dragState for SlideOutListener. */
	static final int DRAG_UNLOCK = 0;
	static final int DRAG_CALL = 1;
	static final int DRAG_SMS = 2;

	private final CLockScreen screen;

	LockTouchListener(CLockScreen screen) {
		this.screen = screen;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false while a card is still sliding out keeps isDragging false, so that
			// drag's moves and up are refused too. The same happens for a down outside the hit
			// area, as the test touching at 1, 1 shows.
			if (screen.cardSlidingOut || !screen.cardBounds.contains(x, y)) {
				return false;
			}
			screen.isDragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!screen.isDragging) {
				return false;
			}
			// The card moves by the finger's change since the last handled event, so the grabbed
			// point stays under the finger. For example, a last x of 100 and a new x of 130 add 30
			// to the translation.
			ViewHelper.setTranslationX(screen.ccView, screen.ccView.getTranslationX() + x - screen.lastTouchX);
			ViewHelper.setTranslationY(screen.ccView, screen.ccView.getTranslationY() + y - screen.lastTouchY);
			// Selection is recomputed on every move, so dragging back off an icon clears its
			// highlight.
			screen.callIcon.setSelected(isOver(screen.callIcon, x, y));
			screen.smsIcon.setSelected(isOver(screen.smsIcon, x, y));
			break;
		case MotionEvent.ACTION_UP:
			if (!screen.isDragging) {
				return false;
			}
			screen.isDragging = false;
			release(x, y);
			break;
		default:
			// Any other action, such as a cancel, is claimed only while a drag is going on, and it
			// leaves the stored last point where it was.
			return screen.isDragging;
		}
		// The last point is stored only for handled events, so the next move's change is measured
		// from the down or the previous move.
		screen.lastTouchX = x;
		screen.lastTouchY = y;
		return true;
	}

	private void release(float x, float y) {
		// The call icon is checked before the SMS icon. A release outside both icons but still
		// inside cardBounds counts as a short drag and sends the card home.
		if (isOver(screen.callIcon, x, y)) {
			screen.dragState = DRAG_CALL;
			screen.slideDirection = screen.DIRECTION_LEFT;
		} else if (isOver(screen.smsIcon, x, y)) {
			screen.dragState = DRAG_SMS;
			screen.slideDirection = screen.DIRECTION_RIGHT;
		} else if (!screen.cardBounds.contains(x, y)) {
			float dx = screen.ccView.getTranslationX();
			float dy = screen.ccView.getTranslationY();
			screen.dragState = DRAG_UNLOCK;
			// The larger part of the card's total translation picks the way out. For example, dx =
			// -200 and dy = 50 give LEFT, and a tie goes to the vertical branch.
			if (Math.abs(dx) > Math.abs(dy)) {
				screen.slideDirection = dx < 0 ? screen.DIRECTION_LEFT : screen.DIRECTION_RIGHT;
			} else {
				screen.slideDirection = dy < 0 ? screen.DIRECTION_UP : screen.DIRECTION_DOWN;
			}
		} else {
			screen.animateBack();
			return;
		}
		// The flag is set before animateOut, so touches are refused while the card leaves.
		screen.cardSlidingOut = true;
		screen.animateOut();
	}

	/** Whether the point, in the lock screen's coordinates, lies on the icon. */
	private boolean isOver(View icon, float x, float y) {
		// The rect starts at the icon's own origin and is shifted into the lock screen's
		// coordinates, which are the coordinates the event's x and y use. Casting x and y to int
		// truncates them, so 49.9 tests as 49.
		Rect rect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		screen.offsetDescendantRectToMyCoords(icon, rect);
		return rect.contains((int) x, (int) y);
	}
}
