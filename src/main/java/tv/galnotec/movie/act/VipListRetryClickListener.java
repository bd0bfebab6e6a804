/*
 * Retry handler for the VIP movie list: a click calls back into the owning activity's loadMovies,
 * so the loading logic itself stays in the activity.
 */
package tv.galnotec.movie.act;

import android.view.View;

class VipListRetryClickListener implements View.OnClickListener {
	final VipMovieListActivity activity;

	VipListRetryClickListener(VipMovieListActivity vipMovieListActivity) {
		super();
		activity = vipMovieListActivity;
	}

	/**
	 * Every click, whatever the view, starts a fresh movie list load.
	 */
	public void onClick(View arg0) {
		activity.loadMovies();
	}

}
