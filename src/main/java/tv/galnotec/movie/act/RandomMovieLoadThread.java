/*
 * Loads the random movie list into the activity and takes the movie at movieIndex as currentMovie.
 * It posts 2 on success, 5 for a null entry and 6 when there are no movies.
 */
package tv.galnotec.movie.act;

class RandomMovieLoadThread extends Thread {
	final Act_Random activity;

	RandomMovieLoadThread(Act_Random actrandom) {
		super();
		activity = actrandom;
	}

	public void run() {
		activity.movies = activity.loader.getRandomMovieList();
		// An empty result leaves currentMovie and movieIndex as they were.
		if (activity.movies == null || activity.movies.size() == 0)
			activity.handler.sendEmptyMessage(6);
		else {
			// An index stored for a longer list starts again at the first movie.
			if (activity.movieIndex >= activity.movies.size()) {
				activity.movieIndex = 0;
			}
			activity.currentMovie = activity.movies
					.get(activity.movieIndex);
			if (activity.currentMovie != null)
				activity.handler.sendEmptyMessage(2);
			else
				activity.handler.sendEmptyMessage(5);
		}
	}

}
