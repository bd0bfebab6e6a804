/*
 * Loads the list for the activity's groupId into movies on a background thread, then posts 100 if
 * it has items, or else 101.
 */
package tv.galnotec.movie.act;

import tv.galnotec.movie.net.XiaoVLoader;

class MovieListLoadThread extends Thread {
	final VipMovieListActivity activity;

	MovieListLoadThread(VipMovieListActivity vipMovieListActivity) {
		super();
		activity = vipMovieListActivity;
	
	}

	public void run() {
		activity.movies = new XiaoVLoader().getMovieList(activity.groupId);
		if (activity.movies != null && activity.movies.size() > 0)
			activity.handler.sendEmptyMessage(100);
		else
			activity.handler.sendEmptyMessage(101);
		
	}


}
