/*
 * Handler for the special list screen: 560 shows the loaded movies, 2333 hides the scroll view and
 * shows the text view instead; other codes are ignored.
 */
package tv.galnotec.movie.act;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SpecialListHandler extends Handler{

	final SpecialListActivity act;
	
	SpecialListHandler(SpecialListActivity parent){
		super();
		this.act = parent;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
        case 560:
            SpecialListActivity.displayMovies(act, act.movies);
            break;
        case 2333:
        	act.scrollView.setVisibility(View.GONE);
        	act.showText.setVisibility(View.VISIBLE);
        	break;
        default:
        	break;
        }
	}
}
