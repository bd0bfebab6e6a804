package tv.galnotec.movie.view;

import android.os.Handler;
import android.os.Message;

class FilterHandler extends Handler{
    final FilterView view;

    FilterHandler(FilterView view){
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // Once view.ready is set, every message is ignored. A result is delivered only if its what
        // equals the current mode and obj is non-null.
        if(!view.ready){
            if(view.mode == msg.what && msg.obj != null){
                view.deliverResult();
            }
            super.handleMessage(msg);
        }
    }
}
