/*
 * Fills the search screen's movie list from the search loader, then sends message 5 when it holds
 * movies or 8 when it is null or empty.
 */
package tv.galnotec.movie.act;

class SearchThread extends Thread {
	
	final SearchActivity activity;
	
	SearchThread(SearchActivity parent){
		this.activity = parent;
	}

	@Override
	public void run() {
		activity.movies = activity.searchLoader.getSearchMovieList(
                100);
        if (activity.movies == null || activity.movies.size() <= 0) {
        	activity.handler.sendEmptyMessage(8);
        } else {
           activity.handler.sendEmptyMessage(5);
        }
	}
	
}
