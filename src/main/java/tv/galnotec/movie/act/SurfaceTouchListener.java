/*
 * Logs each touch on the player surface and passes it to the same handler as generic motion, whose
 * result says whether the touch is consumed.
 */
package tv.galnotec.movie.act;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for movie player activity
 *
 */
class SurfaceTouchListener implements View.OnTouchListener {

    final MoviePlayerActivity activity;

    SurfaceTouchListener(MoviePlayerActivity parent) {
        this.activity = parent;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.v("MoviePlayerActivity", "handleSurfaceViewTouch:"
                + "setOnTouchListener" + event.getAction());
        return activity.handleTouchEvent(event);
    }

}
