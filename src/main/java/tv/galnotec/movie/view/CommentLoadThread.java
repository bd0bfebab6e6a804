/*
 * Fetches a movie's comments off the UI thread and parses the JSON into a list. It then reports to
 * the layout's handler with code 1 when comments arrived, or code 2 when nothing usable came back.
 */
package tv.galnotec.movie.view;

import java.util.List;

import tv.galnotec.movie.net.DoubanComment;
import tv.galnotec.movie.net.Utils;
import tv.galnotec.movie.tools.CommentLoader;

class CommentLoadThread extends Thread{
    final MovieCommentLayout layout;

    CommentLoadThread(MovieCommentLayout layout){
        this.layout = layout;
    }

    @Override
    public void run() {
        try {
            CommentLoader loader = new CommentLoader();
            String res = loader.getComments(String.valueOf(layout.movieId), layout.movieKey);
            List<DoubanComment> comments = Utils.fromJson(res, (new CommentTypeToken(this)).getType());
            // A null result from parsing and an empty list both count as failure, so the handler
            // gets 2.
            if (comments != null && comments.size() > 0) {
                // The list is stored before the message is sent, so it is already in place when
                // the handler reacts to code 1.
                layout.comments = comments;
                layout.handler.sendEmptyMessage(1);
            } else {
                layout.handler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            // An exception counts as no comments: 2 hides the loading and shows the error text.
            e.printStackTrace();
            layout.handler.sendEmptyMessage(2);
        }
    }
}
