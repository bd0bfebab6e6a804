package tv.galnotec.movie.act;

import android.widget.RadioButton;

import com.umeng.a.a_2;

class DetailsPageChangeListener implements android.support.v4.view.by {
	final DetailsMainActivity activity;

	DetailsPageChangeListener(DetailsMainActivity detailsmainactivity) {
		super();
		activity = detailsmainactivity;
	}

	/**
	 * Keeps the tab bar in step with the pager. Tab i is always checked, and is clicked only when
	 * nothing has focus or the tab bar holds it.
	 */
	public void a(int i) {
		RadioButton radiobutton = (RadioButton) activity.topBar.getChildAt(i);
		if (activity.getCurrentFocus() == null
				|| activity.topBar.getFocusedChild() != null)
			activity.onClick(radiobutton);
		radiobutton.setChecked(true);
		if (i == 0)
			a_2.a(activity, "movieComment");
		else if (i == 2) {
			a_2.a(activity, "movieRelated");
		}

	}

	public void b(int i) {
	}

	public void a(int i, float f, int j) {
	}

}
