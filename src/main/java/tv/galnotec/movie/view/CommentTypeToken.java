/*
 * Subclassing TypeToken captures the generic type List<DoubanComment>, which the loader passes to
 * the JSON parser through getType.
 */
package tv.galnotec.movie.view;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tv.galnotec.movie.net.DoubanComment;

class CommentTypeToken extends TypeToken<List<DoubanComment>>{
    final CommentLoadThread loader;

    CommentTypeToken(CommentLoadThread loader){
        this.loader = loader;
    }
}
