/*
 * Sets the main activity's messageService when the service binds and clears it on disconnect, so
 * the field can be null.
 */
package tv.galnotec.movie.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import tv.galnotec.movie.message.LocalBinder;

class MainServiceConnection implements ServiceConnection {
	final Act_Main activity;

	MainServiceConnection(Act_Main actmain) {
		super();
		activity = actmain;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast requires the service to return a LocalBinder.
		LocalBinder binder = (LocalBinder) service;
		activity.messageService = binder.getService();
	
	}

	public void onServiceDisconnected(ComponentName name) {
		activity.messageService = null;
	}
}
