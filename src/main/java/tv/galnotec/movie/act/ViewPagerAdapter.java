/*
 * A pager adapter over a caller-supplied list of views, where each page's key object is the view
 * itself; setViews can swap the list.
 */
package tv.galnotec.movie.act;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private List<View> views;	// 界面列表

	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	// 销毁position位置的界面
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the passed object works because instantiateItem returns the view itself as the
		// key.
		container.removeView((View) object);
	}

	// 获得当前界面数
	@Override
	public int getCount() {
		return views.size();
	}

	// 初始化position位置的界面
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);

		return view;
	}

	// 判断是否由对象生成界面
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	/**
	 * After the list is swapped, notifyDataSetChanged must be called before the pager sees the new
	 * pages.
	 */
	public void setViews(List<View> views) {
		this.views = views;
	}

}
