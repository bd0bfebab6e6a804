/*
 * Receives reloaded movie info for the player, and a null result is ignored. Otherwise it cancels
 * the progress tick, stores the new info and seek flag, and posts a segment reload. Only when the
 * source changed does it also clear the old segments and rebind the player dialog.
 */
package tv.galnotec.movie.act;

import tv.galnotec.movie.model.MovieInfo;
import tv.galnotec.movie.model.MovieInfoCallback;

class ResourceLoadCallback implements MovieInfoCallback {
	ResourceLoadCallback(MoviePlayerActivity moviePlayerActivity, boolean seekOnStart, boolean sourceChanged) {
		this.activity = moviePlayerActivity;
		this.seekOnStart = seekOnStart;
		this.sourceChanged = sourceChanged;
	}

	final MoviePlayerActivity activity;
	private final boolean seekOnStart;
	private final boolean sourceChanged;
	
	@Override
	public void onMovieInfoLoaded(MovieInfo movie) {
		if (movie != null) {
			activity.handler.removeMessages(activity.stateProgressTick);
			activity.movieInfo = movie;		
			
			activity.seekOnStart = seekOnStart;
			activity.handler.sendEmptyMessage(activity.stateReloadSegments);
			if (sourceChanged) {
				if (activity.segments != null) {
					activity.segments.clear();
				}
				activity.playerDialog
						.bindPlayInfo(activity.movieInfo);
			}			
		}
		
		
	}
}
