/*
 * Per-row cache of the avatar view and three text views found in a comment row, kept as the row's
 * tag so a recycled row skips findViewById.
 */
package tv.galnotec.movie.view;

import android.widget.ImageView;
import android.widget.TextView;

class CommentViewHolder {
	final CommentAdapter owner;
	
	CommentViewHolder(CommentAdapter owner) {
		this.owner = owner;
	}

	ImageView headImage;
	TextView userName;
	TextView contentText;
	TextView timeText;
}
