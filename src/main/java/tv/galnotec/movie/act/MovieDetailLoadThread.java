package tv.galnotec.movie.act;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.galnotec.movie.net.Movie;
import tv.galnotec.movie.net.Utils;
import tv.galnotec.movie.net.XiaoVLoader;

class MovieDetailLoadThread extends Thread{
	final DetailsMainActivity activity;
	private int movieId;
	
	public MovieDetailLoadThread(DetailsMainActivity activity, int movieId) {
		super();
		this.activity = activity;
		
		this.movieId = movieId;
	}
	
	/**
	 * Posts 0 for a null, empty or unreadable reply, and 1 once movie, resources and related list
	 * are parsed.
	 */
	public void run(){
		String json = (new XiaoVLoader()).getMovie(movieId);
		if (json == null || json.equals(""))
			activity.loadHandler.sendEmptyMessage(0);
		else
			try {
				JSONObject jsonobject = new JSONObject(json);
				activity.movie = Utils.fromJson(json, Movie.class);
				// Both "source" and "relativeList" arrays are required; a missing one throws and
				// posts 0.
				JSONArray jsonarray = jsonobject.getJSONArray("source");
				Type type = (new ResourceListType(this)).getType();
				activity.resources = Utils
						.fromJson(jsonarray.toString(), type);
				JSONArray relatedArray = jsonobject.getJSONArray("relativeList");
				Type relatedType = (new MovieListType(this)).getType();
				activity.relatedMovies = Utils.fromJson(
						relatedArray.toString(), relatedType);
				activity.loadHandler.sendEmptyMessage(1);
			} catch (Exception exception) {
				exception.printStackTrace();
				activity.loadHandler.sendEmptyMessage(0);
			}
	}

}
