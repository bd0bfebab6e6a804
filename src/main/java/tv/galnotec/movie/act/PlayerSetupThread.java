/*
 * Loads play resources for the random screen's current movie on a worker thread. It then fills the
 * shared static Act_Random.playParams from the movie and its resources and posts message 3 to the
 * activity handler.
 */
package tv.galnotec.movie.act;

import tv.galnotec.movie.model.MovieInfo;

class PlayerSetupThread extends Thread {
	final PlayClickListener listener;

	PlayerSetupThread(PlayClickListener listener) {
		super();
		this.listener = listener;
	
	}

	public void run() {
		if (listener.activity.currentMovie != null) {
			listener.activity.resources = listener.activity.loader.getResourceList(listener.activity.currentMovie.getMovieID());
			// A null or empty resource list ends the thread silently, so no message 3 is posted
			// and playParams keeps its old value.
			if (listener.activity.resources == null || listener.activity.resources.size() == 0)
				return;
			Act_Random.playParams = new MovieInfo();
			Act_Random.playParams.setMovieImage(listener.activity.currentMovie.getMovieImage());
			// Definition and source name come from the first resource only.
			Act_Random.playParams.setDefinition(listener.activity.resources.get(0)
					.getDefinition());
			Act_Random.playParams.setMovieName(listener.activity.currentMovie.getMovieName());
			Act_Random.playParams.setSourceName(listener.activity.resources.get(0)
					.getSiteName());
			Act_Random.playParams.setResources(listener.activity.resources);
			Act_Random.playParams.prepare();
			Act_Random.playParams.setMovieId(listener.activity.currentMovie.getMovieID());
			listener.activity.handler.sendEmptyMessage(3);
		}
	}

}
