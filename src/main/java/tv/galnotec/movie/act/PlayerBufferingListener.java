package tv.galnotec.movie.act;

import android.media.MediaPlayer;

/**
 * Listen to buffer updates
 *
 */
class PlayerBufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    final MoviePlayerActivity activity;

    PlayerBufferingListener(MoviePlayerActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // 缓冲进度百分比
        activity.bufferPercent = percent;
        // The percent, 0 to 100, is stored in bufferPercent before the activity is notified.
        activity.onBufferingUpdate(mp, percent);
    }

}
