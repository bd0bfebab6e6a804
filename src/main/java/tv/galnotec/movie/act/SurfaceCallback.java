/*
 * Ties the player to the video surface's lifetime: a new surface opens the media, a destroyed one
 * releases the player and hides the controls, and a size change can start playback.
 */
package tv.galnotec.movie.act;

import android.view.SurfaceHolder;

/**
 * Callbacks for surface
 *
 */
class SurfaceCallback implements SurfaceHolder.Callback {

    final MoviePlayerActivity activity;

    SurfaceCallback(MoviePlayerActivity parent) {
        this.activity = parent;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        // surfaceWidth and surfaceHeight store the surface size; PlayerPreparedListener compares them
        // with the video size.
        activity.surfaceWidth = width;
        activity.surfaceHeight = height;
        // 3: playing
        boolean isValidState = (activity.targetState == 3);
        // Playback starts here only when the new surface size matches the video size and the
        // target state is playing; a pending seek is applied before starting.
        boolean hasValidSize = (activity.videoWidth == width && activity.videoHeight == height);
        if (activity.mediaPlayer != null && isValidState && hasValidSize) {
            if (activity.pendingSeek != 0) {
                activity.seekTo(activity.pendingSeek);
            }
            activity.startPlayer();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        activity.surfaceHolder = holder;
        activity.openMedia();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        activity.surfaceHolder = null;
        activity.releasePlayer(true);
        activity.hideControls();
    }
}
