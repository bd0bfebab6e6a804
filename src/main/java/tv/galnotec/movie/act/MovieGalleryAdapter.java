/*
 * Feeds a gallery that looks endless: getCount reports Integer.MAX_VALUE, and every position wraps
 * onto the activity's movies list by modulo.
 */
package tv.galnotec.movie.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import tv.galnotec.movie.R;

class MovieGalleryAdapter extends BaseAdapter {
	private Context context;
	final Act_Async activity;


	public MovieGalleryAdapter(Act_Async actAsync, Context context) {
		super();
		activity = actAsync;
		this.context = context;
	}

	public int getCount() {
		// movies must be non-empty before the gallery asks for items, because every lookup divides
		// by its size.
		return Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		// With 4 movies, position 9 maps to movie 1.
		return Integer.valueOf(position % activity.movies.size());
	}

	public long getItemId(int position) {
		return position % activity.movies.size();
	}

	public View getView(int position, View view, ViewGroup arg2) {
		// Only a newly inflated view gets an image and badge; a recycled view is returned
		// unchanged.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.act_async_item,
					null);
			ImageView imageview = (ImageView) view
					.findViewById(R.id.async_item_gallery);
			activity.imageLoader.displayImage(
					imageview,
					activity.movies.get(position
							% activity.movies.size()).getMovieImage());
			if (activity.movies.get(position % activity.movies.size())
					.getDefinition() == 5)
				view.findViewById(R.id.async_item_ts).setBackgroundResource(
						R.drawable.async_ts);
		}
		return view;
	}

}
