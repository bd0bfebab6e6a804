/*
 * Finishes a WoboFrameLayout focus animation once it ends. The view tagged TAG_BACKGROUND is shown
 * and selected, the target view is padded, and the ScrollTextView tagged TAG_TIP is shown with its
 * scrolling state taken from the focused flag given at construction.
 */
package tv.galnotec.movie.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class FocusAnimationListener implements AnimationListener {
	private final boolean focused;
	final WoboFrameLayout layout;

	FocusAnimationListener(WoboFrameLayout layout, boolean focused) {
		this.layout = layout;
		this.focused = focused;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		View v = layout.findViewWithTag(WoboFrameLayout.TAG_BACKGROUND);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			v.setSelected(true);
		}
		// Pads all four sides by focusPadding; with focusPadding 6 each side gets 6px.
		layout.getTargetView().setPadding(layout.focusPadding, layout.focusPadding, layout.focusPadding, layout.focusPadding);
		ScrollTextView tipView = (ScrollTextView) layout.findViewWithTag(WoboFrameLayout.TAG_TIP);
		if(tipView != null) {
			tipView.setVisibility(View.VISIBLE);
			tipView.setTextViewFocuse(focused);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
