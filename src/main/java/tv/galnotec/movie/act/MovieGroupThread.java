/*
 * Background thread that loads one page of movie groups for a category on the special screen and
 * reports back to its message handler. It tries up to three times and sends message 2 with the
 * list and the category id on the first non-empty result.
 */
package tv.galnotec.movie.act;

import android.os.Message;

import java.util.List;

import tv.galnotec.movie.net.Category;
import tv.galnotec.movie.net.MovieGroup;

public class MovieGroupThread extends Thread {
	private int page, pageSize;
    private Category category;
	
	final SpecialMainActivity act;
	
	
	MovieGroupThread(SpecialMainActivity parent,int page,int pageSize,Category category){		
		super();
		this.act = parent;
		this.page = page;
		this.pageSize = pageSize;
        this.category = category;
	}

	@Override
	public void run() {

        List<MovieGroup> res = null;
        int tryTimes = 3;
        // Retries follow each other at once, with no pause between calls.
        while (tryTimes > 0) {
            res = act.groupListLoader.getMovieGroupList(category.getCategoryID(),page,
                    pageSize);
            if (res == null || res.size() <= 0) {
                tryTimes--;
            } else {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = res;
                // arg1 carries the category id so the handler can drop pages of a category no
                // longer shown.
                msg.arg1 = category.getCategoryID();
                act.messageHandler.sendMessage(msg);
                break;
            }
        }
        // Message 4 goes only when the last try returned null and page is 1. An empty list
        // sends nothing.
        if (res == null && page == 1) {
        	act.messageHandler.sendEmptyMessage(4);
        }
	}
	
}
