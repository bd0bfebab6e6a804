package tv.galnotec.movie.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.image.loader.ImageLoader;

import java.util.List;

import tv.galnotec.movie.R;
import tv.galnotec.movie.net.MovieGroup;
import tv.galnotec.movie.tools.ImageCache;
import tv.galnotec.movie.view.ScrollTextView;
import tv.galnotec.movie.view.WoboFrameLayout;

/**
 * The {@link BaseAdapter} for Gallery content
 * 
 * 
 */
public class MovieGroupAdapter extends BaseAdapter {

    /**
     * Context
     */
    protected Context context;   

    /**
     * Data collection
     */
    private List<MovieGroup> groups = null;

    /**
     * Resources used by the loader
     */
    private ImageCache displayConfig;
    /**
     * The image loader; see configureImages for how it is set up.
     */
    private ImageLoader imageLoader;
    /**
     * Never reassigned here, so it is always -1 and the big logo is always used.
     */
    private int layoutRes = -1;
    private int placeholderRes;

    public MovieGroupAdapter(Context con, int placeHolder) {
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
     * Set the groups holding the data
     * 
     * @param groups
     *            The {@link MovieGroup} collection
     */
    public void setGroups(List<MovieGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // A null list counts as empty until setGroups is called.
        return groups == null ? 0 : groups.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Always null; groups are reached only through getView.
        return null;
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Every item has id 0.
        return 0;
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public View getView(int index, View view, ViewGroup parent) {

        GroupViewHolder holder;
        if (view == null) {
            holder = new GroupViewHolder(this);
            view = inflateItemView();
            holder.imageView = (ImageView) view
                    .findViewById(R.id.iv_item_gridview_previewicon);
            holder.nameView = (ScrollTextView) view
                    .findViewById(R.id.tv_item_gridview_name);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        try {
            // The placeholder is set first, so a recycled view does not show the previous group's
            // logo.
            holder.imageView.setImageResource(placeholderRes);
            // The default layout uses the big logo; a custom layout uses the small one.
            if (layoutRes == -1) {
                imageLoader.displayImage(holder.imageView, groups
                        .get(index).getGroupBigLogo());
            } else {
                imageLoader.displayImage(holder.imageView, groups
                        .get(index).getGroupLogo());
            }

        } catch (OutOfMemoryError e) {

        } catch (Exception e) {

        }
        
        // The name is set outside the try, so a bad index throws here.
        holder.nameView.setText(groups.get(index)
                .getGroupName());

        return view;
    }

    /**
     * Inflate the menu item view taking the correct inflation file
     * 
     * @return The inflated view root
     */
    private View inflateItemView() {
        int id = layoutRes == -1 ? R.layout.item_gridview_table
                : layoutRes;
        LayoutInflater inflater = LayoutInflater.from(context);
        View item = inflater.inflate(id, null);
        if (item instanceof WoboFrameLayout) {
            WoboFrameLayout il = (WoboFrameLayout) item;
            il.setHidebackground(true);
            il.setHideTipView(false);
            il.setScaleAll(true);
            // Items scale to 110% of their size when focused or selected.
            il.setScaleSize(1.1f);
        }
        return item;
    }
}
