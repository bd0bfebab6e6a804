/*
 * Sends one play report on its own thread: the constructor captures the movie id, name and
 * position, and run passes them once to XiaoVLoader.play.
 */
package tv.galnotec.movie.act;

import tv.galnotec.movie.net.XiaoVLoader;

class PlayReportThread extends Thread {
    PlayReportThread(MoviePlayerActivity moviePlayerActivity, int movieId, String movieName, String position) {
        this.activity = moviePlayerActivity;
        this.movieId = movieId;
        this.movieName = movieName;
        this.position = position;
    }

    final MoviePlayerActivity activity;
    private final int movieId;
	private final String movieName;
	/**
	 * Passed through as text without any parsing or checking.
	 */
	private final String position;

	@Override
    public void run() {
		// Runs the loader's play call off the UI thread; nothing is reported back.
		new XiaoVLoader().play(movieId, movieName, position);
    }
}
