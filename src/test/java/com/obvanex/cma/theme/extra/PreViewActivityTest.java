/*
 * Checks the clock that the preview lock screen shows: its digits, the AM/PM image, the 12- and
 * 24-hour backgrounds, the date line, the sizes scaled from a 720-wide design, and the timed order
 * of digit flips. The time is set by shifting the JVM default time zone, and 24-hour mode by
 * writing the system setting, both before start() builds a fresh activity. The default zone and
 * the Choreographer pause flag are global, so @After puts them back after every test. Each shown
 * digit is identified by the top-left pixel colour of its image.
 */
package com.obvanex.cma.theme.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanex.cma.theme.zhcar.CLockScreen;
import com.obvanex.cma.theme.zhcar.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class PreViewActivityTest {
	/**
	 * The array is indexed by the digit itself, so DIGITS[7] is the image for 7.
	 */
	private static final int[] DIGITS = {R.drawable.time_num_0, R.drawable.time_num_1, R.drawable.time_num_2,
			R.drawable.time_num_3, R.drawable.time_num_4, R.drawable.time_num_5, R.drawable.time_num_6,
			R.drawable.time_num_7, R.drawable.time_num_8, R.drawable.time_num_9};
	/**
	 * There are two image views per position, top then bottom, ordered hour tens, hour units,
	 * minute tens, minute units. Position i uses entries 2i and 2i+1.
	 */
	private static final int[] PAIRS = {R.id.first_top, R.id.first_bottom, R.id.second_top, R.id.second_bottom,
			R.id.third_top, R.id.third_bottom, R.id.fourth_top, R.id.fourth_bottom};
	/**
	 * The zone is captured when the test instance is built, before any test moves it.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private CLockScreen screen;

	@After
	public void restore() {
		TimeZone.setDefault(zone);
		ShadowChoreographer.setPaused(false);
	}

	/** Moves the default time zone so that the clock reads hour:minute now. */
	private static void setClock(int hour, int minute) {
		long day = 24 * 3600 * 1000L;
		// The offset is the target's milliseconds into the day minus the current UTC milliseconds
		// into the day, and Java's % keeps the sign. For example, a target of 15:07 (54,420,000)
		// at 10:00 UTC (36,000,000) gives +18,420,000, which is +5 h 07. At 20:00 UTC (72,000,000)
		// the same target gives -17,580,000, which is -4 h 53.
		long offset = ((hour * 60L + minute) * 60000L - System.currentTimeMillis() % day) % day;
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "clock"));
	}

	private static void set24Hour(boolean on) {
		// Writing "24" selects 24-hour mode and "12" selects 12-hour mode. Tests that never call
		// this run in 12-hour mode, as the tests below expect.
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.TIME_12_24, on ? "24" : "12");
	}

	private void start() {
		// setupActivity takes the activity through create, start and resume. The idle then runs
		// the work posted during setup.
		PreViewActivity activity = Robolectric.setupActivity(PreViewActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		screen = (CLockScreen) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static int colour(ImageView view) {
		// The cast assumes the image view holds a BitmapDrawable.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	/** Checks the digit that each pair's visible view shows: each digit image has its own colour. */
	private void assertDigits(int... digits) {
		for (int i = 0; i < 4; i++) {
			ImageView top = screen.findViewById(PAIRS[2 * i]);
			// When the top view is not visible, the bottom view counts as shown, whatever its own
			// visibility.
			ImageView shown = top.getVisibility() == View.VISIBLE ? top : screen.findViewById(PAIRS[2 * i + 1]);
			int expected = BitmapFactory.decodeResource(screen.getResources(), DIGITS[digits[i]]).getPixel(0, 0);
			assertEquals("digit " + i, expected, colour(shown));
		}
	}

	private int backgroundRes() {
		// Robolectric's shadow reports the resource id the background drawable was loaded from.
		return shadowOf(screen.findViewById(R.id.date_time_layout).getBackground()).getCreatedFromResId();
	}

	@Test
	public void previewShowsTheLockScreen() {
		// In 12-hour mode 15:07 shows as 03 07 with the PM image.
		setClock(15, 7);
		start();

		assertDigits(0, 3, 0, 7);
		ImageView ampm = screen.findViewById(R.id.ampm);
		assertEquals(View.VISIBLE, ampm.getVisibility());
		assertEquals(BitmapFactory.decodeResource(screen.getResources(), R.drawable.time_num_pm).getPixel(0, 0),
				colour(ampm));
		assertEquals(R.drawable.bg_timelayer12, backgroundRes());
		// The date line is the weekday name, a comma with no space, the month name and the day, in
		// US English.
		assertEquals(new SimpleDateFormat("EEEE,MMMM d", Locale.US).format(new Date()),
				((TextView) screen.findViewById(R.id.week_date)).getText().toString());
		assertEquals(R.drawable.wallpaper, shadowOf(screen.getBackground()).getCreatedFromResId());

		// Sized for a 720-wide design on this 320-wide screen.
		assertEquals(320, screen.getWidth());
		// This is integer division: 75 × 320 / 720 = 33.33, truncated to 33. The icons get 50 ×
		// 320 / 720 = 22.
		assertEquals(75 * 320 / 720, screen.findViewById(R.id.car_cc).getLayoutParams().width);
		assertEquals(50 * 320 / 720, screen.findViewById(R.id.locker_call).getLayoutParams().width);
		assertEquals(50 * 320 / 720, screen.findViewById(R.id.locker_sms).getLayoutParams().height);
		// The card is centred, so (320 - 33) / 2 = 143 in integer division, compared as 143.0.
		assertEquals((320 - 75 * 320 / 720) / 2, screen.findViewById(R.id.car_cc).getX(), 0f);
		assertTrue(((AnimationDrawable) ((ImageView) screen.findViewById(R.id.locker_left_anim)).getDrawable()).isRunning());
	}

	@Test
	public void twelveHourModeShowsMidnightAndNoonAsTwelve() {
		// Hour 0 shows as 12, so 00:05 reads 12 05. A second start() below builds a new activity,
		// and the screen field then points at it.
		setClock(0, 5);
		start();
		assertDigits(1, 2, 0, 5);

		setClock(12, 0);
		start();
		assertDigits(1, 2, 0, 0);
	}

	@Test
	public void twentyFourHourModeHidesAmPm() {
		set24Hour(true);
		setClock(15, 7);
		start();

		// In 24-hour mode the hour is shown as it stands, so 15:07 reads 15 07.
		assertDigits(1, 5, 0, 7);
		assertEquals(View.GONE, screen.findViewById(R.id.ampm).getVisibility());
		assertEquals(R.drawable.bg_timelayer24, backgroundRes());
	}

	@Test
	public void timeChangeFlipsEachChangedDigitInTurn() {
		set24Hour(true);
		// Going from 09:59 to 10:09 changes the hour tens (0 to 1), the hour units (9 to 0) and
		// the minute tens (5 to 0), but not the minute units.
		setClock(9, 59);
		start();
		TextView date = screen.findViewById(R.id.week_date);
		CharSequence dateLine = date.getText();
		// The date line is cleared so the assertion after onTimeChanged proves that the refresh
		// rewrites it.
		date.setText("");
		// Frames now come only as the test moves the clock.
		ShadowChoreographer.setPaused(true);

		setClock(10, 9);
		screen.onTimeChanged();
		assertEquals(dateLine.toString(), date.getText().toString());
		// Hour tens flips at once, hour units 250 ms later, minute tens 250 ms after that; minute
		// units is unchanged.
		assertNotNull(screen.findViewById(R.id.first_top).getAnimation());
		assertNull(screen.findViewById(R.id.second_top).getAnimation());
		// Each further flip is a delayed task, so advancing the looper by 250 ms starts exactly
		// one more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertNotNull(screen.findViewById(R.id.second_top).getAnimation());
		assertNull(screen.findViewById(R.id.third_top).getAnimation());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertNotNull(screen.findViewById(R.id.third_top).getAnimation());
		// Past the pending frame, frames run on their own again and the flips run to their end.
		ShadowChoreographer.setPaused(false);
		// The checks below need each flip's end callback to have run, since that callback swaps
		// the pair's visibility through FlipAnimationListener.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		// The minute units never changed, so it was never given a flip.
		assertNull(screen.findViewById(R.id.fourth_top).getAnimation());
		// After the flip the bottom view holds the new digit and is the visible one.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.first_bottom).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.first_top).getVisibility());
		assertDigits(1, 0, 0, 9);

		// A switch to 12-hour mode shows at the next refresh.
		set24Hour(false);
		// The 12-hour setting is read again on each refresh, not only when the screen is built.
		screen.onTimeChanged();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ampm).getVisibility());
	}
}
