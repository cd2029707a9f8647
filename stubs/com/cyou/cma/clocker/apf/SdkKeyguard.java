// Stand-in for the locker host's plug-in API (not part of this project): what the host calls on a theme.
package com.cyou.cma.clocker.apf;

import android.graphics.Bitmap;

public interface SdkKeyguard {
	void setKeyguardCallback(KeyguardCallback callback);

	Bitmap getBlurBitmap();

	void onRefreshBatteryInfo(boolean showBatteryInfo, int batteryLevel);

	void onTimeChanged();

	void onCityInit(String weatherInfo, String city, String time, int whichOne, String cityTemp);

	void onCityChanged(String weatherInfo, String city);

	void onUpdateTemperature(int whichOne, String percent, String battery);

	void onMissedCallChanged(int missedCall, long date, String name);

	void onUnreadSMSChanged(int unreadSMS, long date, String sender);
}
