package tv.galnotec.movie.act;

import android.widget.ImageView;
import android.widget.TextView;

class SpecialListViewHolder{
	
	final SpecialListAdapter adp;
	
	SpecialListViewHolder(SpecialListAdapter p){
		
		// Created once per inflated item view and kept as its tag for reuse.
		this.adp = p;
	}
	
	ImageView imageView;
    TextView nameView;
}
