/*
 * Fills a grid with movie cells, each showing a poster loaded through an ImageLoader taken from an
 * ImageCache, the movie name, and a badge for its definition. Cells are recycled through a
 * MovieGridViewHolder kept as the view's tag, and setMovies swaps the whole list and tells the
 * grid to redraw. Items carry no ids or objects: getItem returns null and getItemId returns 0.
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
 * 
 * 电影列表数据源适配器
 * 
 * 
 */
public class MovieGridAdapter extends BaseAdapter {

	private List<Movie> movies = null;
	private ImageLoader imageLoader;

	protected Context context;

	private ImageCache imageHelper;

	private int itemLayout = -1;

	private int defaultImage;

	public MovieGridAdapter(Context context, int defaultImage) {
		super();
		this.context = context;
		this.defaultImage = defaultImage;

		// One image serves both while loading and when loading fails.
		initImageLoader(defaultImage, defaultImage, true, context);
	}

	/**
	 * Both the loading image and the failure image start as drawable; a default_drawable other
	 * than -1 then replaces the failure image.
	 */
	public void initImageLoader(int drawable, int default_drawable,
			boolean useCache, Context mcontext) {
		imageHelper = new ImageCache(mcontext, useCache);
		imageLoader = imageHelper.getLoader();
		imageLoader.setLoadingImage(drawable);
		imageLoader.setLoadFailedImage(drawable);
		if (default_drawable != -1) {
			imageLoader.setLoadFailedImage(default_drawable);
		}
	}

	public void setMovies(List<Movie> m) {
		movies = m;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as an empty grid.
		return movies == null ? 0 : movies.size();
	}

	@Override
	public Object getItem(int index) {
		// Callers that need a movie must look it up by position in their own list.
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(final int index, View view, ViewGroup parent) {
		MovieGridViewHolder holder;
		if (view == null) {
			holder = new MovieGridViewHolder(this);
			view = createItemView();

			holder.icon = (ImageView) view
					.findViewById(R.id.iv_item_gridview_previewicon);
			holder.name = (TextView) view.findViewById(R.id.tv_item_gridview_name);
			view.setTag(holder);
		} else {
			holder = (MovieGridViewHolder) view.getTag();
		}

		// Image errors, OutOfMemoryError included, are swallowed so the cell still gets its name
		// and badge.
		try {
			holder.icon.setImageResource(defaultImage);// 清空图片显示缓存
			imageLoader.displayImage(holder.icon,
					movies.get(index).getMovieImage());
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}

		// 填充文字
		holder.name.setText(movies.get(index).getMovieName());
		
		updateDefinitionBadge(movies.get(index), view);
		
		return view;
	}

	/**
	 * Definitions 2 to 4 set a badge, and any other value clears the one a recycled view had.
	 */
	private void updateDefinitionBadge(Movie movie, View convertView) {
		int definition = movie.getDefinition();
		
		ImageView imgDefinition = (ImageView) convertView
				.findViewById(R.id.imgDef);
		
		if(definition < 2 || definition > 4){ //普清
			imgDefinition.setImageDrawable(null);
		}
		if(definition == 2){ //高清
			imgDefinition.setImageResource(R.drawable.hd_big);
		}
		if(definition == 3){ //蓝光
			imgDefinition.setImageResource(R.drawable.sc_big);
		}
		if(definition == 4){ //1080
			imgDefinition.setImageResource(R.drawable.p1080_big);
		}
	}

	private View createItemView() {
		// An itemLayout of -1, the default until setItemLayout is called, picks
		// item_gridview_table; the view is inflated without a parent.
		View view = LayoutInflater
				.from(context)
				.inflate(
						itemLayout == -1 ? R.layout.item_gridview_table
								: itemLayout, null);

		// Only a WoboFrameLayout root gets these settings: background hidden, tip shown, and
		// everything scaled to 1.1 times.
		if (view instanceof WoboFrameLayout) {
			((WoboFrameLayout) view).setHidebackground(true);
			((WoboFrameLayout) view).setHideTipView(false);
			((WoboFrameLayout) view).setScaleAll(true);
			((WoboFrameLayout) view).setScaleSize(1.1f);
		}

		return view;
	}

	/**
	 * Applies only to views created afterward, so recycled views keep the layout they were
	 * inflated with.
	 */
	public void setItemLayout(int layout) {
		itemLayout = layout;
	}

}
