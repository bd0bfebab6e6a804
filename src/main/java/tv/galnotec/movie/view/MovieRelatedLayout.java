/*
 * Frame layout that shows movies related to the current one in a grid, or an error text when the
 * list is null or empty. This class is its own item-click and selection listener. Selection keeps
 * exactly one highlighted cell by remembering the last selected view. A click opens a new
 * DetailsMainActivity for the chosen movie and finishes the current one. A RelatedMessageHandler
 * is also given this layout.
 */
package tv.galnotec.movie.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import tv.galnotec.movie.R;
import tv.galnotec.movie.act.DetailsMainActivity;
import tv.galnotec.movie.net.Movie;
import tv.galnotec.movie.net.WoboApplication;

public class MovieRelatedLayout extends FrameLayout implements AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener {
	private LayoutInflater inflater;
	private View rootView;
	List<Movie> movies;
	Context context;
	/**
	 * The extra key that carries the chosen movie's ID to the next details screen.
	 */
	private final String movieIdKey = "movieId";
	private final int msgHasMovies = 2014;
	private final int msgNoMovies = 2015;
	private View focusedView;
	TextView relatedText;
	
	public MovieRelatedLayout(Context context,List<Movie> movies) {
		super(context, null);
		this.context = context;
		this.movies = movies;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.layout_movie_related,this);
		relatedText = (TextView) rootView.findViewById(R.id.related_show_txt);
		if (this.movies != null && this.movies.size() > 0) {
			showMovies(this.movies);
		}else {
			relatedText.setText(getContext().getString(R.string.txt_related_error));
			relatedText.setVisibility(VISIBLE);
		}
	}
	
	protected void showMovies(List<Movie> movies) {
		if (movies == null || movies.size() == 0) {
			return;
		}
		GridView gridView = (GridView)findViewById(R.id.gv_related);
		// The adapter and selection listener are set up only once. Later calls only reset the
		// click listener and swap in the new movies.
		RelatedAdapter adapter = (RelatedAdapter)gridView.getAdapter();
		if (adapter == null) {
			adapter = new RelatedAdapter(this);
			adapter.setItemLayoutId(R.layout.item_gridview_table_vip);
			gridView.setAdapter(adapter);
			gridView.setOnItemSelectedListener(this);
		}
		gridView.setOnItemClickListener(this);
		adapter.setMovies(movies);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (view != null  ) {
			Intent intent = new Intent(WoboApplication.getAppContext(),DetailsMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putInt(movieIdKey, movies.get(position).getMovieID());
			intent.putExtras(bundle);
			WoboApplication.getAppContext().startActivity(intent);
			// The current details screen is closed so related movies replace it instead of
			// stacking up.
			DetailsMainActivity.instance.finish();
		}
	}
	
	public Handler handler = new RelatedMessageHandler(this);

	/**
	 * The previously selected view is cleared. On the first selection, there is none, so the new
	 * view takes focus instead. In either case, the new view becomes the only selected one.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (focusedView != null) {
			focusedView.setSelected(false);
		}else{
			view.requestFocus();
			view.setSelected(false);
		}
		focusedView = view;
		focusedView.setSelected(true);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
}
