package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu push service's PushSettings, its debug mode switch (no network).
 */
public class PushSettings {

	public static void enableDebugMode(Context context, boolean enabled) {
		Log.d("PushService", "debug mode " + enabled);
	}
}
