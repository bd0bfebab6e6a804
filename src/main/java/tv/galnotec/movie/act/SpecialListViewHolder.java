/*
 * Keeps the icon and name views of one special list item so getView need not look them up again.
 */
package tv.galnotec.movie.act;

import android.widget.ImageView;
import android.widget.TextView;

class SpecialListViewHolder{
	
	final SpecialListAdapter adapter;
	
	SpecialListViewHolder(SpecialListAdapter adapter){
		
		this.adapter = adapter;
	}
	
	ImageView imageView;
    TextView nameView;
}
