/*
 * When the animation ends, shows the poster's background, sets the caption's scrolling from the
 * focused flag given at construction, and gives the image 2 pixels of padding.
 */
package tv.galnotec.movie.act;

import android.view.View;
import android.view.animation.Animation;

import tv.galnotec.movie.R;
import tv.galnotec.movie.view.ScrollTextView;

class PosterAnimationListener implements Animation.AnimationListener {
	private final View view;
	private final boolean focused;
	final VipMovieListActivity activity;

	PosterAnimationListener(VipMovieListActivity vipMovieListActivity,
			View view, boolean focused) {
		super();
		activity = vipMovieListActivity;
	
		
		this.view = view;
		this.focused = focused;
	}

	/**
	 * The view must hold the caption and image ids; only the background is
	 * optional.
	 */
	public void onAnimationEnd(Animation arg0) {
		View bg = view
				.findViewById(R.id.history_movie_bg);
		if (bg != null)
			bg.setVisibility(View.VISIBLE);
		((ScrollTextView) view
				.findViewById(R.id.history_movie_textview))
				.setTextViewFocuse(focused);

		// The padding is applied on every side, whether or not the view is focused.
		view.findViewById(R.id.history_movie_image)
				.setPadding(2, 2, 2, 2);
	}

	/**
	 * Only the end of the animation has an effect; start and repeat are ignored.
	 */
	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

}
