/*
 * Caches one grid cell's poster and name views so a recycled cell skips findViewById.
 */
package tv.galnotec.movie.act;

import android.widget.ImageView;
import android.widget.TextView;

class MovieGridViewHolder {
    MovieGridViewHolder(MovieGridAdapter movieGridAdapter) {
        this.adapter = movieGridAdapter;
    }

    final MovieGridAdapter adapter;
    ImageView icon;
    TextView name;
}
