/*
 * Advances to the next random movie and shows it, wrapping after the last one.
 */
package tv.galnotec.movie.act;

import android.view.View;

class NextRandomClickListener implements View.OnClickListener {
	final Act_Random activity;

	NextRandomClickListener(Act_Random actrandom) {
		super();
		activity = actrandom;
	}

	public void onClick(View view) {
		if (activity.movies != null && activity.movies.size() > 0) {
			// With 3 movies, index 2 is set to -1 and then incremented to 0.
			if (activity.movieIndex == activity.movies.size() - 1)
				activity.movieIndex = -1;
			activity.movieIndex = 1 + activity.movieIndex;
			activity.showCurrentMovie();
		}
	}

}
