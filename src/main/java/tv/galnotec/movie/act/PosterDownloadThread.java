/*
 * Fetches poster list 1 on a worker thread and caches the images in a new ImageCache under
 * xiaoV/cache/poster/1, stored as the main activity's posterLoader. With an empty downloadDate
 * every poster is cached; otherwise only posters whose time is after that yyyy-MM-dd date are
 * cached.
 */
package tv.galnotec.movie.act;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import tv.galnotec.movie.net.Poster;
import tv.galnotec.movie.net.XiaoVLoader;
import tv.galnotec.movie.tools.ImageCache;

class PosterDownloadThread extends Thread {
	final Act_Main activity;

	PosterDownloadThread(Act_Main actmain) {
		super();
		activity = actmain;
	}

	public void run() {
		List list = new XiaoVLoader().getPosterList(1);
		// A null or empty list returns early and leaves posterLoader untouched.
		if (list == null || list.size() <= 0)
			return;
		activity.posterLoader = new ImageCache(activity,
				"xiaoV/cache/poster/1", true);
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Poster poster = (Poster) iterator.next();
			try {
				SimpleDateFormat simpledateformat = new SimpleDateFormat(
						"yyyy-MM-dd");
				if (activity.downloadDate.equals(""))
					activity.posterLoader.cacheImage(poster.getPosterUrl(),
							poster.getPosterName());
				else if (simpledateformat.parse(activity.downloadDate).before(
						poster.getPosterTime()))
					activity.posterLoader.cacheImage(poster.getPosterUrl(),
							poster.getPosterName());
			} catch (Exception exception) {
				// A parse or cache failure skips only that poster.
				exception.printStackTrace();
			}
		}

	}
}
