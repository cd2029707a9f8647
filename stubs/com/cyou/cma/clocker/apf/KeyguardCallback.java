// Stand-in for the locker host's plug-in API (not part of this project): what a theme asks of the host.
package com.cyou.cma.clocker.apf;

import android.content.Intent;

public interface KeyguardCallback {
	String getPackageName();

	boolean isStatusBarTransparency();

	boolean isSecure();

	/** Unlocks, then starts intent; null unlocks plainly. */
	void unlock(Intent intent);
}
