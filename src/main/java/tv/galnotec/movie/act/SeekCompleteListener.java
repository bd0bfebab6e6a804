/*
 * When a media player seek finishes, hides the player screen's loading indicator first and then
 * passes the event to the screen.
 */
package tv.galnotec.movie.act;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Listen media seek complete
 *
 */
class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

    final MoviePlayerActivity activity;

    SeekCompleteListener(MoviePlayerActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.d("MoviePlayerActivity", "onSeekComplete");
        activity.hideLoading();
        activity.onSeekComplete(mp);
    }
}
