// Replacement for the maker's theme helper (not part of this project): a box blur, each pixel the
// mean of its neighbourhood, worked on a copy scaled down by SCALE and scaled back up.
package com.cyou.cma.clocker.themedepend.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.concurrent.Callable;

public class BlurTask implements Callable<Bitmap> {
	private static final int SCALE = 4;
	private static final int RADIUS = 3;
	private final Bitmap source;

	public BlurTask(Context context, Bitmap source) {
		this.source = source;
	}

	@Override
	public Bitmap call() {
		int w = Math.max(1, source.getWidth() / SCALE);
		int h = Math.max(1, source.getHeight() / SCALE);
		Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
		int[] pixels = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		pixels = blur(blur(pixels, w, h, 1, w), h, w, w, 1);
		small.setPixels(pixels, 0, w, 0, 0, w, h);
		return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
	}

	/** Averages each pixel with its RADIUS neighbours on both sides along one direction. */
	private static int[] blur(int[] in, int length, int lines, int step, int lineStep) {
		int[] out = new int[in.length];
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < length; i++) {
				int[] sum = new int[4];
				int from = Math.max(0, i - RADIUS);
				int to = Math.min(length - 1, i + RADIUS);
				for (int j = from; j <= to; j++) {
					int c = in[line * lineStep + j * step];
					for (int k = 0; k < 4; k++) {
						sum[k] += (c >>> (k * 8)) & 0xff;
					}
				}
				int n = to - from + 1;
				int c = 0;
				for (int k = 0; k < 4; k++) {
					c |= (sum[k] / n) << (k * 8);
				}
				out[line * lineStep + i * step] = c;
			}
		}
		return out;
	}
}
