package com.airpush.android;

import android.content.Context;

/**
 * Stand-in for the Airpush push-ad SDK, which can't be had: constructing it starts nothing.
 */
public class Airpush {
	public Airpush(Context context, String appId, String apiKey) {
		this(context, appId, apiKey, true);
	}

	public Airpush(Context context, String appId, String apiKey, boolean testMode) {
	}
}
