package com.a.c;

import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * When AnimatorProxy.NEEDS_PROXY is false, each method calls the View's own setter directly; both branch the same way.
 */
public final class a {
	/**
	 * @see View#setTranslationX(float)
	 */
	public static void a(View view, float translationX) {
		if (AnimatorProxy.NEEDS_PROXY) {
			AnimatorProxy.wrap(view).setTranslationX(translationX);
		} else {
			view.setTranslationX(translationX);
		}
	}

	/**
	 * @see View#setTranslationY(float)
	 */
	public static void b(View view, float translationY) {
		if (AnimatorProxy.NEEDS_PROXY) {
			AnimatorProxy.wrap(view).setTranslationY(translationY);
		} else {
			view.setTranslationY(translationY);
		}
	}
}
