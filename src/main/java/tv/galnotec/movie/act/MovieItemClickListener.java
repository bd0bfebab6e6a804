/*
 * Opens the details activity from the VIP movie list for the movie given at construction, sending
 * its id under movieId.
 */
package tv.galnotec.movie.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tv.galnotec.movie.net.Movie;

class MovieItemClickListener implements View.OnClickListener {
	final VipMovieListActivity activity;
	private final Movie movie;

	MovieItemClickListener(VipMovieListActivity vipMovieListActivity,
			Movie movie) {
		super();
		activity = vipMovieListActivity;
		this.movie = movie;
	}

	/**
	 * The clicked view is ignored; the target comes only from the stored movie.
	 */
	public void onClick(View arg0) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(activity,
				DetailsMainActivity.class);
		bundle.putInt("movieId", movie.getMovieID());
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

}
