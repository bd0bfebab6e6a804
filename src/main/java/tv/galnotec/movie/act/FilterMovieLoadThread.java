package tv.galnotec.movie.act;

import java.util.List;

import tv.galnotec.movie.net.Movie;
import tv.galnotec.movie.net.Record;

/**
 * 
 * 过滤电影项加载线程
 * 
 */
class FilterMovieLoadThread extends Thread {
	final FilterActivity activity;
	private List<Integer> movieIds;
	private int pageNo, pageSize, listType;

	/**
	 * listType is also the message code sent when movies come back, so it must not clash with 3, 6
	 * or 7.
	 */
	FilterMovieLoadThread(FilterActivity activity, List idsList, int pageNo,
			int pageSize, int listType) {
		this.activity = activity;
		movieIds = idsList;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.listType = listType;
	}

	@Override
	public void run() {
		try {
			Record<List<Movie>> movieList = activity.filterLoader
					.getFilterMovieList(movieIds, pageNo, pageSize);
			// A null record sends no message at all. The page's movies go with its message, since
			// another load may finish before the screen shows this one.
			if (movieList != null) {
				List<Movie> movies = movieList.getRecord();
				activity.resultCount = movieList.getCount();
				if (movies != null && movies.size() > 0) {
					activity.handler.obtainMessage(listType, movies).sendToTarget();
				} else {
					// An empty page sends 6 for list type 4 and 7 for any other type.
					if (listType == 4) {
						activity.handler.sendEmptyMessage(6);
					} else {
						activity.handler.sendEmptyMessage(7);
					}
				}
			}
		} catch (Exception e) {
			// Any failure sends 3, the same code the filter-list thread uses for an empty result.
			activity.handler.sendEmptyMessage(3);
			e.printStackTrace();
		}
	}
}
