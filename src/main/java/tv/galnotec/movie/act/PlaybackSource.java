package tv.galnotec.movie.act;

/*
 * Holds a URL to start playing
 */
class PlaybackSource {
        final MoviePlayerActivity activity;
	public String url;
	public int duration; // segment length in ms

	public PlaybackSource(MoviePlayerActivity parent) {
	        this.activity = parent;
		url = null;
		// -1 means no length has been set yet.
		duration = -1;
	}
}
