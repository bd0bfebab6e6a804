/*
 * A frame layout that enlarges its child tagged "target" when the layout is selected or focused,
 * and resets it when not. On reset it can also hide the children tagged "background" and "tip".
 * Both setSelected and focus changes run animateSelection, so each change starts a fresh
 * animation.
 */
package tv.galnotec.movie.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class WoboFrameLayout extends FrameLayout {

	/**
	 * Target scale when selected; 1.1 enlarges by ten percent.
	 */
	protected float scaleSize = 1.1f;
	int focusPadding = 2;

	/**
	 * Animation length in milliseconds.
	 */
	private int duration = 100;
	private boolean hideTipView = true;
	private boolean hideBackground = true;
	private boolean scaleAll = false;

	protected Context context;

	public static String TAG_TARGET = "target";
	public static String TAG_BACKGROUND = "background";
	public static String TAG_TIP = "tip";

	public WoboFrameLayout(Context context) {
		this(context, null);
	}

	public WoboFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		animateSelection(selected);
	}

	protected void animateSelection(boolean selected) {
		View target = findViewWithTag(TAG_TARGET);
		// Without a target child nothing happens, not even the background or tip handling.
		if (target == null) {
			return;
		}
		Animation animation;
		if (selected) {
			animation = new ScaleAnimation(1f, scaleSize, 1f, scaleSize, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setAnimationListener(new FocusAnimationListener(this, selected));
		} else {
			// An identity scale kept after it ends replaces the earlier enlarging animation, so
			// the target returns to normal size.
			animation = new ScaleAnimation(1f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			View background = findViewWithTag(TAG_BACKGROUND);
			if (background != null)
				background.setSelected(false);
			if (hideBackground && background != null)
				background.setVisibility(View.GONE);
			View textview = findViewWithTag(TAG_TIP);
			if (textview != null && hideTipView) {
				textview.setVisibility(View.GONE);
			}
			// getTargetView casts to ImageView, so the target, or its child tagged "target", must
			// be an ImageView.
			getTargetView().setPadding(0, 0, 0, 0);
			// The tip must be a ScrollTextView here. With hideTipView off it is made visible again
			// and its focus flag is cleared.
			ScrollTextView textView = ((ScrollTextView) findViewWithTag(TAG_TIP));
			if (textView != null) {
				textView.setVisibility(hideTipView ? View.GONE : View.VISIBLE);
				textView.setTextViewFocuse(selected);
			}
		}
		animation.setDuration(duration);
		animation.setFillAfter(true);
		// By default only the target scales, and this layout is brought to the front so the
		// enlarged target draws over its siblings; with scaleAll the whole layout scales.
		if (!scaleAll) {
			target.startAnimation(animation);
			bringToFront();
		} else
			startAnimation(animation);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		animateSelection(focused);
	}

	public ImageView getTargetView() {
		View targetview = findViewWithTag(TAG_TARGET);
		// When the target is a group, a direct child tagged "target" is used instead; if several
		// match, the last one wins.
		if (targetview instanceof ViewGroup) {
			ViewGroup layout = (ViewGroup) targetview;
			for (int i = 0; i < layout.getChildCount(); i++) {
				if (TAG_TARGET.equals(layout.getChildAt(i).getTag())) {
					targetview = layout.getChildAt(i);
				}
			}
		}
		return (ImageView) targetview;
	}

	public void setScaleSize(float scaleSize) {
		this.scaleSize = scaleSize;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setHidebackground(boolean hideBackground) {
		this.hideBackground = hideBackground;
	}

	public void setHideTipView(boolean hideTipView) {
		this.hideTipView = hideTipView;
	}

	public void setScaleAll(boolean scaleAll) {
		this.scaleAll = scaleAll;
	}

}
