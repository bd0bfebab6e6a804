/*
 * Handler on the looper of the thread that creates it: message 1 hides the dialog and its menus,
 * message 2 builds the dialog's views, others are ignored.
 */
package tv.galnotec.movie.act;

import android.os.Handler;
import android.os.Message;

class PlayerDialogHandler extends Handler {
    final PlayerDialog dialog;

    PlayerDialogHandler(PlayerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            dialog.hide();
            dialog.hideMenus();
            break;
        case 2:
            dialog.setupViews();
            break;
        default:
            break;
        }
    }

};
