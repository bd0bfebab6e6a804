/*
 * Starts DetailsMainActivity for one movie id that is fixed at construction. The id goes in a
 * Bundle under the movieId key, the same key HistoryMovieClickListener uses.
 */
package tv.galnotec.movie.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 
 * 最新电影点击监听器
 * 
 */
class LastMovieClickListener implements View.OnClickListener {
	final LastMovieActivity activity;
	private int movieId;

	public LastMovieClickListener(LastMovieActivity lastMovieActivity, int movieId) {
		this.activity = lastMovieActivity;
		this.movieId = movieId;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, DetailsMainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("movieId", movieId);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
