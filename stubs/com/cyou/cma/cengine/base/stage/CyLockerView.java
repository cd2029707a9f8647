// Plain stand-in for the maker's stage renderer (not part of this project): it keeps the loaded
// stage's config path and draws nothing itself.
package com.cyou.cma.cengine.base.stage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CyLockerView extends View {
	private String configPath;

	public CyLockerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadStage(String name) {
		configPath = StageConfigs.get(name);
		if (configPath == null) {
			throw new IllegalArgumentException("No stage registered as " + name);
		}
	}

	public void release() {
		configPath = null;
	}
}
