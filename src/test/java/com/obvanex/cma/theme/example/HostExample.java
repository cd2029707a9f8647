/*
 * Drives the preview activity from a Robolectric runner, with native graphics and a 360 by 640 dp
 * screen, in the same order a host would. It finds the theme view as the content frame's first
 * child and installs a callback that prints each question and answers yes. It then feeds the theme
 * the time, battery, call and SMS events and asks for the blurred wallpaper. Next it lets the main
 * looper run for two seconds of simulated time before printing the text lines. Finally it draws
 * the whole view into a bitmap and writes it as a PNG.
 */
package com.obvanex.cma.theme.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyou.cma.clocker.apf.KeyguardCallback;
import com.cyou.cma.clocker.apf.SdkKeyguard;
import com.obvanex.cma.theme.extra.PreViewActivity;
import com.obvanex.cma.theme.zhcar.R;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plays the locker app's part: loads the theme, hands it a callback, feeds it events, prints what
 * it shows and saves a screenshot to target/lockscreen.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class HostExample {
	@Test
	public void run() throws Exception {
		PreViewActivity activity = Robolectric.setupActivity(PreViewActivity.class);
		// The cast on the next line assumes the preview's root view is the theme itself.
		View screen = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		SdkKeyguard keyguard = (SdkKeyguard) screen;

		keyguard.setKeyguardCallback(new KeyguardCallback() {
			@Override
			public String getPackageName() {
				System.out.println("host: theme asks for the host's package");
				return "com.example.locker";
			}

			@Override
			public boolean isStatusBarTransparency() {
				System.out.println("host: theme asks whether the status bar is transparent: yes");
				return true;
			}

			@Override
			public boolean isSecure() {
				System.out.println("host: theme asks whether the keyguard is secure: yes");
				return true;
			}

			@Override
			public void unlock(Intent intent) {
				System.out.println("host: theme asks to unlock into " + intent);
			}
		});
		keyguard.onTimeChanged();
		keyguard.onRefreshBatteryInfo(true, 57);
		keyguard.onMissedCallChanged(2, System.currentTimeMillis(), "Ann");
		keyguard.onUnreadSMSChanged(3, System.currentTimeMillis(), "Bob");
		// isSecure answering true matters here. CLockScreenTest shows that a host that is not
		// secure gets a null blur, and blur.getWidth() would then throw.
		Bitmap blur = keyguard.getBlurBitmap();
		System.out.println("host: blurred wallpaper " + blur.getWidth() + " x " + blur.getHeight());
		// The main looper is paused under Robolectric. Idling for two seconds runs the posted work
		// and any delayed tasks due within that time, such as the digit flips the preview test
		// sees 250 ms apart.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		System.out.println("date line:     " + text(screen, R.id.week_date));
		System.out.println("charging line: " + text(screen, R.id.locker_charging));
		System.out.println("missed calls:  " + text(screen, R.id.locker_call_count));
		System.out.println("unread SMS:    " + text(screen, R.id.locker_sms_count));

		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The target folder must already exist, because FileOutputStream does not create folders
		// and throws FileNotFoundException.
		try (OutputStream out = new FileOutputStream("target/lockscreen.png")) {
			// PNG is lossless, so Android ignores the quality argument of 100.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot:    target/lockscreen.png");
	}

	/**
	 * This throws if the id is not in the view tree (null) or if it names a view that is not a
	 * TextView.
	 */
	private static CharSequence text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText();
	}
}
