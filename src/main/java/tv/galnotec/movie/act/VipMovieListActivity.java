/*
 * Shows the movies of one group as a grid of poster cells, six per row, titled with the group
 * name. initView reads the groupId and groupName extras and starts MovieListLoadThread under a
 * spinner. onMessage answers 100 by building the grid from movies, and 101 by showing an error
 * text whose click retries. Focus changes scale each cell up or down.
 */
package tv.galnotec.movie.act;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import tv.galnotec.movie.R;
import tv.galnotec.movie.net.Movie;
import tv.galnotec.movie.view.ScrollTextView;

public class VipMovieListActivity extends BaseActivity implements View.OnFocusChangeListener{
	int groupId;
	private String groupName;
	private final String groupIdKey = "groupId";
	private final String groupNameKey = "groupName";
	/**
	 * Read by showMovies on message 100, so it must be filled before that message arrives.
	 */
	List<Movie> movies;
	private FrameLayout listContainer;
	private TextView listTitleView;
	private LayoutInflater inflater;
	/**
	 * Only the first cell ever built takes focus; it stays false after that.
	 */
	private boolean focusFirst = true;
	private TextView titleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkNetwork(true, this);
		this.initView();
	}

	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}
	
	private void initView() {
		setContentView(R.layout.activity_movielist);
		titleView = (TextView) findViewById(R.id.viplist_show_txt); 
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setupLoader(R.drawable.movie_default, true, this);
		// The keys match the extras SpecialMainActivity puts into its intent.
		Bundle bundle = getIntent().getExtras();
		groupId = bundle.getInt(groupIdKey);
		groupName = bundle.getString(groupNameKey);
		// The load starts only after groupId and groupName are read from the intent.
		this.loadMovies();
	}

	final void loadMovies() {
		this.showProgress();
		Thread thread = new MovieListLoadThread(this);
		thread.start();
	}

	/**
	 * handle message
	 */
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
		// 100 is the success case: error and spinner are hidden before the grid is built; 101
		// shows the load error.
		case 100:
			this.showError("");
			hideProgress();
			this.showMovies();
			break;
		case 101:
			hideProgress();
			showError(getResources().getString(R.string.async_content_error));
			break;
		default:
			break;
		}
	}

	/**
	 * display a list of movies in a grid view
	 */
	protected void showMovies() {
		this.listTitleView = (TextView) this.findViewById(R.id.vip_movielist);
		listTitleView.setText(groupName);
		this.listContainer = (FrameLayout) findViewById(R.id.movielist_framelayout);
		int size = movies.size();
		// Posters per row. For example, 13 movies give 2 + 1 = 3 rows.
		final int columnCount = 6;
		// Rounds up, so a partial last row still gets its own row.
		final int rows = (size / columnCount) + (size % columnCount > 0 ? 1 : 0);
		for (int i = 0; i < rows; i++) {
			FrameLayout layout = (FrameLayout) inflater.inflate(
					R.layout.history_cell, null);
			listContainer.addView(layout);
			// Row 0 sits at the top; row i is pushed down by i times the 310px dimension.
			if (i > 0) {
				LayoutParams layParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layParams.setMargins(
						0,
						(int) getResources().getDimension(R.dimen._310px_in720p)
								* i, 0, 0);
				layout.setLayoutParams(layParams);
			}
			int columnNumber = columnCount;
			if (i == rows - 1) {
				// The last row holds the remainder: 13 movies leave 13 - 2 * 6 = 1 cell.
				columnNumber = size - i * columnCount;
			}
			for (int j = 0; j < columnNumber; j++) {
				FrameLayout layContainer = (FrameLayout) inflater.inflate(
						R.layout.layout_history_movie, null);
				LayoutParams params = new LayoutParams(
						(int) getResources().getDimension(R.dimen._300px_in720p),
						(int) getResources().getDimension(R.dimen._340px_in720p));
				// The first column gets its own left margin; later columns shift right by j times
				// the 200px dimension, less the 5px dimension.
				if (j == 0) {
					params.setMargins(
							(int) getResources().getDimension(R.dimen._f5px_in720p),
							0, 0, 0);
				} else {
					params.setMargins(
							(int) getResources().getDimension(R.dimen._200px_in720p) * j
									- (int) getResources().getDimension(
											R.dimen._5px_in720p), 0, 0, 0);
				}
				// Row-major index: row 1, column 2 reads movie 1 * 6 + 2 = 8.
				Movie movie = movies.get(i * columnCount + j);


				layContainer.setLayoutParams(params);
				layContainer.setOnFocusChangeListener(this);

				// 设置清晰度
				this.setDefinitionBadge(movie, layContainer);

				ImageView movieImage = (ImageView) layContainer
						.findViewById(R.id.history_movie_image);
				ScrollTextView tvTitle = (ScrollTextView) layContainer
						.findViewById(R.id.history_movie_textview);

				this.imageLoader.displayImage(movieImage, movie.getMovieImage());
				tvTitle.setText(movie.getMovieName());
				layContainer
						.setOnClickListener(new MovieItemClickListener(this, movie));

				layout.addView(layContainer);
				if (focusFirst) {
					layContainer.requestFocus(); // focus on the first cell
					focusFirst = false;
				}
			}
		}
	}

private void setDefinitionBadge(Movie movie, FrameLayout layContainer) {
	int definition = movie.getDefinition();
	ImageView imgDef = (ImageView)layContainer.findViewById(R.id.imgDef);
	// Each of the values 1 to 4 picks the badge image; any other value leaves the badge as the
	// cell layout inflates it.
	if (definition == 1) {
		imgDef.setImageDrawable(null);
	}
	if (definition == 2) {
		imgDef.setImageResource(R.drawable.hd_big);
	}
	if (definition == 3) {				
		imgDef.setImageResource(R.drawable.sc_big);	
	}
	if (definition == 4) {			
		imgDef.setImageResource(R.drawable.p1080_big);		
	}
	
}

public void onFocusChange(View v, boolean hasFocus) {
	// animation with focus change
	ScaleAnimation scaleAnimation = null;
	if (v != null) {
		if (hasFocus) {
			// A focused cell grows to 110% around its centre over 200 ms, and
			// PosterAnimationListener is told which cell gained focus.
			scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setAnimationListener(new PosterAnimationListener(this, v, hasFocus));
		} else {
			scaleAnimation = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			// hide background image
			View bgView = v.findViewById(R.id.history_movie_bg);
			if (bgView != null) { bgView.setVisibility(View.GONE); }
			((ScrollTextView) v.findViewById(R.id.history_movie_textview)).setTextViewFocuse(hasFocus);
			v.findViewById(R.id.history_movie_image).setPadding(0, 0, 0, 0);
		}
		scaleAnimation.setDuration(200L);
		scaleAnimation.setFillAfter(true);
		v.startAnimation(scaleAnimation);
	}
}
	/** show loading progress */
	private void showProgress() {
		// Unlike hideProgress, this only starts the loading animation and leaves the view's
		// visibility unchanged.
		ImageView img = (ImageView) this.findViewById(R.id.viplist_image_progress);
		Animation mLoadingAnim = AnimationUtils.loadAnimation(this,
				R.anim.player_loading);
		mLoadingAnim.setInterpolator(new LinearInterpolator());
		img.startAnimation(mLoadingAnim);
	}

	/**
	 * hide progress view
	 */
	private void hideProgress() {
		ImageView img = (ImageView) this.findViewById(R.id.viplist_image_progress);
		img.setAnimation(null);
		img.setVisibility(View.INVISIBLE);
	}

	/**
	 * show/hide error message at the bottom of page
	 */
	private synchronized void showError(String errorMessage) {
		// The same view holds the group title lookup in initView and the error text here.
		TextView tvError = (TextView) this.findViewById(R.id.viplist_show_txt);
		if (errorMessage == null || errorMessage.length() == 0) {
			tvError.setVisibility(View.GONE);
		} else {
			tvError.setVisibility(View.VISIBLE);
			// The message takes focus so that OK on the remote reaches
			// VipListRetryClickListener.
			tvError.requestFocus();
			tvError.setText(errorMessage);
			tvError.setOnClickListener(new VipListRetryClickListener(this));
		}
	}
}
