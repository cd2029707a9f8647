/*
 * Exercises CLockScreen through the preview activity, which a fresh @Before builds for every test.
 * A Host stands in for the locker app and records each unlock intent it is asked for. The tests
 * cover the battery line, the call and SMS badges, and what setKeyguardCallback does for secure or
 * open hosts. They also cover pause, resume and clean-up, and every way a card drag can end.
 * Touches are real MotionEvents dispatched to the screen at points in its own coordinates, and
 * idle() lets the slide animations finish before positions are checked.
 */
package com.obvanex.cma.theme.zhcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyou.cma.clocker.apf.KeyguardCallback;
import com.cyou.cma.clocker.themedepend.util.HostPackage;
import com.cyou.cma.clocker.themedepend.util.ThemeUtils;
import com.obvanex.cma.theme.extra.PreViewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CLockScreenTest {
	private CLockScreen screen;
	/**
	 * JUnit makes a new instance for each test method, so every test starts with an empty unlock
	 * list.
	 */
	private final Host host = new Host();

	/** The locker's part: a host that records each unlock it is asked for. */
	private static class Host implements KeyguardCallback {
		/**
		 * The tests change these flags only before setKeyguardCallback.
		 */
		boolean secure = true;
		boolean transparent = true;
		/**
		 * A null entry records a plain unlock.
		 */
		final List<Intent> unlocks = new ArrayList<>();

		@Override
		public String getPackageName() {
			return "com.example.locker";
		}

		@Override
		public boolean isStatusBarTransparency() {
			return transparent;
		}

		@Override
		public boolean isSecure() {
			return secure;
		}

		@Override
		public void unlock(Intent intent) {
			unlocks.add(intent);
		}
	}

	@Before
	public void start() {
		PreViewActivity activity = Robolectric.setupActivity(PreViewActivity.class);
		screen = (CLockScreen) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		idle();
	}

	private static void idle() {
		// One second of looper time is enough in these tests for a slide-out or slide-back to
		// finish, and the position checks after each drag rely on that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private TextView text(int id) {
		return screen.findViewById(id);
	}

	private boolean touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The down time and event time are equal and the meta state is 0. The return value tells
		// whether the screen took the event.
		return screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** The centre of a view, in the lock screen's coordinates. */
	private float[] centre(View view) {
		// The centre is found the same way as in LockTouchListener.isOver. exactCenterX keeps a
		// half pixel, so a width of 45 gives 22.5.
		Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
		screen.offsetDescendantRectToMyCoords(view, rect);
		return new float[]{rect.exactCenterX(), rect.exactCenterY()};
	}

	/** Grabs the card at its centre, drags it to x, y and lets it go. */
	private void drag(float x, float y) {
		// getX includes the current translation, so the grab point is where the card is now, not
		// its layout position.
		float[] card = {screen.ccView.getX() + screen.ccView.getWidth() / 2f,
				screen.ccView.getY() + screen.ccView.getHeight() / 2f};
		// Only the down is asserted. This makes a drag fail early if the screen is still refusing
		// touches after an earlier slide-out.
		assertTrue(touch(MotionEvent.ACTION_DOWN, card[0], card[1]));
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle();
	}

	private float homeX() {
		// This is integer arithmetic returned as a float, so an odd difference rounds down. For
		// example, (320 - 33) / 2 gives 143.
		return (screen.getWidth() - screen.ccView.getLayoutParams().width) / 2;
	}

	private boolean leftAnimationRunning() {
		return ((AnimationDrawable) ((ImageView) screen.findViewById(R.id.locker_left_anim)).getDrawable()).isRunning();
	}

	@Test
	public void batteryLineShowsTheLevelWhileCharging() {
		TextView charging = text(R.id.locker_charging);
		screen.onRefreshBatteryInfo(true, 57);
		assertEquals(View.VISIBLE, charging.getVisibility());
		assertEquals("Charging 57%", charging.getText().toString());

		// When not charging the line is hidden but its text still updates, to 99 here.
		screen.onRefreshBatteryInfo(false, 99);
		assertEquals(View.INVISIBLE, charging.getVisibility());
		assertEquals("Charging 99%", charging.getText().toString());

		// A level of 100 while charging replaces the percentage with fixed text.
		screen.onRefreshBatteryInfo(true, 100);
		assertEquals("Fully charged", charging.getText().toString());
	}

	@Test
	public void missedCallBadgeShowsTheCount() {
		TextView badge = text(R.id.locker_call_count);
		screen.onMissedCallChanged(3, 0L, "Ann");
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());

		// A count of 0 hides the badge, and a null name is accepted.
		screen.onMissedCallChanged(0, 0L, null);
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void unreadSmsBadgeShowsTheCount() {
		TextView badge = text(R.id.locker_sms_count);
		screen.onUnreadSMSChanged(5, 0L, "Bob");
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("5", badge.getText().toString());

		screen.onUnreadSMSChanged(0, 0L, null);
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void secureHostGetsTheBlurredWallpaper() throws InterruptedException {
		// The snapshot taken before setKeyguardCallback lets the loop below wait only for threads
		// that the call started.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		screen.setKeyguardCallback(host);

		assertEquals("com.example.locker", HostPackage.name);
		int padding = screen.findViewById(R.id.locker_weather).getPaddingTop();
		assertTrue(padding > 0);
		// Checking that the padding is above 0 first means this equality cannot pass as 0 against
		// 0.
		assertEquals(ThemeUtils.getStatusBarHeight(screen.getContext()), padding);
		Bitmap wallpaper = ((BitmapDrawable) screen.getBackground()).getBitmap();
		Bitmap blur = screen.getBlurBitmap();
		assertNotNull(blur);
		// The blur has the wallpaper's size because BlurTask scales its small copy back up to the
		// source's size.
		assertEquals(wallpaper.getWidth(), blur.getWidth());
		assertEquals(wallpaper.getHeight(), blur.getHeight());
		// The blur's worker thread ends once the blur is done.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Executors' default thread factory names its threads "pool-N-thread-M". Each such
			// thread gets up to 5 s to end.
			if (!before.contains(thread) && thread.getName().startsWith("pool-")) {
				thread.join(5000);
				assertFalse(thread.getName(), thread.isAlive());
			}
		}
	}

	@Test
	public void openHostGetsNoBlurAndNoPadding() {
		host.secure = false;
		host.transparent = false;
		screen.setKeyguardCallback(host);

		// An open host gets no blur, and a host whose status bar is not transparent gets no top
		// padding.
		assertNull(screen.getBlurBitmap());
		assertEquals(0, screen.findViewById(R.id.locker_weather).getPaddingTop());
	}

	@Test
	public void lifecycleStopsAndStartsTheAnimationAndPutsTheCardHome() {
		// The translation is set directly, with no drag, to check that onPause alone brings the
		// card home.
		screen.ccView.setTranslationX(40f);
		screen.onPause();
		assertEquals(homeX(), screen.ccView.getX(), 0f);
		assertFalse(leftAnimationRunning());

		screen.onResume();
		assertTrue(leftAnimationRunning());

		// After cleanUp, the reset, the layout and the idle must all run without throwing. The
		// start() that follows then builds a new screen in the same test.
		screen.cleanUp();
		assertNull(screen.ccView);
		screen.reset();
		screen.layout(0, 0, 300, 400);
		idle();
		// A released screen leaves no animation behind to fail in the next one.
		start();
	}

	@Test
	public void dragOntoSmsIconUnlocksIntoMessaging() {
		screen.setKeyguardCallback(host);
		idle();
		// Centres are measured after the idle so that layout has placed the icons.
		float[] sms = centre(screen.smsIcon);
		float[] card = centre(screen.ccView);

		assertTrue(touch(MotionEvent.ACTION_DOWN, card[0], card[1]));
		touch(MotionEvent.ACTION_MOVE, sms[0], sms[1]);
		assertTrue(screen.smsIcon.isSelected());
		assertFalse(screen.callIcon.isSelected());
		// Moving back over the card's start point clears the SMS highlight, because selection
		// follows every move.
		touch(MotionEvent.ACTION_MOVE, card[0], card[1]);
		assertFalse(screen.smsIcon.isSelected());
		touch(MotionEvent.ACTION_MOVE, sms[0], sms[1]);
		touch(MotionEvent.ACTION_UP, sms[0], sms[1]);
		idle();

		assertEquals(1, host.unlocks.size());
		Intent intent = host.unlocks.get(0);
		assertEquals(Intent.ACTION_MAIN, intent.getAction());
		assertTrue(intent.getSelector().hasCategory(Intent.CATEGORY_APP_MESSAGING));
		// An SMS drop slides the card right until its right edge meets the screen's, and it fades
		// to alpha 0.
		assertEquals(screen.getWidth() - screen.ccView.getWidth(), screen.ccView.getX(), 0f);
		assertEquals(0f, screen.ccView.getAlpha(), 0f);
	}

	@Test
	public void dragOntoCallIconUnlocksIntoCalls() {
		screen.setKeyguardCallback(host);
		idle();
		float[] call = centre(screen.callIcon);

		screen.onMissedCallChanged(2, 0L, null);
		idle();
		drag(call[0], call[1]);
		// A call drop slides the card left to x 0. With 2 missed calls the intent opens the call
		// log.
		assertEquals(0f, screen.ccView.getX(), 0f);
		assertEquals(CallLog.Calls.CONTENT_TYPE, host.unlocks.get(0).getType());

		// The second drag asserts its down is taken, so this also shows that reset lets touches in
		// again after a slide-out.
		screen.reset();
		screen.onMissedCallChanged(0, 0L, null);
		idle();
		drag(call[0], call[1]);
		assertEquals(Intent.ACTION_DIAL, host.unlocks.get(1).getAction());
	}

	@Test
	public void longDragUnlocksPlainlyTheWayTheCardWent() {
		screen.setKeyguardCallback(host);
		idle();
		float x = screen.getWidth() / 2f;

		// A release at y 5 lies above the card's hit area with the vertical part of the
		// translation larger, so the card leaves upward to y 0.
		drag(x, 5f);
		assertEquals(0f, screen.ccView.getY(), 0f);

		screen.reset();
		drag(x, screen.getHeight() - 5f);
		assertEquals(screen.getHeight() - screen.ccView.getHeight(), screen.ccView.getY(), 0f);
		assertEquals(2, host.unlocks.size());
		assertNull(host.unlocks.get(0));
		assertNull(host.unlocks.get(1));
	}

	@Test
	public void shortDragReturnsTheCardHome() {
		screen.setKeyguardCallback(host);
		idle();
		float y = screen.ccView.getY();

		// The release point, 20 right of centre and 30 below the card's top, still lies in the
		// card's hit area, so release sends the card home.
		drag(screen.getWidth() / 2f + 20f, y + 30f);
		assertTrue(host.unlocks.isEmpty());
		assertEquals(homeX(), screen.ccView.getX(), 0f);
		assertEquals(y, screen.ccView.getY(), 0f);
	}

	@Test
	public void touchOutsideTheHitAreaIsNotTaken() {
		float x = screen.ccView.getX();
		// A down at 1, 1 misses the hit area, so the later move and up are refused as well.
		assertFalse(touch(MotionEvent.ACTION_DOWN, 1f, 1f));
		touch(MotionEvent.ACTION_MOVE, 100f, 100f);
		touch(MotionEvent.ACTION_UP, 100f, 100f);
		idle();
		assertEquals(x, screen.ccView.getX(), 0f);
		assertFalse(screen.isDragging);
	}

	@Test
	public void withoutHostTheSlidOutCardComesBack() {
		// With no host set, SlideOutListener calls reset, which puts the card back home at full
		// alpha.
		float[] sms = centre(screen.smsIcon);
		drag(sms[0], sms[1]);
		assertEquals(homeX(), screen.ccView.getX(), 0f);
		assertEquals(1f, screen.ccView.getAlpha(), 0f);
	}
}
