package com.scoreloop.client.android.ui;

import android.content.Context;

/**
 * Stand-in for Scoreloop's singleton: init makes the manager, destroy drops it.
 */
public class ScoreloopManagerSingleton {
	private static ScoreloopManager manager;

	/**
	 * This stub ignores the secret, which Scoreloop's own init uses to identify the game.
	 */
	public static void init(Context context, String secret) {
		if (manager == null) {
			manager = new ScoreloopManager();
		}
	}

	public static ScoreloopManager get() {
		if (manager == null) {
			throw new IllegalStateException("ScoreloopManagerSingleton.init has not been called");
		}
		return manager;
	}

	public static void destroy() {
		manager = null;
	}
}
