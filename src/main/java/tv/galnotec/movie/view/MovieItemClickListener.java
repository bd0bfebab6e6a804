/*
 * Opens the details screen for a clicked movie and passes the movie's id under the key "movieId".
 */
package tv.galnotec.movie.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import tv.galnotec.movie.act.DetailsMainActivity;
import tv.galnotec.movie.net.Movie;

class MovieItemClickListener implements AdapterView.OnItemClickListener{
    final FilterMovieLayout layout;

    MovieItemClickListener(FilterMovieLayout layout){
        this.layout = layout;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes layout.movies directly, so that list must be in the same order as the
        // adapter's items.
        Movie movie = layout.movies.get(position);
        Bundle bundle = new Bundle();
        Intent intent = new Intent(layout.context, DetailsMainActivity.class);
        bundle.putInt("movieId", movie.getMovieID());
        intent.putExtras(bundle);
        layout.context.startActivity(intent);
    }
}
