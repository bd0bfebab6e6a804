/*
 * Turns loader results, posted as message codes, into view changes on the handler's looper thread.
 * Code 1 shows the loaded comments; code 2 hides the loading indicator and shows the error text.
 */
package tv.galnotec.movie.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import tv.galnotec.movie.R;

class CommentHandler extends Handler{
    final MovieCommentLayout layout;

    CommentHandler(MovieCommentLayout layout){
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 1:
                layout.showComments();
                break;
            case 2:
                layout.hideLoading();
                layout.commentText.setText(layout.getContext().getString(R.string.txt_comment_error));
                layout.commentText.setVisibility(View.VISIBLE);
                break;
        }
    }
}
