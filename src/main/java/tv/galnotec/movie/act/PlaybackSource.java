package tv.galnotec.movie.act;

/*
 * Holds a URL to start playing
 */
class PlaybackSource {
        final MoviePlayerActivity activity;
	public String url;
	public int position; // position to start playing

	public PlaybackSource(MoviePlayerActivity parent) {
	        this.activity = parent;
		url = null;
		// -1 means no start position has been chosen yet.
		position = -1;
	}
}
