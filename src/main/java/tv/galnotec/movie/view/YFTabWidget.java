/*
 * A tab strip whose child views are the tabs. It tracks the current tab index, keeps that child
 * selected and drawn on top, and forwards focus on itself to that child.
 */
package tv.galnotec.movie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class YFTabWidget extends RelativeLayout implements
		View.OnFocusChangeListener {
	int currentTab = 0;
	TabSelectListener tabSelectionListener;

	private boolean initialized = false;

	public YFTabWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTabs(context);
	}

	public YFTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTabs(context);
	}

	public YFTabWidget(Context context) {
		super(context);
		initTabs(context);
	}

	public void initTabs(Context context) {
		setOnFocusChangeListener(this);
		setChildrenDrawingOrderEnabled(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children are wired once, at the first measure: each gets a click listener, this focus
		// listener and its index as tag. The current tab must already exist by then.
		if (!initialized) {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setOnClickListener(new TabClickListener(this));
				getChildAt(i).setOnFocusChangeListener(this);
				getChildAt(i).setTag(i);
			}
			getChildAt(currentTab).setSelected(true);
			initialized = true;
		}
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (v == this) {
			// Focus on the strip itself moves on to the current tab.
			if (hasFocus && getChildCount() > 0) {
				getChildAt(currentTab).requestFocus();
			}
		}
	}

	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * Changes only the index and leaves the children's selected flags as they are.
	 */
	public void setmSelectedTab(int i) {
		this.currentTab = i;
	}

	public void setCurrentTab(int i) {
		if (i < 0 || i >= getChildCount()) {
			return;
		}
		getChildAt(currentTab).setSelected(false);
		currentTab = i;
		getChildAt(currentTab).setSelected(true);

	}

	public void setTabSelectionListener(TabSelectListener listener) {
		this.tabSelectionListener = listener;
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		getChildAt(currentTab).setSelected(true);
		// Four children with current tab 1 give the order 3, 2, 0, 1: the other tabs are drawn in
		// reverse and the current tab last, so it overlaps them.
		if (i == childCount - 1) {
			return currentTab;
		} else if (i >= childCount - currentTab - 1) {
			return currentTab + i + 1 - childCount;
		} else {
			return childCount - i - 1;
		}
	}
}
