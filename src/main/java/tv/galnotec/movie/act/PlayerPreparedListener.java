package tv.galnotec.movie.act;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Listen to media prepared events
 *
 */
class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    final MoviePlayerActivity activity;

    PlayerPreparedListener(MoviePlayerActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d("MoviePlayerActivity", "onPrepared:trhead-" + Thread.currentThread().getName()
                + ",mSeekWhenPrepared-" + activity.pendingSeek);
        // 2: prepared
        activity.playerState = 2;
        activity.isPrepared = true;
        activity.seekEnabled = true;
        activity.controlsVisible = true;
        activity.duration = 0;

        // Duration is reset to 0 first, so a failing getDuration leaves no stale value.
        activity.duration = activity.getDuration();

        // When onMediaPrepared returns false, everything below is skipped: no pending seek, no
        // start, and the loading indicator stays.
        if (!activity.onMediaPrepared(activity.mediaPlayer)) return;

        activity.videoWidth = mp.getVideoWidth();
        activity.videoHeight = mp.getVideoHeight();
        int seekToPosition = activity.pendingSeek; // mSeekWhenPrepared may be changed after seekTo() call
        Log.v("onPrepared", seekToPosition + "");
        // Zero means no seek is pending.
        if (seekToPosition != 0) {
            activity.seekTo(seekToPosition);
        }

        if (activity.videoWidth == 0 || activity.videoHeight == 0) {
            // We don't know the video size yet, but should start anyway.
            // The video size might be reported to us later.
            // 3: playing
            if (activity.targetState == 3) {
                activity.startPlayer();
            }
            activity.restoreSurfaceMode();
            activity.hideLoading();
            return;
        }

        // A size change here triggers surfaceChanged, which starts playback once the sizes match.
        activity.surfaceView.getHolder().setFixedSize(activity.videoWidth,
                activity.videoHeight);
        // surfaceWidth and surfaceHeight hold the surface size from the last
        // surfaceChanged.
        if (activity.surfaceWidth == activity.videoWidth && activity.surfaceHeight == activity.videoHeight) {
            // We didn't actually change the size (it was already at the size
            // we need), so we won't get a "surface changed" callback, so
            // start the video here instead of in the callback.
            if (activity.targetState == 3) {
                activity.startPlayer();
            } else if (!activity.isPlaying() && seekToPosition == 0) {
                activity.pausePlayer();
            }
        }

        activity.restoreSurfaceMode();
        activity.hideLoading();
    }

}
