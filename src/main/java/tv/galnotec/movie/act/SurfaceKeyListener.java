/*
 * Logs each key event on the video surface and lets the player activity's handleKeyEvent decide
 * whether it is consumed.
 */
package tv.galnotec.movie.act;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

class SurfaceKeyListener implements View.OnKeyListener {
	SurfaceKeyListener(MoviePlayerActivity moviePlayerActivity) {
		this.activity = moviePlayerActivity;
	}

	final MoviePlayerActivity activity;

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		Log.v("MoviePlayerActivity", "handleSurfaceViewEvent:" + keyCode
				+ "," + event.getAction());
		return activity.handleKeyEvent(keyCode, event);
	}
}
