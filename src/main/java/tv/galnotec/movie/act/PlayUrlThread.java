package tv.galnotec.movie.act;

import tv.galnotec.movie.net.XiaoVLoader;

class PlayUrlThread extends Thread {
    PlayUrlThread(MoviePlayerActivity moviePlayerActivity, int movieId, String siteId, String siteName) {
        this.activity = moviePlayerActivity;
        this.movieId = movieId;
        this.siteId = siteId;
        this.siteName = siteName;
    }

    final MoviePlayerActivity activity;
    private final int movieId;
	private final String siteId;
	private final String siteName;

	@Override
    public void run() {
		// Runs the loader's play call off the UI thread; nothing is reported back.
		new XiaoVLoader().play(movieId, siteId, siteName);
    }
}
