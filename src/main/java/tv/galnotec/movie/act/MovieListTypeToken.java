/*
 * Gson type token that keeps the List<Movie> element type for parsing movie lists.
 */
package tv.galnotec.movie.act;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tv.galnotec.movie.net.Movie;

class MovieListTypeToken extends TypeToken<List<Movie>> {
	MovieListTypeToken(LastMovieLoadThread lastMovieLoadThread) {
		this.owner = lastMovieLoadThread;
	}

	final LastMovieLoadThread owner;
}
