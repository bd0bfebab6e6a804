/*
 * Shows one movie at a time from a loaded list, with its details and its poster as the screen
 * background, and steps through the list with the left and right keys. movieIndex is saved to
 * preferences in onPause and read back on creation, so the same movie returns. onMessage shows the
 * current movie on message 2, opens the play list from the static playParams on 3, shows a
 * reminder toast on 4 and an error on 6. A click on the error text reloads the list.
 */
package tv.galnotec.movie.act;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import tv.galnotec.movie.R;
import tv.galnotec.movie.model.MovieInfo;
import tv.galnotec.movie.net.Movie;
import tv.galnotec.movie.net.Resource;
import tv.galnotec.movie.tools.PreferenceUtil;

public class Act_Random extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so it is shared by every instance; message 3 opens the play list with whatever it
	 * holds at that moment.
	 */
	static MovieInfo playParams;
	Movie currentMovie;
	private TextView movieName;
	private TextView gradeScore;
	private TextView movieDetails;
	private TextView movieActors;
	private TextView movieType;
	private ImageButton nextButton;
	private ImageButton playButton;
	private RelativeLayout background;
	List<Resource> resources;
	List<Movie> movies;
	/**
	 * Index into movies, kept between 0 and size minus 1 by onKeyDown and saved under
	 * system/random_position in onPause.
	 */
	int movieIndex = 0;
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkNetwork(true, this);
		initLayout();
		// Sets a loading image on the whole window; showMovie later draws the movie poster into
		// the background layout.
		this.getWindow().getDecorView()
				.setBackgroundResource(R.drawable.random_load_default);
	}

	protected void initLayout() {
		setContentView(R.layout.activity_random);
		background = (RelativeLayout) findViewById(R.id.random_background);

		Object objIndex = PreferenceUtil.getPreference(this,
				"system", "random_position");
		if (objIndex != null) {
			// The cast needs an Integer, which is the type onPause writes.
			movieIndex = (Integer) objIndex;
			// A stored index of 100 or more resets to 0. A smaller index that is past the end of
			// the list is reset once the list has loaded.
			if (movieIndex >= 100) {
				movieIndex = 0;
			}
		}
		setupLoaderWithPage(R.drawable.default_null,
				R.drawable.random_load_fail, true, this);
		bindViews();
		loadMovies();

	}

	public void loadMovies() {
		RandomMovieLoadThread load = new RandomMovieLoadThread(Act_Random.this);
		load.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PreferenceUtil.putPreference(Act_Random.this,
				"system",
				"random_position", Integer.valueOf(movieIndex));
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Arrows wrap around: with 5 movies, right at index 4 goes to -1 and then 0, and left at 0
		// goes to 5 and then 4. Keys still reach the default handler after stepping.
		if (movies != null && movies.size() > 0) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (movieIndex == movies.size() - 1) {
					movieIndex = -1;
				}
				movieIndex++;
				showCurrentMovie();
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (movieIndex == 0) {
					movieIndex = movies.size();
				}
				movieIndex--;
				showCurrentMovie();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		case 2: // 显示当前电影
			// An empty string hides the error text before the details are shown.
			showError("");
			showMovie(currentMovie);
			break;
		case 3: // 打开播放列表
			LoadPlayList loadPlayList = new LoadPlayList(Act_Random.this, playParams, true);
			loadPlayList.show();
			break;
		case 4:
			showToast(getResources().getString(R.string.random_reminder));
			break;
		case 6: // 内容加载出错
			showError(getResources().getString(R.string.async_content_error));
			break;
		default:
			break;
		}

	}

	private View createToastView() {
		LayoutInflater mLayoutInflater;
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mLayoutInflater.inflate(R.layout.toast, null);
		v.setBackgroundResource(R.drawable.toast_background);
		return v;
	}

	private void showToast(String msg) {
		if (toast == null) {
			View v = createToastView();
			toast = new Toast(this);
			toast.setView(v);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
		}
		TextView tv = (TextView) toast.getView().findViewById(R.id.message);
		tv.setText(msg);
		toast.show();
	}

	public void bindViews() {
		nextButton = (ImageButton) findViewById(R.id.movie_next);
		nextButton.setOnClickListener(new NextRandomClickListener(this));
		nextButton.requestFocus();

		playButton = (ImageButton) findViewById(R.id.movie_play);
		playButton.setOnClickListener(new PlayClickListener(this));

		movieName = (TextView) findViewById(R.id.movie_name);
		gradeScore = (TextView) findViewById(R.id.grade_score);
		movieDetails = (TextView) findViewById(R.id.movie_details);
		movieType = (TextView) findViewById(R.id.movie_type);
		movieActors = (TextView) findViewById(R.id.movie_actors);

	}

	protected void showMovie(Movie movie) {
		if (movie == null) {
			Toast.makeText(this, R.string.random_load_error, Toast.LENGTH_SHORT).show();
		}
		try {
			movieName.setText(movie.getMovieName());
			gradeScore.setText(formatRating(movie.getMovieRating())+getResources().getString(R.string.movie_grade));
			String content = movie.getMovieDetail();
			// Empty detail clears the view, so an earlier movie's text does not remain.
			if ((content != null) && (!content.equals(""))) {
				//去掉内容标签
				String tmp = Html.fromHtml(content).toString();
				//判断是否有全角空白
				if(tmp.startsWith("\u3000")){
					movieDetails.setText(Html.fromHtml(content));
				}else{
					movieDetails.setText("\t\t"+tmp);	
				}
			} else {
				movieDetails.setText("");
			}
			movieType.setText(movie.getMovieCategory());
			movieActors.setText(getResources().getString(R.string.movie_actors) +movie.getMovieActors());
			// The poster is loaded into the background layout through the inherited imageLoader.
			imageLoader.displayImage(background, movie.getMovieImage());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showCurrentMovie() {
		// An index past the end of the list shows nothing; a null entry posts message 5 instead of
		// 2.
		if (movieIndex < movies.size()) {
			currentMovie = movies.get(movieIndex);
			if (currentMovie != null) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	}
	
	/**
	 * Null or empty hides the error text; any other text shows it, focuses it and makes a click on
	 * it reload the list.
	 */
	private synchronized void showError(String error) {
		TextView txtError = (TextView) findViewById(R.id.random_txtError);
		if(error == null || error.length() == 0) {
			txtError.setVisibility(TextView.GONE);
		} else {
			txtError.setVisibility(TextView.VISIBLE);
			txtError.requestFocus();
			txtError.setText(error);
			txtError.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The error text is the only view given this listener in this class, so a click on it
		// restarts the load thread.
		loadMovies();
	}
}
