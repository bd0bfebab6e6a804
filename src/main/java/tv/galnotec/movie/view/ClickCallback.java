/*
 * Callback contract with a single onClick method that receives the clicked View.
 */
package tv.galnotec.movie.view;

import android.view.View;

public interface ClickCallback {
	public void onClick(View v);
}
