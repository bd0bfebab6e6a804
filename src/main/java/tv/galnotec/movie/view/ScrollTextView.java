/*
 * A TextView whose reported focus comes from a flag that callers set, not from real input focus.
 */
package tv.galnotec.movie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollTextView extends TextView{
	private boolean focused = false;
	
	
	public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ScrollTextView(Context context) {
		super(context);
	}

	@Override
	public boolean isFocused() {
		return focused;
	}
	
	/**
	 * Stores the flag, then passes the change to the base TextView through onFocusChanged with no
	 * direction or rectangle.
	 */
	public void setTextViewFocuse(boolean focused){
		this.focused = focused;
		if(isFocused() == true){
			super.onFocusChanged(true, 0, null);
		}else{
			super.onFocusChanged(false, 0, null);
		}
	}
}
