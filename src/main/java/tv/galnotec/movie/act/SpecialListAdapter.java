/*
 * Adapter that shows a list of movies as gallery items, each with a poster, a name and a
 * definition badge. setMovies swaps the list and refreshes the view. getView reuses item views
 * through a holder, first drawing the placeholder and then asking the image loader built in
 * configureImages for the movie image. Inflated items of the custom frame layout get scaling and
 * background settings.
 */
package tv.galnotec.movie.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.loader.ImageLoader;

import java.util.List;

import tv.galnotec.movie.R;
import tv.galnotec.movie.net.Movie;
import tv.galnotec.movie.tools.ImageCache;
import tv.galnotec.movie.view.WoboFrameLayout;

/**
 * The {@link BaseAdapter} for Gallery content
 * 
 * 
 */
public class SpecialListAdapter extends BaseAdapter {

    /**
     * Context
     */
    protected Context context;   

    /**
     * Data collection
     */
    private List<Movie> movies = null;

    /**
     * Resources used by the loader
     */
    private ImageCache displayConfig;
    /**
     * The image loader; see configureImages for how it is set up.
     */
    private ImageLoader imageLoader;
    /**
     * -1 means the default item layout, and only with it does getView load poster images; any
     * other value skips them.
     */
    private int layoutRes = -1;
    private int placeholderRes;

    public SpecialListAdapter(Context con, int placeHolder) {
        context = con;

        placeholderRes = placeHolder;
        // The same placeholder resource is passed as both loadingImage and failedImage.
        configureImages(placeHolder, placeHolder, true, con);
    }

    /**
     * Configure the image loader
     */
    public void configureImages(int loadingImage, int failedImage, boolean useSDCard,
            Context context) {
        // Each call builds a new cache and loader, replacing the earlier ones.
        this.displayConfig = new ImageCache(context, useSDCard);
        imageLoader = this.displayConfig.getLoader();
        imageLoader.setLoadingImage(loadingImage);
        // failedImage replaces loadingImage as the failed image unless it is -1.
        imageLoader.setLoadFailedImage(loadingImage);
        if (failedImage != -1) {
            imageLoader.setLoadFailedImage(failedImage);
        }
    }

    /**
     * Set the movies holding the data
     * 
     * @param movies
     *            The {@link Movie} collection
     */
    public void setMovies(List<Movie> movies) {
        this.movies = movies;
        notifyDataSetChanged();
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // A null list counts as empty, so the view can be shown before data arrives.
        return movies == null ? 0 : movies.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Needs movies to be set, and position must be below getCount.
        return movies.get(position);
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    //显示标签
    private void showDefinition(Movie movie,View item){
        // Values 1 to 4 set the badge: 1 clears it, 2 to 4 pick one of three badge images; any
        // other value leaves whatever image the reused view already showed.
        int definition = movie.getDefinition();
        ImageView imageView = (ImageView) item.findViewById(R.id.imgDef);
        if (definition == 1) {
            imageView.setImageDrawable(null);
        }
        if (definition == 2) {
            imageView.setImageResource(R.drawable.hd_big);
        } 
        if (definition == 3) {
            imageView.setImageResource(R.drawable.sc_big);
        }
        if(definition == 4){
            imageView.setImageResource(R.drawable.p1080_big);
        }
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public View getView(int index, View view, ViewGroup parent) {

        SpecialListViewHolder holder;
        // A new view gets a holder stored as its tag; a recycled view brings its holder back.
        if (view == null) {
            holder = new SpecialListViewHolder(this);
            view = inflateItemView();
            holder.imageView = (ImageView) view
                    .findViewById(R.id.iv_item_gridview_previewicon);
            holder.nameView = (TextView) view
                    .findViewById(R.id.tv_item_gridview_name);
            view.setTag(holder);
        } else {
            holder = (SpecialListViewHolder) view.getTag();
        }
        // Exceptions from image setup are swallowed so a failed poster does not stop the name and
        // badge from being bound.
        try {
            // The placeholder is set first so a recycled view does not keep the previous movie's
            // poster while the new one loads.
            holder.imageView.setImageResource(placeholderRes);
            if (layoutRes == -1) {
                imageLoader.displayImage(holder.imageView, movies
                        .get(index).getMovieImage());
            }
        } catch (Exception e) {

        }
        
        holder.nameView.setText(movies.get(index)
                .getMovieName());
        // The badge view is looked up in the item view itself, not kept in the holder.
        showDefinition(movies.get(index), view);

        return view;
    }

    /**
     * Inflate the menu item view taking the correct inflation file
     * 
     * @return The inflated view root
     */
    private View inflateItemView() {
        int id = layoutRes == -1 ? R.layout.item_gallery_sepciallist
                : layoutRes;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent leaves the item without parent layout params.
        View item = inflater.inflate(id, null);
        // Frame layout items are set to scale by 1.1, with the tip view shown and the background
        // hidden.
        if (item instanceof WoboFrameLayout) {
            WoboFrameLayout il = (WoboFrameLayout) item;
            il.setHidebackground(true);
            il.setHideTipView(false);
            il.setScaleAll(true);
            il.setScaleSize(1.1f);
        }        
        return item;
    }
}
