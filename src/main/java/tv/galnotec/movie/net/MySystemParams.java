/*
 * Snapshot of device and app facts: getNewInstance reads them once from Build, Utils and the
 * context's display metrics, and toString joins them into a single log line.
 */
package tv.galnotec.movie.net;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * The device's and app's parameters, as Act_Main logs them.
 */
public class MySystemParams {

	private String versionName;
	private String model;
	private String osVersion;
	private int screenWidth;
	private int screenHeight;
	private float density;

	public static MySystemParams getNewInstance(Context context) {
		MySystemParams params = new MySystemParams();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		params.versionName = Utils.getVersionName(context);
		params.model = Build.MODEL;
		params.osVersion = Build.VERSION.RELEASE;
		// Raw pixels taken at the moment of the call; later display changes are not seen by an
		// existing instance.
		params.screenWidth = dm.widthPixels;
		params.screenHeight = dm.heightPixels;
		params.density = dm.density;
		return params;
	}

	@Override
	public String toString() {
		return "versionName=" + versionName + ", model=" + model + ", osVersion=" + osVersion
				+ ", screen=" + screenWidth + "x" + screenHeight + ", density=" + density;
	}
}
