/*
 * Draws one line of text itself and, when it is wider than the area passed to prepareScroll, moves
 * it left by speed pixels every frame, redrawing through invalidate. Callers set the text and
 * colour, then call prepareScroll, setSpeed and startScroll in that order. Each position is
 * wrapStart minus an offset. Near the end of each cycle a second copy enters from the right, so
 * the loop looks continuous.
 */
package tv.galnotec.movie.message;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ScrollTextView extends TextView {
	/**
	 * Stored by the overridden setTextColor instead of TextView's own colour; it reaches the paint
	 * only in prepareScroll and startScroll.
	 */
	private int textColor;

	/** The measured width of the text */
	private float textWidth = 0;
	/** The width of the area the text scrolls through */
	private float startX = 0;

	/** The scroll offset. */
	private float scrollOffset = 0;
	/**
	 * Offset of the second copy, advanced only while that copy is drawn.
	 */
	private float secondOffset = 0;

	/** The baseline y offset of the text */
	private float baselineY = 0;

	/** The w.r.t x offset of the point to repeat scroll */
	private float wrapStart = 0;
	/** The w.r.t x offset of the point of no return. */
	private float wrapThreshold = 0;
	/** The w.r.t x offset of the cycle */
	private float wrapLimit = 0;

	/** The scrolling. */
	public boolean scrolling = false;

	/** The paint object */
	private Paint paint = null;

	/**
	 * Snapshot taken by prepareScroll; later setText calls are not drawn until it runs again.
	 */
	private CharSequence text = "";

	/** The scroll speed */
	private float speed = 0;
	private boolean singleCopy = true;

	public ScrollTextView(Context context) {
		super(context);
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setTextColor(int color) {
		this.textColor = color;
	};

	/**
	 * Sets the speed.
	 * 
	 * @param speed
	 *            the new speed
	 */
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	/**
	 * Measures the current text and sets up the scroll positions.
	 * 
	 * @param right
	 *            the width of the scroll area
	 */
	public void prepareScroll(float right) {
		this.paint = super.getPaint();
		this.text = super.getText().toString();
		this.textWidth = paint.measureText(text.toString());
		this.startX = right;
		// A starting offset equal to textWidth puts the text at x = startX, just past the right
		// edge of the area.
		scrollOffset = textWidth;
		secondOffset = textWidth;

		this.wrapStart = startX + textWidth;
		this.wrapThreshold = startX + textWidth * 1.6f;
		this.wrapLimit = startX + textWidth * 2;

		// The baseline is approximated as text size plus top padding.
		float textHeight = getTextSize() + getPaddingTop();

		this.baselineY = textHeight;
		paint.setColor(textColor);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);

		// Only the flag and the main offset are saved; the widths and wrap points come from
		// prepareScroll.
		ss.scrollOffset = this.scrollOffset;
		ss.scrolling = this.scrolling;

		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		this.scrollOffset = ss.scrollOffset;
		this.scrolling = ss.scrolling;
	}

	public void startScroll() {
		paint.setColor(textColor);
		// Text narrower than the area never starts scrolling; text of equal width does.
		if (textWidth < startX)
			return;
		scrolling = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// not scrolling then draw the text and return

		// will not scroll if text size is small the actual width of view
		if (textWidth < startX || !scrolling) {
			canvas.drawText(text, 0, text.length(), 0, baselineY, paint);
			return;
		}
		// we are here, means we are scrolling!
		if (singleCopy)
			canvas.drawText(text, 0, text.length(), wrapStart - scrollOffset,
					baselineY, paint);
		else {/* draw two copies of the text for continuous flow */
			canvas.drawText(text, 0, text.length(), wrapStart - scrollOffset,
					baselineY, paint);
			canvas.drawText(text, 0, text.length(), wrapStart - secondOffset,
					baselineY, paint);
		}

		/** Increase the offset of scrolled text */
		scrollOffset += speed;

		/** Kickstart a fake repeat when you pass the point of no return */
		if (scrollOffset > wrapThreshold) {
			// Example with startX 600 and textWidth 1000: past offset 2200 the main copy is at x
			// -600 and the second copy starts from x 600.
			secondOffset += speed;
			singleCopy = false;
		}

		/** really repeat here */
		if (scrollOffset > wrapLimit) {
			// Reset past 2600: offset 1400 puts the main copy at x 200, about where the second
			// copy had moved after roughly 400 px, so the swap is seamless.
			scrollOffset = textWidth * 1.4f;
			secondOffset = textWidth;
			singleCopy = true;
		}
		/** redraw for the next frame */
		this.invalidate();

	}

	public static class SavedState extends View.BaseSavedState {
		public boolean scrolling = false;
		public float scrollOffset = 0;

		private SavedState(Parcel in) {
			super(in);
			// Reads in the order writeToParcel wrote: a one-element boolean array, then the
			// offset.
			boolean[] b = new boolean[1];
			in.readBooleanArray(b);
			if (b != null && b.length > 0)
				scrolling = (b[0]);
			scrollOffset = in.readFloat();
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeBooleanArray(new boolean[] { scrolling });
			out.writeFloat(scrollOffset);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

		static class SavedStateCreator implements Parcelable.Creator<SavedState> {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		}
	}

}
