/*
 * Finishes a search cell's animation: when it ends, the cell's optional background is shown and
 * its image gets a 2-pixel inset on every side. The start and repeat callbacks do nothing.
 */
package tv.galnotec.movie.act;

import android.view.View;
import android.view.animation.Animation;

import tv.galnotec.movie.R;

class SearchAnimationListener implements Animation.AnimationListener {

    final SearchActivity activity;

    /**
     * The cell whose children are changed; ids are searched only beneath it, so other cells in the
     * same list stay as they are.
     */
    private final View view;

    SearchAnimationListener(SearchActivity parent, View view) {
        this.activity = parent;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The background view is optional.
        View bg = view.findViewById(R.id.history_movie_bg);
        if (bg != null) {
            bg.setVisibility(View.VISIBLE);
        }
        View imgView = view
                .findViewById(R.id.history_movie_image);
        // Unlike the background, the image view is not null-checked, so the layout must contain
        // history_movie_image.
        imgView.setPadding(2, 2, 2, 2);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
