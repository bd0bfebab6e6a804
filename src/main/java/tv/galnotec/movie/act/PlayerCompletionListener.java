/*
 * Marks the player screen's current and target states as completed when playback ends, then hands
 * the event to the screen.
 */
package tv.galnotec.movie.act;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Listen to media completion events
 *
 */
class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

    final MoviePlayerActivity activity;

    PlayerCompletionListener(MoviePlayerActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d("MoviePlayerActivity", "onCompletion");
        // 5: playback completed
        activity.playerState = 5;
        activity.targetState = 5;
        // The screen's own mediaPlayer field is passed on, not the mp argument.
        activity.onMediaCompletion(activity.mediaPlayer);
    }

}
