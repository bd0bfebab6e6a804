/*
 * Publishes the application context through a static field set in onCreate; getAppContext returns
 * null if it is called before the Application has been created.
 */
package tv.galnotec.movie.net;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application (manifest android:name); keeps its context for code that has none.
 */
public class WoboApplication extends Application {

	private static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}

	public static Context getAppContext() {
		return appContext;
	}
}
