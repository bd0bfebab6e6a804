/*
 * Stores each key code reaching the view in the activity's lastKeyCode.
 */
package tv.galnotec.movie.act;

import android.view.KeyEvent;
import android.view.View;

class DetailsKeyListener implements android.view.View.OnKeyListener {
	final DetailsMainActivity activity;

	DetailsKeyListener(DetailsMainActivity activity) {
		super();
		this.activity = activity;
	
		
	}

	public boolean onKey(View view, int keyCode, KeyEvent event) {
		activity.lastKeyCode = keyCode;
		// False leaves the event unconsumed for normal handling.
		return false;
	}

}
