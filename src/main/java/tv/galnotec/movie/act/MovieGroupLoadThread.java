package tv.galnotec.movie.act;

class MovieGroupLoadThread extends Thread {
	final ClassicActivity activity;
	private int page;
	private int pageSize;

	MovieGroupLoadThread(ClassicActivity classicactivity, int page, int pageSize) {
		super();
		activity = classicactivity;

		this.page = page;
		this.pageSize = pageSize;
	}

	/**
	 * Exceptions are only logged, so a throw posts no message.
	 */
	public void run() {
		try {
			// up to three attempts until a non-empty list arrives
			for (int i = 0; i < 3; i++) {
				
				activity.movies = activity.loader.getMovieGroupMovieList(3,
						page, pageSize);
				if (activity.movies == null || activity.movies.size() <= 0)
					continue;
				else
					break;
			}
			// After three empty fetches only page 1 posts 11, and other pages post
			// nothing; 10 means movies arrived.
			if (activity.movies == null || activity.movies.size() <= 0) {
				if (page == 1)
					activity.handler.sendEmptyMessage(11);
			} else {
				activity.handler.sendEmptyMessage(10);
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

}
