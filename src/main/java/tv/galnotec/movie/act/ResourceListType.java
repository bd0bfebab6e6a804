/*
 * Gson type token for List<Resource>, used by the details loader to parse the source array.
 */
package tv.galnotec.movie.act;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tv.galnotec.movie.net.Resource;

class ResourceListType extends TypeToken<List<Resource>> {
	final MovieDetailLoadThread loader;

	ResourceListType(MovieDetailLoadThread loader) {
		super();
		this.loader = loader;
		
	}

}
