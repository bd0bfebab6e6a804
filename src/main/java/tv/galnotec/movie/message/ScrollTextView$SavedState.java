package tv.galnotec.movie.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class ScrollTextView$SavedState extends View.BaseSavedState {
	public boolean scrolling = false;
	public float scrollOffset = 0;

	private ScrollTextView$SavedState(Parcel in) {
		super(in);
		boolean[] b = new boolean[1];
		in.readBooleanArray(b);
		if (b != null && b.length > 0)
			scrolling = (b[0]);
		scrollOffset = in.readFloat();
	}

	ScrollTextView$SavedState(Parcelable superState) {
		super(superState);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeBooleanArray(new boolean[] { scrolling });
		out.writeFloat(scrollOffset);
	}

	public static final Parcelable.Creator<ScrollTextView$SavedState> CREATOR = new SavedStateCreator();

	static class SavedStateCreator implements Parcelable.Creator<ScrollTextView$SavedState> {
		public ScrollTextView$SavedState createFromParcel(Parcel in) {
			return new ScrollTextView$SavedState(in);
		}

		public ScrollTextView$SavedState[] newArray(int size) {
			return new ScrollTextView$SavedState[size];
		}
	}
}
