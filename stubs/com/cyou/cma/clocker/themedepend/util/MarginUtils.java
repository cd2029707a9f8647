// Replacement for the maker's theme helper (not part of this project).
package com.cyou.cma.clocker.themedepend.util;

import android.content.Context;

public final class MarginUtils {
	/** The room left around each icon for its count badge: 12dp, as the theme's layout gives it. */
	public static int getOffset(Context context) {
		return Math.round(12 * context.getResources().getDisplayMetrics().density);
	}
}
