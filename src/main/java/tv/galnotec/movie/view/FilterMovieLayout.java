/*
 * Frame layout that shows a list of movies as a grid. The constructor inflates the grid into this
 * view and fills it through a MovieGridAdapter. This layout is handed to a
 * FilterItemSelectedListener and a MovieItemClickListener, which can reach its package-visible
 * fields. A null or empty list leaves the layout with no children.
 */
package tv.galnotec.movie.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.List;

import tv.galnotec.movie.R;
import tv.galnotec.movie.act.MovieGridAdapter;
import tv.galnotec.movie.net.Movie;

public class FilterMovieLayout extends FrameLayout{
	private LayoutInflater inflater;
	final List<Movie> movies;
	Context context;
	View selectedView=null;
	int index;

	public FilterMovieLayout(Context context , List<Movie> movies){
		super(context,null);
		this.context = context;
		this.movies = movies;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		showMovies(movies);
	}
	
	protected void showMovies(List<Movie> movies) {
		if (movies == null || movies.size() == 0) {
			return;
		}
		// Passing this as the root attaches the inflated grid to this layout and returns this
		// layout, so the lookup below searches its own children.
		View view  = inflater.inflate(R.layout.vip_gridview,this);
		GridView gridView = (GridView)view.findViewById(R.id.vip_grideview);
		MovieGridAdapter adapter = (MovieGridAdapter) gridView.getAdapter();
		// The adapter and selection listener are created only when the grid has no adapter yet,
		// while the click listener is replaced on every call.
		if (adapter == null) {
			adapter = new MovieGridAdapter(context, R.drawable.movie_default);
			adapter.setItemLayout(R.layout.item_gridview_table_vip);
			gridView.setAdapter(adapter);
			gridView.setOnItemSelectedListener(new FilterItemSelectedListener(this));
		}
		gridView.setOnItemClickListener(new MovieItemClickListener(this));
		adapter.setMovies(movies);
	}
}
