package tv.galnotec.movie.act;

import android.widget.ImageView;

import tv.galnotec.movie.view.ScrollTextView;

class GroupViewHolder {

	final MovieGroupAdapter adp;

	GroupViewHolder(MovieGroupAdapter p) {

		// Created once per inflated item view and kept as its tag for reuse.
		this.adp = p;
	}

	ImageView imageView;
	ScrollTextView nameView;	
}
