/*
 * Lets the user search movies with an on-screen keyboard and shows each result page as a grid of
 * poster cells, four per row. Keyboard clicks put the inactivity timer in active mode, and its
 * MSG_TIMEOUT in onMessage runs searchKeyword, which asks SearchQueryThread for page 1 of the
 * typed text. The replies come back through onMessage, where stale ones are dropped by page and
 * keyword. While a cell has focus, DPAD down and up request the next or previous page. pageIndex
 * and movies are shared between onKeyDown and onMessage.
 */
package tv.galnotec.movie.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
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

import java.util.ArrayList;
import java.util.List;

import tv.galnotec.movie.R;
import tv.galnotec.movie.net.Movie;
import tv.galnotec.movie.net.XiaoVLoader;
import tv.galnotec.movie.tools.InactivityTimer;
import tv.galnotec.movie.view.SearchKeyBoard;

public class SearchActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	private SearchKeyBoard searchKeyBoard;
	
	/**键盘超时处理**/
	private InactivityTimer inactivityTimer;

	/** loads xiao v data */
	XiaoVLoader searchLoader;

	/**
	 * Cells per grid row; showMovies derives the row count and each cell's list index from it.
	 */
	private final int columnCount = 4;
	/**
	 * Results asked for per query; onKeyDown only offers a next page when the shown page holds
	 * exactly this many.
	 */
	private final int pageSize = 48;
	private final int retryDelay = 100;
	/**
	 * 1-based page of the current keyword; searchKeyword resets it, onKeyDown moves it before the
	 * reply arrives, and onMessage compares each reply's page against it.
	 */
	int pageIndex = 1;
	/**
	 * With 48 per page, at most 6 pages, or 288 results, can be reached by paging down.
	 */
	private final int maxPageIndex = 6;
	/**
	 * The page on screen; onMessage replaces it with a reply's result list, and its size gates
	 * paging in onKeyDown.
	 */
	List<Movie> movies = new ArrayList<Movie>();

	/**
	 * Message codes handled in onMessage, next to InactivityTimer.MSG_TIMEOUT.
	 */
	private final int msgError = 4;
	private final int msgSearchDone = 5;
	private final int msgNoResult = 6;
	private final int msgRefresh = 7;
	private final int msgNoData = 8;
	private final int msgCancel = 9;

	/** layer inflater */
	private LayoutInflater inflater;

	private FrameLayout resultLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// check network status
		checkNetwork(true, this);
		initViews();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void initViews() {
		setContentView(R.layout.activity_search);
		searchKeyBoard = (SearchKeyBoard) this.findViewById(R.id.search_keyboard);
		// All three button kinds report to onClick, which acts only on views carrying the
		// keyboard's key description.
		searchKeyBoard.setOnclickOfClearBtn(this);
		searchKeyBoard.setOnclickOfBackBtn(this);
		searchKeyBoard.setOnclickOfLetterBtn(this);
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resultLayout = (FrameLayout) findViewById(R.id.search_framelayout);
		searchLoader = new XiaoVLoader();
		setupLoader(R.drawable.movie_default, true, this);
		// The timer gets the activity's handler; onMessage answers its MSG_TIMEOUT by running
		// searchKeyword.
		inactivityTimer = new InactivityTimer(handler);
		// The first search runs at once, before anything is typed, through SearchThread rather
		// than SearchQueryThread.
		this.startSearch();
	}

	/** start search */
	private void startSearch() {
		showProgress();
		new SearchThread(this).start();
	}

	public void onDestroy() {
		// Stopping the timer here keeps a late timeout from starting a search for a destroyed
		// activity.
		if (inactivityTimer != null) {
			inactivityTimer.stop();
			inactivityTimer = null;
			searchKeyBoard.removeAllViews();
		}
		super.onDestroy();
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		// Only query replies carry a page and a keyword; other messages skip this staleness check.
		if (msg.obj instanceof SearchQueryThread) {
			SearchQueryThread query = (SearchQueryThread) msg.obj;
			// The answer to an earlier keyword or page is dropped: the current query posts its own.
			if (query.page != pageIndex || !query.keyword.equals(searchKeyBoard.getText())) {
				return;
			}
			if (msg.what == msgSearchDone) {
				// The reply's list is taken over as is; msgRefresh also shows movies but leaves
				// this field untouched.
				movies = query.result;
			}
		}
		if (msg.what == msgError) {
			clearResults();
			showError(getResources().getString(R.string.search_error));
		} else if (msg.what == InactivityTimer.MSG_TIMEOUT) {
			// 超时
			this.searchKeyword();
			// Returning skips the hideProgress below, so the spinner started by the key press
			// stays up while the new query runs.
			return;
		}  else if (msg.what == msgSearchDone) {
			showMovies(movies);
			// An empty text hides the error line.
			showError("");
		} else if (msg.what == msgNoResult) {
			clearResults();
			showError(getResources().getString(R.string.search_no_result));
		} else if (msg.what == msgRefresh) {
			showMovies(movies);
			showError("");
		} else if (msg.what == msgNoData) {
			showError(getResources().getString(R.string.txt_no_data));
		} else if (msg.what == msgCancel) {
			// An empty next page keeps the page shown, and its number.
			pageIndex--;
		}
		// Every message except the timeout and stale query replies ends with the spinner hidden.
		hideProgress();
	}

	@Override
	public void onClick(View v) {
		if (v.getContentDescription() != null && v.getContentDescription().equals(SearchKeyBoard.keyDescription)) {
			// With the text erased, the grid is cleared and the first search runs again instead of
			// waiting for the timer.
			if (searchKeyBoard.getText() == null || searchKeyBoard.getText().length() == 0) {
				// 删除
				clearResults();
				hideProgress();
				startSearch();
			} else {
				showProgress();
				// A non-empty text only arms the timer; the query itself starts when MSG_TIMEOUT
				// arrives.
				inactivityTimer.reset(InactivityTimer.MODE_ACTIVE);
				showError("");
			}
		}
	}

	/** clear the list of movies and the view as well */
	private void clearResults() {
		if (movies != null && movies.size() > 0) {
			movies.clear();
		}
		if (resultLayout.getChildCount() > 0) {
			resultLayout.removeAllViews();
		}
	}

	/**
	 * display a list of movies in a grid view
	 * 
	 * @param theMovies
	 */
	private void showMovies(List<Movie> theMovies) {
		if (resultLayout.getChildCount() > 0) {
			resultLayout.removeAllViews();
		}
		if (theMovies == null || theMovies.size() == 0) {
			return;
		}
		int movieCount = theMovies.size();
		// Rounds up: 10 movies give 10 / 4 = 2 full rows plus 1 for the remaining 2, so 3 rows.
		final int rows = movieCount / columnCount
				+ ((movieCount % columnCount > 0) ? 1 : 0);

		for (int i = 0; i < rows; i++) {
			FrameLayout layout = (FrameLayout) inflater.inflate(
					R.layout.history_cell, null);
			resultLayout.addView(layout);
			// Row 0 sits at the top; row i is pushed down by i times the 310px dimension.
			if (i > 0) {
				LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params1.setMargins(
						0,
						(int) getResources().getDimension(R.dimen._310px_in720p)
								* i, 0, 0);
				layout.setLayoutParams(params1);
			}

			int max = columnCount;
			if (i == rows - 1) {
				// The last row holds the remainder: with 10 movies, 10 - 2 * 4 = 2 cells.
				max = movieCount - i * columnCount;
			}
			for (int j = 0; j < max; j++) {
				FrameLayout cell = (FrameLayout) inflater.inflate(
						R.layout.layout_history_movie, null);
				LayoutParams params2 = new LayoutParams(
						(int) getResources().getDimension(R.dimen._300px_in720p),
						(int) getResources().getDimension(R.dimen._340px_in720p));
				// The first column uses its own left margin; later columns move right by j times
				// the 200px dimension, less the 10px dimension.
				if (j == 0) {
					params2.setMargins(
							(int) getResources().getDimension(R.dimen._f10px_in720p),
							0, 0, 0);
				} else {
					params2.setMargins(
							(int) getResources().getDimension(R.dimen._200px_in720p) * j
									- (int) getResources().getDimension(
											R.dimen._10px_in720p), 0, 0, 0);
				}
				// Row-major index: row 2, column 1 reads movie 2 * 4 + 1 = 9.
				Movie movie = theMovies.get(i * columnCount + j);

				cell.setLayoutParams(params2);
				cell.setOnFocusChangeListener(this);

				// 设置清晰度
				this.setDefinitionBadge(movie, cell);

				ImageView imgView = (ImageView) cell
						.findViewById(R.id.history_movie_image);
				TextView tvTitle = (TextView) cell.findViewById(R.id.history_movie_textview);
				this.imageLoader.displayImage(imgView, movie
						.getMovieImage());
				tvTitle.setText(movie.getMovieName());
				cell.setOnClickListener(new MovieClickListener(this, movie));


				// Only a page reached by DPAD paging takes focus; a new keyword leaves focus on
				// the keyboard.
				if (focusFirstCell && i == 0 && j == 0) {
					cell.requestFocus(); // focus on the first cell
				}
				layout.addView(cell);
			}
		}
	}

	/**
	 * 设置清晰度角标
	 */
	private void setDefinitionBadge(Movie movie, FrameLayout cell) {
		int definition = movie.getDefinition();
		ImageView imgDef = (ImageView)cell.findViewById(R.id.imgDef);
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

	/** whether refresh focuses on the first cell */
	private boolean focusFirstCell = false;

	/** search again with new keyword */
	private void searchKeyword() {
		// check network status
		if (!this.checkNetwork(true, this)) {
			return;
		}
		// initialize current page index
		pageIndex = 1;

		// fetch new keyword
		String query = searchKeyBoard.getText();
		// validate key word
		if (query == null || query.length() <= 0) {
			// An empty keyword starts no query, although pageIndex has already been reset to 1.
			return;
		}
		// refresh list
		this.showProgress();
		// Results of a new keyword must not pull focus away from the keyboard.
		focusFirstCell = false;
		new SearchQueryThread(this, query, pageIndex, this.pageSize).start();
	}

	/**
	 * Set by onFocusChange on the grid cells; onKeyDown only pages while it is true.
	 */
	private boolean gridFocused = false; // by default, top of grid view is not focused

	/** show/hide error message at the bottom of page */
	private synchronized void showError(String errorMessage) {
		TextView tvError = (TextView) this.findViewById(R.id.search_txtError);
		// null and the empty string both hide the error line.
		if (errorMessage == null || errorMessage.length() == 0) {
			tvError.setVisibility(View.GONE);
		} else {
			tvError.setVisibility(View.VISIBLE);
			tvError.setText(errorMessage);
		}
	}

	/** when the focus is changed, certain cell and display status will change as well */
	public void onFocusChange(View v, boolean hasFocus) {
		// animation with focus change
		ScaleAnimation scaleAnimation = null;
		if (v != null) {
			if (hasFocus) {
				gridFocused = true;
				// A focused cell grows to 110% around its centre over 200 ms, and fillAfter keeps
				// it enlarged.
				scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setAnimationListener(new SearchAnimationListener(this, v));
			} else {
				gridFocused = false;
				scaleAnimation = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				// hide background image
				View bgView = v.findViewById(R.id.history_movie_bg);
				// A cell losing focus drops its background and the image padding while it shrinks
				// back to 100%.
				if (bgView != null) { bgView.setVisibility(View.GONE); }
				v.findViewById(R.id.history_movie_image).setPadding(0, 0, 0, 0);
			}
			scaleAnimation.setDuration(200L);
			scaleAnimation.setFillAfter(true);
			v.startAnimation(scaleAnimation);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// MENU opens FilterActivity and closes the search screen, consuming the key.
		if (keyCode == KeyEvent.KEYCODE_MENU){
			Intent intent = new Intent();
			intent.setClass(this, FilterActivity.class);
			startActivity(intent);
			finish();
			return true;
		} else {
			// Any other key resets the timer with MODE_NONE, unlike keyboard clicks, which use
			// MODE_ACTIVE.
			inactivityTimer.reset(InactivityTimer.MODE_NONE);
		}
		if (gridFocused && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// Paging down needs a full page below the last page: on page 6, or with 30 results,
			// nothing is requested.
			if (pageIndex < maxPageIndex && movies.size() == pageSize) {
				String query = searchKeyBoard.getText();
				// With no text there is nothing to page through, so the key is consumed.
				if (query.equals("")) {
					return true;
				}
				pageIndex = pageIndex + 1;
				focusFirstCell = true;
				new SearchQueryThread(this, query, pageIndex, this.pageSize).start();
			}
		}
		if (gridFocused && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// Paging up stops at page 1; the earlier page is fetched again rather than kept.
			if (pageIndex > 1) {
				String query = searchKeyBoard.getText();
				pageIndex = pageIndex - 1;
				focusFirstCell = true;
				new SearchQueryThread(this, query, pageIndex, this.pageSize).start();
			}
		}
		// The key is still passed on, so focus keeps moving within the grid.
		return super.onKeyDown(keyCode, event);
	}

	/** show loading progress */
	private void showProgress() {
		// The spinner is made visible and loops the loading animation until hideProgress clears
		// it.
		ImageView img = (ImageView) this.findViewById(R.id.search_image_progress);
		img.setVisibility(View.VISIBLE);
		Animation mLoadingAnim = AnimationUtils.loadAnimation(this,
				R.anim.player_loading);
		mLoadingAnim.setInterpolator(new LinearInterpolator());
		img.startAnimation(mLoadingAnim);
	}

	/**
	 * hide progress view
	 */
	private void hideProgress() {
		ImageView img = (ImageView) this.findViewById(R.id.search_image_progress);
		img.setAnimation(null);
		img.setVisibility(View.INVISIBLE);
	}

}
