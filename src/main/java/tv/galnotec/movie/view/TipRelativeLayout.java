/*
 * Shows a status tip: an icon centered above a single-line white message, used for buffering
 * progress and other icon tips. Each shown tip records an id, and hideTip hides the layout only
 * when given the last recorded id. A late hide for an older tip therefore leaves a newer one
 * visible. The show and hide methods are synchronized on the layout.
 */
package tv.galnotec.movie.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

import tv.galnotec.movie.R;

public class TipRelativeLayout extends RelativeLayout {

	private ImageView iconView;
	private TextView messageView;
    private int percent;

	/**
	 * Id of the tip currently shown; -1 until the first show.
	 */
	public int tipId = -1;

	public TipRelativeLayout(Context context) {
		super(context);
		iconView = new ImageView(context);
        // An explicit id lets the message be placed BELOW the icon.
        iconView.setId(1000);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(iconView, layoutParams);
		messageView = new TextView(context);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
				.getResources().getDimensionPixelSize(R.dimen._33px_in720p));
		messageView.setTextColor(getResources().getColor(
				android.R.color.white));
        messageView.setSingleLine(true);
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW,iconView.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(messageView,layoutParams);
	}
    public void setPercent(int percent) {
        this.percent = percent;
        // Zero or negative shows the first buffering text. A positive value shows the second text
        // followed by the number, so 45 gives that text plus "45%...". Exactly 100 hides the whole
        // layout.
        if(this.percent<=0){
            messageView.setText(getResources().getString(
                    R.string.wobo_player_other_buffering1));
        }else{
            messageView.setText(getResources().getString(
                    R.string.wobo_player_other_buffering2)+percent+"%...");
            if(percent == 100){
                setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setMessage(String message){
        messageView.setText(message);
    }
	public synchronized void showTip(int tipId, int iconResId) {
		this.tipId = tipId;
        // Clears any message left by setPercent or setMessage, then shows the icon without
        // starting an animation.
        messageView.setText("");
		showTipAnimated(this.tipId, iconResId, false);
	}

	public synchronized void showTipAnimated(int tipId, int iconResId,
			boolean animate) {
		this.tipId = tipId;
		iconView.setImageResource(iconResId);
        setVisibility(View.VISIBLE);
		if (animate) {
			// Calls a public no-argument start() on the icon's drawable if it has one; a drawable
			// without such a method throws, and the exception is printed and ignored.
			try {
				Drawable animDrawable = iconView.getDrawable();
				Method startMethod = animDrawable.getClass().getMethod("start");
				startMethod.invoke(animDrawable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void hideTip(int tipId) {
		if (this.tipId == tipId) {
			setVisibility(View.INVISIBLE);
		}
	}

}
