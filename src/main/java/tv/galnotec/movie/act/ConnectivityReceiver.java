/*
 * Broadcast receiver that, on each broadcast it gets, asks the player screen whether a network is
 * available and reports the answer back to that screen.
 */
package tv.galnotec.movie.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for connectivity updates
 *
 */
class ConnectivityReceiver extends BroadcastReceiver {

    final MoviePlayerActivity activity;

    ConnectivityReceiver(MoviePlayerActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isAvailable = activity.isNetworkAvailable(context);
        activity.onNetworkChanged(isAvailable);
    }
}
