/*
 * Drives the show-and-hide cycle of the service's overlay through two message codes. Code 1 shows
 * pendingMessage once the main activity is on top, retrying every 3 s until then, and starts code
 * 2. Code 2 polls every 2 s and removes the overlay when its display time is up, or at once if the
 * main activity has left the top.
 */
package tv.galnotec.movie.message;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
	final MessageService service;

	MessageHandler(MessageService messageService) {
		service = messageService;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == 1) {
			if (service.pendingMessage != null) {
				if (service.isMainActivityOnTop()) {
					service.handler.removeMessages(1);
					service.showMessage(service.pendingMessage);
					service.lastShowTime = System.currentTimeMillis();
					if (service.messageView != null) {
						service.handler.sendEmptyMessage(2);
					}
				} else {
					service.handler.sendEmptyMessageDelayed(1, 3000);
				}
			}
		}
		if (msg.what == 2) {
			if (service.isMainActivityOnTop()) {
				// Two seconds per character, so a 10-character message stays up at least 20000 ms.
				if (System.currentTimeMillis() - service.lastShowTime >= service.pendingMessage.length() * 2 * 1000
						&& service.messageView != null) {
					service.windowManager.removeViewImmediate(service.messageView);
					service.handler.removeMessages(2);
					service.messageView=null;
				} else {
					service.handler.sendEmptyMessageDelayed(2, 2000);
				}
			} else {
				service.handler.removeMessages(2);
				if (service.messageView != null) {
					service.windowManager.removeViewImmediate(service.messageView);
					service.messageView=null;
				}
			}
		}
	}
}
