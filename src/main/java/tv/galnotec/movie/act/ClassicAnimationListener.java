/*
 * Shows a grid cell's finished look once its animation ends: the cell's optional background
 * becomes visible and both of its images get the same small inset. The start and repeat callbacks
 * do nothing.
 */
package tv.galnotec.movie.act;

import android.view.View;
import android.view.animation.Animation;

import tv.galnotec.movie.R;

class ClassicAnimationListener implements Animation.AnimationListener {
	private final View view;
	final ClassicActivity activity;

	ClassicAnimationListener(ClassicActivity classicactivity, View view) {
		super();
		activity = classicactivity;
		this.view = view;
	}

	public void onAnimationStart(Animation arg0) {

	}

	/**
	 * The view must hold history_movie_image and imgDef, and the background is
	 * optional. Both images get a 2-pixel inset.
	 */
	public void onAnimationEnd(Animation arg0) {
		// Looked up beneath the animated view only, so each listener changes just its own cell and
		// never a sibling cell with the same ids.
		View bg = view.findViewById(R.id.history_movie_bg);
		if (bg != null)
			bg.setVisibility(View.VISIBLE);
		view.findViewById(R.id.history_movie_image)
				.setPadding(2, 2, 2, 2);
		view.findViewById(R.id.imgDef).setPadding(2, 2, 2, 2);

	}

	public void onAnimationRepeat(Animation arg0) {

	}
}
