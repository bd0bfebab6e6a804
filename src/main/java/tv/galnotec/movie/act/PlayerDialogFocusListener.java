/*
 * Restarts the dialog's eight-second auto-hide countdown on every focus change, whether focus was
 * gained or lost.
 */
package tv.galnotec.movie.act;

import android.view.View;

class PlayerDialogFocusListener implements View.OnFocusChangeListener {

	final PlayerDialog dialog;

	PlayerDialogFocusListener(PlayerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onFocusChange(View v, boolean focused) {
		// restart the auto-hide timer
		dialog.handler.removeMessages(1);
		dialog.handler.sendEmptyMessageDelayed(1, 8000);
	}

}
