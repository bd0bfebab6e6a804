/*
 * Handles messages for a MovieDetailsLayout on the handler's thread. Code 4587 refreshes the
 * source display. Code 9527 shows the resource-loading error text, hides the progress bar and
 * makes the play button neither focusable nor clickable. Other codes are ignored.
 */
package tv.galnotec.movie.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import tv.galnotec.movie.R;

class DetailsMessageHandler extends Handler {
    final MovieDetailsLayout layout;

    DetailsMessageHandler(MovieDetailsLayout instance) {
        layout = instance;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4587:
                layout.refreshSources();
                break;
            case 9527:
                layout.loadingText.setText(layout.context.getResources().getString(R.string.txt_loading_resource_error));
                layout.loadingBar.setVisibility(View.GONE);
                layout.playButton.setFocusable(false);
                layout.playButton.setClickable(false);
                break;
            default:
                break;

        }
    }
}
