/*
 * Click listener bound to one movie from the search screen; a click opens the details screen for
 * that movie.
 */
package tv.galnotec.movie.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tv.galnotec.movie.net.Movie;

class MovieClickListener implements View.OnClickListener {

    private final Movie movie;

    final SearchActivity activity;

    MovieClickListener(SearchActivity parent, Movie movie) {
        this.activity = parent;
        this.movie = movie;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();

        Intent intent = new Intent(activity, DetailsMainActivity.class);

        // The details screen receives only the movie id, under the key movieId, not the movie
        // object.
        bundle.putInt("movieId", movie.getMovieID());
        intent.putExtras(bundle); // 将要操做的Bundler对象绑定到Intent上面去

        activity.startActivity(intent);
    }

}
