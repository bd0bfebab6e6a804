/*
 * Forwards every message this handler receives to the owning BaseActivity's onMessage.
 */
package tv.galnotec.movie.act;

import android.os.Handler;
import android.os.Message;

class ActivityMessageHandler extends Handler {
	final BaseActivity activity;

	ActivityMessageHandler(BaseActivity baseactivity) {
		super();
		activity = baseactivity;
		
	}

	public void handleMessage(Message message) {
		activity.onMessage(message);
	}

}
