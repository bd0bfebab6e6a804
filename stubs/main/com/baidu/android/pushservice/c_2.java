package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu push service's start/stop calls (no network). Pushed messages reach the
 * app as the broadcast "com.baidu.android.pushservice.action.MESSAGE" with the extra
 * "message_string", which a test or the host sends from the app (the receiver asks for the app's
 * signature permission).
 */
public class c_2 {

	/** Starts push work for the app with its api key. */
	public static void a(Context context, int loginType, String key) {
		Log.d("PushService", "start, api key " + key);
	}

	/** Stops push work. */
	public static void a(Context context) {
		Log.d("PushService", "stop");
	}
}
