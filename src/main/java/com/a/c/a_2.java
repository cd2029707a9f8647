package com.a.c;

import android.view.View;

import com.a.c.a.a;

/**
 * When a.a is false, each method calls the View's own setter directly; both branch the same way.
 */
public final class a_2 {
	/**
	 * @see View#setTranslationX(float)
	 */
	public static void a(View view, float translationX) {
		if (a.a) {
			a.a(view).i(translationX);
		} else {
			view.setTranslationX(translationX);
		}
	}

	/**
	 * @see View#setTranslationY(float)
	 */
	public static void b(View view, float translationY) {
		if (a.a) {
			a.a(view).j(translationY);
		} else {
			view.setTranslationY(translationY);
		}
	}
}
