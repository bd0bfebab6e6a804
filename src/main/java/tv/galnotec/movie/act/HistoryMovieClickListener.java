/*
 * Opens the details screen for one history item, starting DetailsMainActivity with the item's mid
 * under the movieId extra. The item is fixed at construction, so each item view needs its own
 * listener.
 */
package tv.galnotec.movie.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tv.galnotec.movie.model.HistoryItem;

/**
 * 
 * 历史记录播放项鼠标点击监听器
 * 
 */
class HistoryMovieClickListener implements View.OnClickListener {
	HistoryMovieClickListener(HistoryActivity historyActivity,
			HistoryItem item) {
		this.activity = historyActivity;
		this.item = item;
	}

	final HistoryActivity activity;
	private final HistoryItem item;

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(activity, DetailsMainActivity.class);
		bundle.putInt("movieId", item.getMid());
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
