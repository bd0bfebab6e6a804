/*
 * Gson type token for List<Movie>, which lets the details loader parse the related-movie array.
 */
package tv.galnotec.movie.act;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tv.galnotec.movie.net.Movie;

class MovieListType extends TypeToken<List<Movie>> {
	final MovieDetailLoadThread loader;

	MovieListType(MovieDetailLoadThread moviedetailloadthread) {
		super();
		loader = moviedetailloadthread;
		
	}

}
