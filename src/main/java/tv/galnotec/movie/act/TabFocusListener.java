package tv.galnotec.movie.act;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

class TabFocusListener implements View.OnFocusChangeListener {
	final DetailsMainActivity activity;

	TabFocusListener(DetailsMainActivity detailsmainactivity) {
		super();
		activity = detailsmainactivity;
	
	}

	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			// lastKeyCode holds the last key code from DetailsKeyListener. After DPAD down, focus
			// returns to the current page's tab instead of switching pages.
			if (activity.lastKeyCode == KeyEvent.KEYCODE_DPAD_DOWN)
				activity.topBar.getChildAt(activity.viewPager.getCurrentItem())
						.requestFocus();
			else {
				activity.viewPager.setCurrentItem(
						((Integer) view.getTag()).intValue());
				((RadioButton) view).setChecked(true);
			}
		}
	}

}
