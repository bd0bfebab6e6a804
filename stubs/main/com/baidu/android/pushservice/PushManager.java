package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu push service's PushManager, its start/stop calls (no network). Pushed
 * messages reach the app as the broadcast "com.baidu.android.pushservice.action.MESSAGE" with the
 * extra "message_string", which a test or the host sends from the app (the receiver asks for the
 * app's signature permission).
 */
public class PushManager {

	/** Starts push work for the app with its api key. */
	public static void startWork(Context context, int loginType, String apiKey) {
		Log.d("PushService", "start, api key " + apiKey);
	}

	/** Stops push work. */
	public static void stopWork(Context context) {
		Log.d("PushService", "stop");
	}
}
