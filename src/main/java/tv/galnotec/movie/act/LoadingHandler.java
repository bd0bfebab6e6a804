/*
 * Runs the loading timeout: each message 1 adds a second and reschedules itself, 8888 stops the
 * ticking, tells the callback and dismisses, and 8887 is only forwarded.
 */
package tv.galnotec.movie.act;

import android.os.Handler;
import android.os.Message;

class LoadingHandler extends Handler {
	final WoboLoading loading;

	LoadingHandler(WoboLoading loading) {
		super();
		this.loading = loading;	
		
	}

	public void handleMessage(Message message) {
		if (message.what == 1) {
			loading.elapsedSeconds = 1 + loading.elapsedSeconds;
			if (loading.elapsedSeconds >= loading.timeoutSeconds)
				loading.handler.sendEmptyMessage(8888);
			else
				loading.handler.sendEmptyMessageDelayed(1, 1000L);
		} else if (message.what == 8888) {
			// Without a callback, 8888 neither stops the ticking nor dismisses.
			if (loading.callback != null) {
				loading.handler.removeMessages(1);
				loading.callback.sendEmptyMessage(8888);
				loading.dismiss();
			}
		} else if (message.what == 8887 && loading.callback != null)
			loading.callback.sendEmptyMessage(8887);
	}

}
