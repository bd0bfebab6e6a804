/*
 * Routes any item click in an adapter view to the host screen.
 */
package tv.galnotec.movie.act;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listen to item click events
 */
class AsyncItemClickListener implements AdapterView.OnItemClickListener {

    final Act_Async host;

    AsyncItemClickListener(Act_Async act) {
        host = act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Position and id are ignored; every click passes the same -1.
        host.loadResourcesIfNeeded(-1);

    }

}
