package tv.galnotec.movie.act;

import android.view.View;

public class PlayClickListener implements View.OnClickListener {
	final Act_Random activity;

	public PlayClickListener(Act_Random actrandom) {
		super();
		activity = actrandom;
	}

	/**
	 * Setup runs off the UI thread; PlayerSetupThread posts 3 when the play parameters are ready.
	 */
	public void onClick(View arg0) {
		(new PlayerSetupThread(this)).start();
	}



}
