/*
 * Hands bound clients the MessageService, which stores itself in service during onCreate.
 */
package tv.galnotec.movie.message;

import android.os.Binder;

public class LocalBinder extends Binder {

	MessageService service;

	public MessageService getService() {
		return service;
	}
}
