// Replacement for the maker's theme helper (not part of this project): the package of the host
// that loaded the theme.
package com.cyou.cma.clocker.themedepend.util;

public final class HostPackage {
	public static String name;

	public static void set(String packageName) {
		name = packageName;
	}
}
