/*
 * Keeps the icon and name views of one group item so getView can skip repeated view lookups.
 */
package tv.galnotec.movie.act;

import android.widget.ImageView;

import tv.galnotec.movie.view.ScrollTextView;

class GroupViewHolder {

	final MovieGroupAdapter adapter;

	GroupViewHolder(MovieGroupAdapter adapter) {

		this.adapter = adapter;
	}

	ImageView imageView;
	ScrollTextView nameView;	
}
