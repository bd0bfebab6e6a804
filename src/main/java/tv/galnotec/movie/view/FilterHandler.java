package tv.galnotec.movie.view;

import android.os.Handler;
import android.os.Message;

class FilterHandler extends Handler{
    final FilterDialog dialog;

    FilterHandler(FilterDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        // Once dialog.ready is set, every message is ignored. A result is delivered only if its what
        // equals the current mode and obj is non-null.
        if(!dialog.ready){
            if(dialog.mode == msg.what && msg.obj != null){
                dialog.deliverResult();
            }
            super.handleMessage(msg);
        }
    }
}
