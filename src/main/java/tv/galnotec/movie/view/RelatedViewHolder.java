/*
 * Per-cell cache of the poster image and name text, kept as the cell's tag.
 */
package tv.galnotec.movie.view;

import android.widget.ImageView;
import android.widget.TextView;

class RelatedViewHolder {
	final RelatedAdapter owner;
	RelatedViewHolder(RelatedAdapter owner) {
		this.owner = owner;
	}

	ImageView icon;
	TextView nameText;

}
