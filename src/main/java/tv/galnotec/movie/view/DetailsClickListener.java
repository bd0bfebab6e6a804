/*
 * On a click, makes the clicked view's tag the selected source site in a MovieDetailsLayout and
 * refreshes the source display. It then packs the movie and the selected resource into a MovieInfo
 * and shows a LoadPlayList built from it.
 */
package tv.galnotec.movie.view;

import android.view.View;
import android.view.View.OnClickListener;

import tv.galnotec.movie.act.LoadPlayList;
import tv.galnotec.movie.model.MovieInfo;

class DetailsClickListener implements OnClickListener {
    final MovieDetailsLayout layout;

    DetailsClickListener(MovieDetailsLayout layout) {
        this.layout = layout;
    }
    @Override
    public void onClick(View view) {
        layout.selectedSite = (String)view.getTag();

        layout.refreshSources();

        MovieInfo movieinfo = new MovieInfo();
        movieinfo.setMovieId(layout.movie.getMovieID());
        movieinfo.setSiteId(layout.selectedResource.getSiteID());
        movieinfo.setMovieImage(layout.movie.getMovieImage());
        movieinfo.setDefinition(layout.selectedResource.getDefinition());
        movieinfo.setMovieName(layout.movie.getMovieName());
        // A view without a tag leaves selectedSite null, and here it falls back to the first
        // resource's site name. This happens after refreshSources has already run with null.
        layout.selectedSite = (layout.selectedSite == null ? layout.resources.get(0).getSiteName() : layout.selectedSite);
        movieinfo.setSourceName(layout.selectedSite);
        movieinfo.setResources(layout.resources);

        (new LoadPlayList(layout.context, movieinfo)).show();
    }
}
