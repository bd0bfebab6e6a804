/*
 * Handles messages for a MovieRelatedLayout. Code 2014 shows layout.movies, and code 2015 shows
 * the related-load error text in relatedText. Other codes are ignored.
 */
package tv.galnotec.movie.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import tv.galnotec.movie.R;

class RelatedMessageHandler extends Handler{
	final MovieRelatedLayout layout;
	RelatedMessageHandler(MovieRelatedLayout layout) {
		this.layout = layout;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2014:
			layout.showMovies(layout.movies);
			break;

		case 2015:
			layout.relatedText.setText(layout.getContext().getString(R.string.txt_related_error));
			layout.relatedText.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
}
