/*
 * Opens the details screen for the movie in a clicked row cell: the view's tag gives its index in
 * the layout's adapter, and only that movie's id is passed on.
 */
package tv.galnotec.movie.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import tv.galnotec.movie.act.DetailsMainActivity;
import tv.galnotec.movie.net.Movie;

class MovieRowClickListener implements OnClickListener {
	final MovieLinearLayout layout;

	MovieRowClickListener(MovieLinearLayout layout) {
		this.layout = layout;
	}
	@Override
	public void onClick(View view) {
		// The tag holds the row index as text; a tag that is not a number makes parseInt throw
		// NumberFormatException.
		String tag = view.getTag().toString();
		int index = Integer.parseInt(tag);

		// The index must lie within the adapter and the item must be a Movie, or the lookup or the
		// cast throws.
		Movie movie = (Movie)layout.adapter.getItem(index);
		Intent intent = new Intent();
		intent.setClass(layout.context, DetailsMainActivity.class);
		Bundle bundle = new Bundle();
		// The details screen receives only the movie id, under the key "movieId".
		bundle.putInt("movieId", movie.getMovieID());
		intent.putExtras(bundle);
		layout.context.startActivity(intent);
	}
}
