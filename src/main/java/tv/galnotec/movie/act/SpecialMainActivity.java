/*
 * Browses topic groups in two levels: SpecialCategoryThread loads the categories, and
 * showCategories turns each one into a tab. Groups of the chosen category load through
 * MovieGroupThread in pages of 54, which arrive through messageHandler in displayGroups or
 * displayError. A tab click restarts paging for its category, and DPAD down on the grid asks for
 * the next page. Clicking a group opens SpecialListActivity or VipMovieListActivity, depending on
 * the group's category ID. categories, currentCategory, groups, pageIndex and groupLoader are
 * state shared by these steps.
 */
package tv.galnotec.movie.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import tv.galnotec.movie.R;
import tv.galnotec.movie.net.Category;
import tv.galnotec.movie.net.MovieGroup;
import tv.galnotec.movie.net.XiaoVLoader;

/**
 * 专题 Top显示所有分类的图片，再根据Tab去请求MovieGroup。
 * 当分类Tab被选中后，再显示子项具体的图片，依此类推。
 */
public class SpecialMainActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	private RadioGroup tabGroup;
	/**
	 * Must be filled before showCategories runs; tab tags are indexes into it.
	 */
	List<Category> categories;
	Category currentCategory;
	private int tabIndex = 0;
	/**
	 * Next page to request; each request takes pageIndex++, so after page 1 is asked for it holds
	 * 2.
	 */
	private int pageIndex = 1;
	/**
	 * onItemClick indexes into it by grid position, and onKeyDown checks its size; a category
	 * switch empties it.
	 */
	List<MovieGroup> groups = new ArrayList<MovieGroup>();

	/**
	 * showCategories and onKeyDown only start a load while this is null; onClick starts one
	 * regardless.
	 */
	MovieGroupThread groupLoader = null;

	private FrameLayout contentFrame;

	private View selectedView = null;
	private final String groupIdKey = "groupId";
	private final String groupImgKey = "groupImg";
	private final String groupNameKey = "groupName";

	/** loads xiao v data */
	XiaoVLoader groupListLoader = new XiaoVLoader();

	public Handler messageHandler = new SpecialMainHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// check network status
		checkNetwork(true, this);
		setContentView(R.layout.act_special_main);
		contentFrame = (FrameLayout) findViewById(android.R.id.content);
		contentFrame.setBackgroundResource(R.drawable.bg);

		tabGroup = (RadioGroup) findViewById(R.id.special_top_bar);

		loadCategories();
	}

	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	final void loadCategories() {
		SpecialCategoryThread thread = new SpecialCategoryThread(this);
		thread.start();
	}

	/** show the list of categories 显示所有分类 */
	final void showCategories() {
		// Tabs are added in category order, and each tab's tag is its index in categories. The two
		// orders must stay the same, so tabs of an earlier load are removed first.
		tabGroup.removeAllViews();
		tabIndex = 0;
		for (Category category : categories) {
			tabGroup.addView(createTab(category.getCategoryName()));
		}
		// The first tab is focused and checked, and its category becomes current; groups load only
		// if no group load is pending.
		if (tabGroup != null && tabGroup.getChildCount() > 0) {
			tabGroup.getChildAt(0).requestFocus();// 取第一个
			((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
			this.currentCategory = categories.get(0);
			if (groupLoader == null) {
				this.showProgress();
				groupLoader = new MovieGroupThread(this, pageIndex++, 54, this.currentCategory);
				groupLoader.start();
			}
		}
	}

	/** add a tab to task bar */
	private RadioButton createTab(String caption) {
		RadioButton button = (RadioButton) LayoutInflater.from(this).inflate(
				R.layout.special_radiobutton, null);
		button.setText(caption);
		button.setOnClickListener(this);
		// Tags run 0, 1, 2 in the order tabs are made, matching positions in categories;
		// showCategories resets the counter to 0.
		button.setTag(tabIndex++);
		return button;
	}

	/** 显示每个tab下的视频组 */
	public void onClick(View v) {
		try {
			// Categories are told apart by name, so clicking the tab already shown does nothing.
			if (!this.currentCategory.getCategoryName().equals(((RadioButton) v).getText())) {
				((RadioButton) v).setChecked(true);
				int index = ((Integer)((RadioButton) v).getTag()).intValue();
				currentCategory = categories.get(index);
				// Switching category restarts paging at page 1 and empties the old groups, even while
				// a page of the old category loads: the handler drops that page.
				pageIndex = 1;
				if (currentCategory != null) {
					showProgress();
					groups.clear();
					// loading async network request
					groupLoader = new MovieGroupThread(this, pageIndex++, 54, this.currentCategory);
					groupLoader.start();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	/** lets the handler show the loaded groups */
	static void displayGroups(SpecialMainActivity activity, List<MovieGroup> list) {
		activity.showGroups(list);
	}

	/**
	 * display the list of movie groups
	 */
	private void showGroups(List<MovieGroup> groups) {
		// A null or empty page leaves the grid as it is.
		if (groups == null || groups.size() == 0) { return; }

		final GridView view = (GridView) this.findViewById(R.id.gv_special);
		MovieGroupAdapter adapter = (MovieGroupAdapter) view.getAdapter();
		// The adapter is made once and kept; later pages only replace its groups.
		if (adapter == null) {
			adapter = new MovieGroupAdapter(this, R.drawable.topic_defualt);
			view.setAdapter(adapter);
			view.setOnItemSelectedListener(SpecialMainActivity.this);
		}
		view.setOnItemClickListener(SpecialMainActivity.this);
		adapter.setGroups(groups);
		// (pageIndex - 2) * 54 is the first position of the page just loaded, plus the current
		// column modulo 3: after page 2, pageIndex is 3 and selection moves to 54 plus the column.
		int id = (pageIndex - 2) * 54 + view.getSelectedItemPosition() % 3;
		view.setSelection(id);
	}

	/** lets the handler show a message text */
	static void displayError(SpecialMainActivity activity, String text) {
		activity.showError(text);
	}

	/**
	 * show error message at the bottom of page
	 */
	private synchronized void showError(String errorMessage) {
		TextView tvError = (TextView) this.findViewById(R.id.special_show_txt);
		if (errorMessage == null || errorMessage.length() == 0) {
			tvError.setVisibility(View.GONE);
		} else {
			tvError.setVisibility(View.VISIBLE);
			// The message takes focus so that a click on it reaches SpecialMainClickListener.
			tvError.requestFocus();
			tvError.setText(errorMessage);
			tvError.setOnClickListener(new SpecialMainClickListener(this));
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) { // 按下方向键
			// Dpad向下，判断当前获取焦点的是GridView，则进行一次刷新加载
			if (getCurrentFocus() instanceof GridView) {
				// A new page is asked for only when the group count is a multiple of 54 and no
				// load is pending: 108 groups lead to page 3. A count of 0 also passes.
				if (this.groups != null && this.groups.size() % 54 == 0 && groupLoader == null) {
					groupLoader = new MovieGroupThread(this, pageIndex++, 54,
							this.currentCategory);
					groupLoader.start();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/** show loading progress */
	private void showProgress() {
		ImageView img = (ImageView) this.findViewById(R.id.special_image_progress);
		img.setVisibility(View.VISIBLE);
		Animation mLoadingAnim = AnimationUtils.loadAnimation(this,
				R.anim.player_loading);
		mLoadingAnim.setInterpolator(new LinearInterpolator());
		img.startAnimation(mLoadingAnim);
	}

	/**
	 * hide progress view
	 */
	final void hideProgress() {
		ImageView img = (ImageView) this.findViewById(R.id.special_image_progress);
		img.setAnimation(null);
		img.setVisibility(View.INVISIBLE);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// show special page with the group data
		if (view == null)
			return;

		MovieGroup group = groups.get(position);
		int categoryID = group.getCategoryID();
		// Groups of category ID 6 open the movie list with the group's image; all others open the
		// VIP list with the group's name.
		if (categoryID == 6) {
			// goto movie list page
			Intent specialIntent = new Intent(SpecialMainActivity.this,
					SpecialListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt(groupIdKey, group.getGroupID());
			bundle.putString(groupImgKey, group.getGroupImage());
			specialIntent.putExtras(bundle);
			startActivity(specialIntent);
		} else {
			Bundle bundle = new Bundle();
			Intent intent = new Intent(SpecialMainActivity.this, VipMovieListActivity.class);
			bundle.putInt(groupIdKey, group.getGroupID());
			bundle.putString(groupNameKey, group.getGroupName());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The previous view loses its selected state; on the very first selection the view is
		// focused instead.
		if (this.selectedView != null) {
			this.selectedView.setSelected(false);
		} else {
			view.requestFocus();
			view.setSelected(false);
		}
		this.selectedView = view;
		this.selectedView.setSelected(true);
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}
}
