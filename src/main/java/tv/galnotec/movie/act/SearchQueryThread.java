package tv.galnotec.movie.act;

import java.util.List;

import tv.galnotec.movie.net.Movie;

class SearchQueryThread extends Thread {

    final SearchActivity activity;

    final String keyword;
    final int page;
    private int pageSize;
    /** This query's movies, which the screen takes with its message. */
    List<Movie> result;

    SearchQueryThread(SearchActivity parent, String keyword, int page,
            int pageSize) {
        this.activity = parent;
        this.keyword = keyword;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public void run() {
        try {
            result = activity.searchLoader.getSearchMovieList(keyword, page, pageSize);
            // An empty first page sends 6; an empty later page sends 9. Each message carries this
            // query, so that the screen can tell whether it is still the one asked for.
            if (result == null || result.size() <= 0) {
                if (page == 1) {
                    activity.handler.obtainMessage(6, this).sendToTarget();
                } else {
                	activity.handler.obtainMessage(9, this).sendToTarget();
                }
            } else {
                activity.handler.obtainMessage(5, this).sendToTarget();
            }
        } catch (Exception e) {
        	// Any exception from the loader sends 4.
        	activity.handler.obtainMessage(4, this).sendToTarget();
            e.printStackTrace();
        }
    }
}
