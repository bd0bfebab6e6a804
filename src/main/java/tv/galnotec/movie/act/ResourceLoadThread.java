/*
 * Loads resources for the activity's movieId, then posts 3 even when the result is null or empty.
 */
package tv.galnotec.movie.act;

class ResourceLoadThread extends Thread {
	final Act_Async activity;

	ResourceLoadThread(Act_Async activity) {
		super();
		this.activity = activity;
		
	}

	public void run() {
		activity.resources = activity.loader.getResourceList(activity.movieId);
		activity.handler.sendEmptyMessage(3);
	}

}
