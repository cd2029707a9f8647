// Replacement for the maker's theme helper (not part of this project): builds views whose tag is a
// class name through the theme's own ClassLoader.
package com.cyou.cma.clocker.themedepend.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

public class ClassLoaderFactory implements LayoutInflater.Factory {
	private final ClassLoader classLoader;

	public ClassLoaderFactory(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		if (name.indexOf('.') < 0) {
			return null;
		}
		try {
			return classLoader.loadClass(name).asSubclass(View.class)
					.getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
		} catch (ReflectiveOperationException e) {
			throw new InflateException("Cannot create " + name, e);
		}
	}
}
