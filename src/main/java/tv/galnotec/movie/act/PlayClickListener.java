/*
 * Starts a PlayerSetupThread on each click, so resource loading stays off the main thread.
 */
package tv.galnotec.movie.act;

import android.view.View;

public class PlayClickListener implements View.OnClickListener {
	final Act_Random activity;

	public PlayClickListener(Act_Random activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		(new PlayerSetupThread(this)).start();
	}



}
