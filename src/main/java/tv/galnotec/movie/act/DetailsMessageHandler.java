/*
 * Applies the result of a details load on the main thread. Message 0 hides the loading view and
 * swaps the pager and tab bar for a text view. Message 1 builds the three pages from the movie,
 * resources and related list already stored on the activity, then sets up the tabs.
 */
package tv.galnotec.movie.act;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import tv.galnotec.movie.view.MovieCommentLayout;
import tv.galnotec.movie.view.MovieDetailsLayout;
import tv.galnotec.movie.view.MovieRelatedLayout;

class DetailsMessageHandler extends Handler {
	final DetailsMainActivity activity;

	DetailsMessageHandler(DetailsMainActivity activity) {
		super();
		this.activity = activity;

	}

	public void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 0:
			activity.hideLoading();
			activity.viewPager.setVisibility(View.GONE);
			activity.topBar.setVisibility(View.GONE);
			activity.showText.setVisibility(View.VISIBLE);
			break;

		case 1:
			activity.hideLoading();
			// Insertion order fixes the page indices: comments are 0, details 1 and related 2.
			activity.pageViews.add(new MovieCommentLayout(activity,
					activity.movie.getDoubanID(), activity.movie.getMovieName()));
			activity.pageViews.add(new MovieDetailsLayout(activity,
					activity.movie, activity.resources));
			activity.pageViews.add(new MovieRelatedLayout(activity,
					activity.relatedMovies));
			activity.setupTabs();
			break;
		}
	}

}
