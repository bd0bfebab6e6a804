package tv.galnotec.movie.act;

class SearchQueryThread extends Thread {

    final SearchActivity activity;

    private String keyword;
    private int page;
    private int pageSize;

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
            activity.movies = activity.loader3.getSearchMovieList(keyword, page, pageSize);
            // An empty first page sends 6; an empty later page sends 9.
            if (activity.movies == null || activity.movies.size() <= 0) {
                if (activity.pageIndex == 1) {
                    activity.handler.sendEmptyMessage(6);
                } else {
                	activity.handler.sendEmptyMessage(9);
                }
            } else {
                activity.handler.sendEmptyMessage(5);
            }
        } catch (Exception e) {
        	// Any exception from the loader sends 4.
        	activity.handler.sendEmptyMessage(4);
            e.printStackTrace();
        }
    }
}
