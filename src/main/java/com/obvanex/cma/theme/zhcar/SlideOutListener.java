/*
 * Turns the card's finished slide-out into an unlock request, using the choice release left in
 * dragState. A call drop opens the call log when there are missed calls and the dialer when there
 * are none. An SMS drop opens the messaging app through a main-activity selector, and an unlock
 * drop passes null.
 */
package com.obvanex.cma.theme.zhcar;

import android.content.Intent;
import android.provider.CallLog;

import com.cyou.cma.clocker.apf.KeyguardCallback;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * When the card has slid out, asks the host to unlock into what the drag chose.
 */
final class SlideOutListener extends AnimatorListenerAdapter {
	private final CLockScreen screen;

	SlideOutListener(CLockScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		KeyguardCallback callback = screen.keyguardCallback;
		// The preview has no host to unlock: the card comes back.
		if (callback == null) {
			screen.reset();
			return;
		}
		// The intent stays null for DRAG_UNLOCK, which KeyguardCallback takes as a plain unlock.
		Intent intent = null;
		if (screen.dragState == LockTouchListener.DRAG_CALL) {
			intent = screen.missedCallCount > 0
					? new Intent(Intent.ACTION_VIEW).setType(CallLog.Calls.CONTENT_TYPE)
					: new Intent(Intent.ACTION_DIAL);
		} else if (screen.dragState == LockTouchListener.DRAG_SMS) {
			intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
		}
		callback.unlock(intent);
	}
}
