/*
 * Callback for tab selection that receives the tab view, its position and whether a click caused
 * the selection.
 */
package tv.galnotec.movie.view;

import android.view.View;

public interface TabSelectListener {
	public void onTabSelected(View view, int position, boolean fromClick);
}
