/*
 * Shows every movie of one topic group, chosen by the groupId and groupImg extras that
 * SpecialMainActivity puts in its intent.
 */
package tv.galnotec.movie.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import tv.galnotec.movie.R;
import tv.galnotec.movie.net.Movie;
import tv.galnotec.movie.view.MovieLinearLayout;

/**
 * 专题 得到每一组中的所有视频。
 */
@SuppressLint("HandlerLeak")
public class SpecialListActivity extends BaseActivity {
	private MovieLinearLayout movieLayout;
	private LinearLayout bodyLayout;
	HorizontalScrollView scrollView;
	TextView showText;
	private int groupId;
	private String groupImage;
	private final String groupIdKey = "groupId";
	private final String groupImgKey = "groupImg";
	private SpecialListAdapter adapter = null;
	private final int columnWidth = 560;
	private final int refreshCode = 2333;
	List<Movie> movies = new ArrayList<Movie>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// check network status
		checkNetwork(true, this);
		setContentView(R.layout.act_special_list);
		// Views are looked up before the loader starts, since bodyLayout is needed at the end of
		// onCreate and movieLayout when results arrive.
		initViews();

		// The extras must be present; their keys match the ones SpecialMainActivity writes.
		Bundle bundle = getIntent().getExtras();
		groupId = bundle.getInt(groupIdKey);
		groupImage = bundle.getString(groupImgKey);

		// The load runs off the UI thread. Its result comes back through listHandler to
		// displayMovies().
		SpecialListLoaderThread thread = new SpecialListLoaderThread(
				SpecialListActivity.this, groupId);
		thread.start();

		/* 设置背景图 */
		this.imageLoader.displayImage(bodyLayout, groupImage);
	}

	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		setupLoader(R.drawable.bg, true, this);
		scrollView = (HorizontalScrollView) this.findViewById(R.id.hs_view);
		movieLayout = (MovieLinearLayout) this.findViewById(R.id.movie_layout);
		showText = (TextView) findViewById(R.id.special_list_show_txt);
		bodyLayout = (LinearLayout) findViewById(R.id.bodyBg);
	}

	/** lets the handler show the loaded movies */
	static void displayMovies(SpecialListActivity activity, List<Movie> list) {
		activity.showMovies(list);
	}

	/**
	 * display a list of movies in a grid view
	 * 
	 * @param movies
	 * @return void
	 */
	private void showMovies(List<Movie> movies) {
		// A null list leaves the screen as it was; otherwise a new adapter replaces any earlier
		// one, and its first cell gets focus and selection.
		if (movies != null) {
			adapter = new SpecialListAdapter(this, R.drawable.movie_default);
			adapter.setMovies(movies);
			movieLayout.setAdapter(adapter);
			movieLayout.getChildAt(0).requestFocus();
			movieLayout.setSelection(0);
		}
	}

	/**
	 * Built at construction, so it exists before onCreate starts the loader thread.
	 */
	Handler listHandler = new SpecialListHandler(this);
}
