/*
 * Keeps the player activity's video width and height in step with the media player, reading them
 * from the player rather than from the callback's arguments.
 */
package tv.galnotec.movie.act;

import android.media.MediaPlayer;

/**
 * 
 * 
 * 视频播放大小改变监听器
 * 
 */
class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
	VideoSizeChangedListener(MoviePlayerActivity moviePlayerActivity) {
		this.activity = moviePlayerActivity;
	}
	final MoviePlayerActivity activity;

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		activity.videoWidth = mp.getVideoWidth();
		activity.videoHeight = mp.getVideoHeight();
	}
}
