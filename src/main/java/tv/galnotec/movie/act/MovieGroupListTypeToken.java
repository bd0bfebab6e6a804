/*
 * Gson type token that keeps the List<MovieGroup> element type for parsing group lists.
 */
package tv.galnotec.movie.act;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tv.galnotec.movie.net.MovieGroup;

class MovieGroupListTypeToken extends TypeToken<List<MovieGroup>> {
	MovieGroupListTypeToken(LastMovieLoadThread lastMovieLoadThread) {
		this.owner = lastMovieLoadThread;
	}

	final LastMovieLoadThread owner;
}
