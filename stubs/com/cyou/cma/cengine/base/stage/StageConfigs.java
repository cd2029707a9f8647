// Stand-in for the maker's stage renderer (not part of this project): stage names and their config paths.
package com.cyou.cma.cengine.base.stage;

import java.util.HashMap;
import java.util.Map;

public final class StageConfigs {
	private static final Map<String, String> paths = new HashMap<>();

	public static synchronized void register(String name, String assetPath) {
		paths.put(name, assetPath);
	}

	static synchronized String get(String name) {
		return paths.get(name);
	}
}
