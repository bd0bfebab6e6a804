/*
 * Logs media player errors, marks the player screen's current and target states as error, and
 * hands the event to the screen.
 */
package tv.galnotec.movie.act;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Listener for media errors
 *
 */
class PlayerErrorListener implements MediaPlayer.OnErrorListener {

    final MoviePlayerActivity activity;

    PlayerErrorListener(MoviePlayerActivity parent) {
        this.activity = parent;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("MoviePlayerActivity", "Error: what=" + what + ",extra=" + extra);
        // -1: error
        activity.playerState = -1;
        activity.targetState = -1;
        // Returning false makes MediaPlayer call the completion listener as well.
        return activity.onMediaError(mp, what, extra);
    }

}
