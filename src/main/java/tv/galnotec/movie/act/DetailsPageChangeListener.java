/*
 * Syncs the details tab bar with the selected pager page, checking the matching radio button and
 * logging analytics for pages 0 and 2.
 */
package tv.galnotec.movie.act;

import android.widget.RadioButton;

import com.umeng.analytics.MobclickAgent;

class DetailsPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	final DetailsMainActivity activity;

	DetailsPageChangeListener(DetailsMainActivity activity) {
		super();
		this.activity = activity;
	}

	public void onPageSelected(int i) {
		RadioButton radiobutton = (RadioButton) activity.topBar.getChildAt(i);
		// The tab click runs only when nothing has focus or a tab in the bar holds focus.
		if (activity.getCurrentFocus() == null
				|| activity.topBar.getFocusedChild() != null)
			activity.onClick(radiobutton);
		radiobutton.setChecked(true);
		if (i == 0)
			MobclickAgent.onEvent(activity, "movieComment");
		else if (i == 2) {
			MobclickAgent.onEvent(activity, "movieRelated");
		}

	}

	public void onPageScrollStateChanged(int i) {
	}

	public void onPageScrolled(int i, float f, int j) {
	}

}
