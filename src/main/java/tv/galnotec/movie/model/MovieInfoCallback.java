/*
 * One-method callback that hands over the finished MovieInfo with its play URLs filled in.
 */
package tv.galnotec.movie.model;

/**
 * Receives the movie once LoadPlayList has resolved its play URLs.
 */
public interface MovieInfoCallback {
	void onMovieInfoLoaded(MovieInfo movie);
}
