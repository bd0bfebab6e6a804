/*
 * Copies a view's focus into its selected state, so selected-state drawables track focus.
 */
package tv.galnotec.movie.view;

import android.view.View;
import android.view.View.OnFocusChangeListener;

class MovieItemFocusListener implements OnFocusChangeListener {
	final MovieLinearLayout layout;
	MovieItemFocusListener(MovieLinearLayout layout) {
		this.layout = layout;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		v.setSelected(hasFocus);
	}
}
