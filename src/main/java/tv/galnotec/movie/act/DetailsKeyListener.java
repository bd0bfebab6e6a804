package tv.galnotec.movie.act;

import android.view.KeyEvent;
import android.view.View;

class DetailsKeyListener implements android.view.View.OnKeyListener {
	final DetailsMainActivity activity;

	DetailsKeyListener(DetailsMainActivity detailsmainactivity) {
		super();
		activity = detailsmainactivity;
	
		
	}

	/**
	 * Records every key code for TabFocusListener and never consumes the event.
	 */
	public boolean onKey(View view, int i, KeyEvent arg2) {
		activity.position = i;
		return false;
	}

}
