package tv.galnotec.movie.act;

class MovieGroupLoadThread extends Thread {
	final ClassicActivity activity;
	private int category;
	private int page;

	MovieGroupLoadThread(ClassicActivity classicactivity, int i, int j) {
		super();
		activity = classicactivity;

		category = i;
		page = j;
	}

	/**
	 * Exceptions are only logged, so a throw posts no message.
	 */
	public void run() {
		try {
			// up to three attempts until a non-empty list arrives
			for (int i = 0; i < 3; i++) {
				
				activity.movies = activity.loader.getMovieGroupMovieList(3,
						category, page);
				if (activity.movies == null || activity.movies.size() <= 0)
					continue;
				else
					break;
			}
			// After three empty fetches only category 1 posts 11, and other categories post
			// nothing; 10 means movies arrived.
			if (activity.movies == null || activity.movies.size() <= 0) {
				if (category == 1)
					activity.handler.sendEmptyMessage(11);
			} else {
				activity.handler.sendEmptyMessage(10);
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

}
