/*
 * Opens the details activity for the movie given at construction, passing its id under the extra
 * key movieId, the same key the VIP list item listener uses.
 */
package tv.galnotec.movie.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tv.galnotec.movie.net.Movie;

class MovieDetailClickListener implements View.OnClickListener {
	final ClassicActivity activity;
	private final Movie movie;

	MovieDetailClickListener(ClassicActivity activity, Movie movie) {
		super();
		this.activity = activity;
		this.movie = movie;
	}

	public void onClick(View v) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(activity,
				DetailsMainActivity.class);
		bundle.putInt("movieId", movie.getMovieID());
		intent.putExtras(bundle);
		activity.startActivity(intent);
		
	}

}
