/*
 * When a list item is selected, the owner's current movie becomes the one at that position modulo
 * the movie count, which is then shown and focused; for example, position 7 with 5 movies picks
 * movie 2.
 */
package tv.galnotec.movie.act;

import android.view.View;
import android.widget.AdapterView;

class AsyncItemSelectedListener implements AdapterView.OnItemSelectedListener {
    AsyncItemSelectedListener(Act_Async act_Async) {
        this.owner = act_Async;
    }

    final Act_Async owner;

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
			owner.currentMovie = owner.movies.get(position % owner.movies.size());
			owner.showMovie(owner.currentMovie);
			view.requestFocus();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
