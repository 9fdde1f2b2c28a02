/*
 * Stand-in for the Flurry analytics agent (an outside service that cannot be had here). It sends
 * nothing anywhere: it keeps the session in this process and writes each call to the log under
 * the tag "FlurryAgent".
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";
	private static String sApiKey;
	private static String sUserId;

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		sApiKey = apiKey;
		Log.i(TAG, "session started: " + apiKey);
	}

	public static void setUserId(String userId) {
		sUserId = userId;
		Log.i(TAG, "user id: " + userId);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session ended: " + sApiKey + " user " + sUserId);
		sApiKey = null;
	}
}
