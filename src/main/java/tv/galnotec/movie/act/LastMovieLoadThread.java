/*
 * Downloads the latest-movie JSON off the main thread and parses its data object into three
 * activity fields: syncList and classicList become movie lists, and groupList becomes movie
 * groups. Gson type tokens carry the generic list types to Utils.fromJson. A null or empty
 * response posts 1005.
 */
package tv.galnotec.movie.act;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.galnotec.movie.net.Utils;
import tv.galnotec.movie.net.XiaoVLoader;

/**
 * 
 * 最新影视列表异步加载线程
 * 
 */
class LastMovieLoadThread extends Thread {
	LastMovieLoadThread(LastMovieActivity lastMovieActivity) {
		this.activity = lastMovieActivity;
	}

	final LastMovieActivity activity;

	@Override
	public void run() {
		XiaoVLoader loader = new XiaoVLoader();
		String result = loader.getLatestMovie();
		if (result != null && !result.equals("")) {
			JSONObject json;
			try {
				Type type = new MovieListTypeToken(this).getType();
				json = new JSONObject(result).getJSONObject("data");
				JSONArray movies = json.getJSONArray("syncList");
				// The field is assigned before its message is sent, so the handler already sees
				// the parsed list when it runs.
				activity.latestMovies = Utils.fromJson(movies.toString(), type);
				// Each section posts its own message (1001, 1002, 1003) as soon as it is parsed. A
				// failure stops the later sections and posts 1005.
				activity.handler.sendEmptyMessage(1001);

				movies = json.getJSONArray("classicList");
				activity.classicMovies = Utils.fromJson(movies.toString(), type);
				activity.handler.sendEmptyMessage(1002);

				JSONArray groups = json.getJSONArray("groupList");
				// The type is swapped here because group entries parse into MovieGroup rather than
				// Movie.
				type = new MovieGroupListTypeToken(this).getType();
				activity.specialGroups = Utils.fromJson(groups.toString(), type);
				activity.handler.sendEmptyMessage(1003);
			} catch (Exception e) {
				e.printStackTrace();
				activity.handler.sendEmptyMessage(1005);
			}
		} else {
			activity.handler.sendEmptyMessage(1005);
		}
	}
}
