/*
 * Logs each generic motion event on the player surface, such as pointer or joystick input, and
 * lets the player screen's touch handler decide whether it is consumed.
 */
package tv.galnotec.movie.act;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Generic motion listener for movie player activity
 *
 */
class SurfaceGenericMotionListener implements View.OnGenericMotionListener {

    final MoviePlayerActivity activity;

    SurfaceGenericMotionListener(MoviePlayerActivity parent) {
        this.activity = parent;
    }

    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        Log.v("MoviePlayerActivity", "handleSurfaceViewTouch:"
                + "setOnGenericMotionListener" + event.getAction());
        return activity.handleTouchEvent(event);
    }

}
