/*
 * Grid adapter for related movies. setMovies swaps in a list and notifies the grid. getView
 * inflates an item view only when no recycled one is given, caches its poster and name views in a
 * RelatedViewHolder, and loads each poster through an ImageCache-backed loader. createItemView
 * uses item_gridview_table_vip unless setItemLayoutId gave another layout, and a WoboFrameLayout
 * root is set to scale by 1.1 with its tip view shown and its background hidden.
 */
package tv.galnotec.movie.view;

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

class RelatedAdapter extends BaseAdapter
{
	final MovieRelatedLayout layout;
	private List<Movie> movies;
	/**
	 * -1 means no custom layout was set, and createItemView then uses item_gridview_table_vip.
	 */
	private int itemLayoutId = -1;
	private ImageCache imageHelper;
	private ImageLoader imageLoader;

	protected RelatedAdapter(MovieRelatedLayout layout) {
		this.layout = layout;
		initImageLoader(R.drawable.defaulticon,R.drawable.defaulticon,true,layout.context);
	}

	/**
	 * Uses defaultIcon while loading and errorIcon on failure, unless errorIcon is -1, in which
	 * case defaultIcon serves for both.
	 */
	public void initImageLoader(int defaultIcon,int errorIcon,boolean isCacheMemory,Context context) {
		imageHelper = new ImageCache(context,isCacheMemory);
		imageLoader = imageHelper.getLoader();
		imageLoader.setLoadingImage(defaultIcon);//显示默认图
		imageLoader.setLoadFailedImage(defaultIcon);//请求失败显示图
		if(errorIcon != -1){
			imageLoader.setLoadFailedImage(errorIcon);
		}
	}

	public void setMovies(List<Movie> list) {
		movies = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return movies == null ? 0 : movies.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		RelatedViewHolder rh = null;
		if(convertView == null) {
			rh = new RelatedViewHolder(this);
			convertView = createItemView();
			rh.icon = (ImageView)convertView.findViewById(R.id.iv_item_gridview_previewicon);
			rh.nameText = (TextView)convertView.findViewById(R.id.tv_item_gridview_name);
			convertView.setTag(rh);
		} else {
			rh = (RelatedViewHolder)convertView.getTag();
		}
		try {
			// The default icon is set first, so a recycled cell drops the previous movie's poster
			// before the new one loads. Any Exception or OutOfMemoryError from this block is
			// caught, so the name below is still set.
			rh.icon.setImageResource(R.drawable.defaulticon);
			imageLoader.displayImage(rh.icon, movies.get(position).getMovieImage());
		} catch (OutOfMemoryError e) {
		}catch (Exception e) {
		}

		rh.nameText.setText(movies.get(position).getMovieName());
		return convertView;
	}

	private View createItemView() {
		View view = LayoutInflater.from(layout.context).inflate(itemLayoutId == -1 ? R.layout.item_gridview_table_vip : itemLayoutId, null);
		if( view instanceof WoboFrameLayout) {
			((WoboFrameLayout)view).setHidebackground(true);
			((WoboFrameLayout)view).setHideTipView(false);
			((WoboFrameLayout)view).setScaleAll(true);
			((WoboFrameLayout)view).setScaleSize(1.1f);
		}
		return view;
	}

	/**
	 * Affects only cells inflated after this call, because recycled views keep their earlier
	 * layout.
	 */
	public void setItemLayoutId(int resId) {
		this.itemLayoutId = resId;
	}
}
