// Stand-in for the Chartboost ad SDK (no network): a cached interstitial is kept per location
// until it is shown.
package com.chartboost.sdk;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
	private static final Set<String> cached = new HashSet<String>();

	private Chartboost() {
	}

	public static boolean hasInterstitial(String location) {
		return cached.contains(location);
	}

	public static void cacheInterstitial(String location) {
		cached.add(location);
	}

	public static void showInterstitial(String location) {
		cached.remove(location);
	}
}
