/*
 * Horizontal row that builds one child view for each item of a SpecialListAdapter. Each child is
 * tagged with its position, padded, given a fixed width of 223, and given a click listener and a
 * focus listener that both receive this layout.
 */
package tv.galnotec.movie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import tv.galnotec.movie.act.SpecialListAdapter;

public class MovieLinearLayout extends LinearLayout{
	SpecialListAdapter adapter;
	Context context;

	public MovieLinearLayout(Context context,AttributeSet attributeset) {
		super(context,attributeset);
		this.context = context;
	}
	public MovieLinearLayout(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * An index with no child makes getChildAt return null. The resulting exception is caught and
	 * printed, and nothing is selected.
	 */
	public void setSelection(int i) {
		try {
			getChildAt(i).setSelected(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setAdapter(SpecialListAdapter adapter) {
		this.adapter =  adapter;
		// Views are added to any existing children. Each view's position is stored in its tag so
		// the listeners can map it back to an adapter item.
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, null);
			view.setPadding(10,0,10,0);
			view.setTag(i);
			view.setOnClickListener(new MovieRowClickListener (this));
			view.setOnFocusChangeListener(new MovieItemFocusListener(this));
			view.setFocusable(true);
			setOrientation(HORIZONTAL);
			addView(view,new LayoutParams(223,LayoutParams.WRAP_CONTENT));
		}
	}
}
