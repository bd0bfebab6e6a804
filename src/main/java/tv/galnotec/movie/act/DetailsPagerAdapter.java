/*
 * Serves the details activity's pageViews list to a ViewPager, using each view itself as its page
 * key.
 */
package tv.galnotec.movie.act;

import android.view.View;
import android.view.ViewGroup;

class DetailsPagerAdapter extends android.support.v4.view.PagerAdapter {
	final DetailsMainActivity activity;

	DetailsPagerAdapter(DetailsMainActivity activity) {
		super();
		this.activity = activity;
	}

	public int getCount() {
		return activity.pageViews.size();
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public Object instantiateItem(ViewGroup container, int position) {
		View view = activity.pageViews.get(position);
		container.addView(view);
		return view;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {

		// Removes by position rather than the passed object, so pageViews must not change while
		// its pages are attached.
		container.removeView(activity.pageViews.get(position));
	}


}
