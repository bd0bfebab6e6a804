/*
 * Logs each media player info event and passes it to the player screen, whose answer becomes the
 * callback's result.
 */
package tv.galnotec.movie.act;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Listen to media info events
 *
 */
class PlayerInfoListener implements MediaPlayer.OnInfoListener {

    final MoviePlayerActivity activity;

    PlayerInfoListener(MoviePlayerActivity parent) {
        this.activity = parent;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.d("MoviePlayerActivity", "onInfo, what:" + what + ", extra:" + extra);
        return activity.onMediaInfo(mp, what, extra);
    }

}
