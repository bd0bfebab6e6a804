package tv.galnotec.movie.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tv.galnotec.movie.net.Movie;

class MovieDetailClickListener implements View.OnClickListener {
	final ClassicActivity activity;
	private final Movie movie;

	MovieDetailClickListener(ClassicActivity classicactivity, Movie movie1) {
		super();
		activity = classicactivity;
		movie = movie1;
	}

	/**
	 * Only the movie id is passed, under the "movieId" extra, the same key the list screen uses.
	 */
	public void onClick(View arg0) {
		Bundle bundle = new Bundle();
		android.content.Intent intent = new Intent(activity,
				DetailsMainActivity.class);
		bundle.putInt("movieId", movie.getMovieID());
		intent.putExtras(bundle);
		activity.startActivity(intent);
		
	}

}
