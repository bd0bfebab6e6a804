package tv.galnotec.movie.act;

class ResourceLoadThread extends Thread {
	final Act_Async activity;

	ResourceLoadThread(Act_Async actAsync2) {
		super();
		activity = actAsync2;
		
	}

	/**
	 * Always posts 3, even when the resource list is null or empty.
	 */
	public void run() {
		activity.resources = activity.loader.getResourceList(activity.movieId);
		activity.handler.sendEmptyMessage(3);
	}

}
