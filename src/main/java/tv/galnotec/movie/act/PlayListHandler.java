/*
 * Handles codes posted by the play list loading threads on the looper of the thread that created
 * it: 0 means no source worked, 8888 a timeout, 1 a resolved URL, and 2014 a ready advert.
 * Failures show a reminder and close the play list. A resolved URL hands off to
 * DelayedDismissThread, so its sleep stays off this thread.
 */
package tv.galnotec.movie.act;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import tv.galnotec.movie.R;

/**
 * 
 * 播放列表异步Handler
 * 
 */
@SuppressLint("HandlerLeak")
class PlayListHandler extends Handler {
	PlayListHandler(LoadPlayList playList) {
		this.playList = playList;
	}

	final LoadPlayList playList;

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == 0) {
			// With exactly one resource, or with auto play on, the general video-disabled text is
			// shown; several resources with auto play off show the source-disabled text instead.
			if (this.playList.movieInfo != null
					&& this.playList.movieInfo.getResources().size() == 1) {
				// 单一播放源
				this.playList
						.showReminder(this.playList
								.getContext()
								.getResources()
								.getString(
										R.string.dialog_error_video_disabled_null));
			} else if (!this.playList.autoPlay) {
				this.playList
						.showReminder(this.playList
								.getContext()
								.getResources()
								.getString(
										R.string.dialog_error_video_source_disabled_null));
			} else {
				// 源列表
				this.playList
						.showReminder(this.playList
								.getContext()
								.getResources()
								.getString(
										R.string.dialog_error_video_disabled_null));
			}
			this.playList.dismiss();
		} else if (msg.what == 8888) { // 超时
			// Setting finished stops the resolve loop and DelayedDismissThread from carrying on
			// after the timeout.
			this.playList.finished = true;
			this.playList.showReminder(this.playList.getContext().getResources()
					.getString(R.string.dialog_error_getvideo_timeout));
			this.playList.dismiss();
		} else if (msg.what == 1) {
			(new DelayedDismissThread(this)).start();
		}

		/**
		 * 播放广告
		 */
		if (msg.what == 2014) {

			// A black background serves as both the loading and the failure image while the advert
			// picture loads onto the window's decor view.
			this.playList.initImageLoader(R.drawable.black_background,
					R.drawable.black_background, true, this.playList.context);
			this.playList.loader.displayImage(this.playList.getWindow()
					.getDecorView(), this.playList.advert.getVersionImage());
		}

	}
}
