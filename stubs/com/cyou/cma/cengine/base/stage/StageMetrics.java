// Stand-in for the maker's stage renderer (not part of this project): stages are designed for 720 x 1280.
package com.cyou.cma.cengine.base.stage;

public final class StageMetrics {
	public static int[] scalePoint(int x, int y, int width, int height) {
		return new int[]{x * width / 720, y * height / 1280};
	}
}
