/*
 * Attached to the animation of one history item view. When the animation ends, it shows the item's
 * background child if there is one and gives its image child 2 pixels of padding on every side;
 * start and repeat events are ignored.
 */
package tv.galnotec.movie.act;

import android.view.View;
import android.view.animation.Animation;

import tv.galnotec.movie.R;

/**
 * 
 * 历史记录项动画监听器
 * 
 */
class HistoryAnimationListener implements Animation.AnimationListener {

	final HistoryActivity activity;
	private final View view;

	
	HistoryAnimationListener(HistoryActivity historyActivity, View v) {
		activity = historyActivity;
		view = v;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The background child is optional, but the image child is
		// dereferenced without a check.
		View bg = view
				.findViewById(R.id.history_movie_bg);
		if (bg != null) {
			bg.setVisibility(View.VISIBLE);
		}

		View img = view
				.findViewById(R.id.history_movie_image);
		img.setPadding(2, 2, 2, 2); 
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
