package com.solvito.newer.tiku.util;

/** Controls the app's lesson player; this app has none, so there is nothing to pause. */
public class KaoBaPlayManager {

	/**
	 * Does nothing, so callers may call it at any time.
	 */
	public static void pause() {
	}
}
