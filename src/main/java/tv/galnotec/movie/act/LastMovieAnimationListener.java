/*
 * Completes the focus effect on one latest-movie item view once its animation ends. It shows the
 * tagged background if present, pads the tagged image and the imgDef child by 2 pixels, and turns
 * on the tip text's scrolling focus while its focusability follows the flag given at construction.
 * Start and repeat events are ignored.
 */
package tv.galnotec.movie.act;

import android.view.View;
import android.view.animation.Animation;

import tv.galnotec.movie.R;
import tv.galnotec.movie.view.ScrollTextView;

/**
 * 
 * 电影列表项动画监听
 * 
 */
class LastMovieAnimationListener implements Animation.AnimationListener {

	final LastMovieActivity activity; 
	private final View view;
	private final boolean focusable;

	
	LastMovieAnimationListener(LastMovieActivity lastMovieActivity, View v, boolean f) {
		activity = lastMovieActivity;
		view = v;
		focusable = f;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		View bg = view
				.findViewWithTag(LastMovieActivity.BACKGROUND_TAG);
		if (bg != null) {
			bg.setVisibility(View.VISIBLE);
		}

		View img = view
				.findViewWithTag(LastMovieActivity.IMG_TAG);
		img.setPadding(2, 2, 2, 2);
		
		View imgDef = view
				.findViewById(R.id.imgDef);
		imgDef.setPadding(2, 2, 2, 2); 
		
		ScrollTextView textView = (ScrollTextView) view
				.findViewWithTag(LastMovieActivity.TIP_TAG);
		textView.setTextViewFocuse(true);
		textView.setFocusable(focusable);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
