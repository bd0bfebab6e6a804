package tv.galnotec.movie.act;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import tv.galnotec.movie.R;
import tv.galnotec.movie.net.MovieGroup;

class SpecialMainHandler extends Handler{

	final SpecialMainActivity act;
	
	SpecialMainHandler(SpecialMainActivity parent){
		super();
		this.act = parent;
	}

	@Override
	public void handleMessage(Message msg) {
		// Every case but a dropped page clears groupLoader so that another request may start.
		switch (msg.what) {
        case 2:
            // A page of a category that is no longer shown is dropped; the current one's loader runs on.
            if (msg.arg1 != act.currentCategory.getCategoryID()) {
                break;
            }
            // The list built by MovieGroupThread.
            List<MovieGroup> res = (List<MovieGroup>) msg.obj;
            act.hideProgress();
            // Groups are appended, so results from several pages accumulate.
            act.groups.addAll(res);
            SpecialMainActivity.displayGroups(act, act.groups);
            SpecialMainActivity.displayError(act, "");
            act.groupLoader = null;
            break;
        case 1:
        	SpecialMainActivity.displayError(act, "");
        	act.showCategories();
        	act.groupLoader = null;
        	break;
        case 5:
            SpecialMainActivity.displayError(act, act.getResources().getString(R.string.async_content_error));
            act.groupLoader = null;
            break;
        case 4:
        	act.hideProgress();
            act.groupLoader = null;
            break;
        default:
            act.groupLoader = null; // Allow for more requests
            break;
        }
	}
	
}
