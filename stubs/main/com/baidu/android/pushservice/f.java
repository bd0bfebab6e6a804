package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu push service's settings switch (no network).
 */
public class f {

	public static void a(Context context, boolean flag) {
		Log.d("PushService", "setting " + flag);
	}
}
