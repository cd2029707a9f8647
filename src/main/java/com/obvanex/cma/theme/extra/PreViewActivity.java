/*
 * Activity whose whole content is one CLockScreen; the title bar is dropped first, because window
 * features must be requested before content is set.
 */
package com.obvanex.cma.theme.extra;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.obvanex.cma.theme.zhcar.CLockScreen;

public class PreViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new CLockScreen(this));
	}
}
