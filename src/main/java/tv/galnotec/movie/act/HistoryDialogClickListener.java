/*
 * Only the OK button of the history dialog reacts: it clears the stored history and then recreates
 * the activity, while any other view id does nothing.
 */
package tv.galnotec.movie.act;

import android.view.View;

import tv.galnotec.movie.R;
import tv.galnotec.movie.view.ClickCallback;

/**
 * 
 * 历史记录操作提示框点击监听
 * 
 */

class HistoryDialogClickListener implements ClickCallback {
	HistoryDialogClickListener(HistoryActivity historyActivity) {
		this.activity = historyActivity;
	}

	final HistoryActivity activity;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_button_ok:
			activity.historyStore.clearHistory();
			activity.recreate();
			break;
		}
	}
}
