/*
 * A frame layout with only a protected constructor, which passes a null context.
 */
package tv.galnotec.movie.view;

import android.widget.FrameLayout;

public class VipMovieLayout extends FrameLayout {
	
	protected VipMovieLayout(){
		super(null);
	}

}
