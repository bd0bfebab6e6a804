/*
 * Forwards a tab click to the widget's tabSelectionListener, if one is set. It passes the widget's
 * currentTab, not a position taken from the clicked view, and passes fromClick as true.
 */
package tv.galnotec.movie.view;

import android.view.View;
import android.view.View.OnClickListener;

class TabClickListener implements OnClickListener {
	final YFTabWidget widget;

	TabClickListener(YFTabWidget widget) {
		this.widget = widget;
	}

	@Override
	public void onClick(View view) {
		if(widget.tabSelectionListener != null) {
			widget.tabSelectionListener.onTabSelected(view, widget.currentTab, true);
		}
	}
}
