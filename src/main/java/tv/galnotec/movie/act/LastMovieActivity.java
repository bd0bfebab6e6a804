/*
 * Shows three rows of tiles: sync movies, classic movies under the VIP heading, and special movie
 * groups. onCreate wires focus listeners on the tiles, then starts LastMovieLoadThread behind a
 * spinner. Results come back as messages in onMessage, which hides the spinner and fills the
 * matching row from latestMovies, classicMovies or specialGroups, so each list must be set before
 * its message is handled. Tiles grow on focus and shrink when focus leaves. On MSG_ERROR the rows
 * are hidden and a clickable error text appears; clicking it reloads.
 */
package tv.galnotec.movie.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import tv.galnotec.movie.R;
import tv.galnotec.movie.net.Movie;
import tv.galnotec.movie.net.MovieGroup;
import tv.galnotec.movie.view.ScrollTextView;

public class LastMovieActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Each tile's child views are found by these tag strings through findViewWithTag, so the
	 * layout must tag the cover, focus background and tip views with the same values.
	 */
	public static String TARGET_TAG = "target";
	public static String IMG_TAG = "img";
	public static String BACKGROUND_TAG = "background";
	public static String TIP_TAG = "tip";

	private FrameLayout syncLayout; // 同步院线
	private FrameLayout vipLayout; // vip观影
	private FrameLayout specialLayout; // 特色影院
	private TextView syncTitle;
	private TextView vipTitle;
	private TextView specialTitle;
	private ScrollView scrollView;
	List<Movie> latestMovies; // 同步院线电影列表
	List<Movie> classicMovies; // vip观影电影列表
	List<MovieGroup> specialGroups; // 特色影院组列表
	/**
	 * Must be set before MSG_DETAIL is handled, or getMovieID throws a NullPointerException; only
	 * the movie id is passed on to DetailsMainActivity.
	 */
	private Movie selectedMovie; // 选中的电影，处理MSG_DETAIL时使用
	private final int MSG_SYNC = 1001; // 加载同步院线成功
	private final int MSG_VIP = 1002; // 加载vip观影成功
	private final int MSG_SPECIAL = 1003; // 加载特色影院成功
	private final int MSG_DETAIL = 1004; // 电影详细信息获取成功
	private final int MSG_ERROR = 1005; // 加载最新电影失败

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_last_movie);

		initViews();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		// Every message hides the spinner, including unknown codes that reach the default branch.
		hideLoading();
		switch (msg.what) {
			case MSG_SYNC:
				// An empty string hides the error text, so each successful row clears an error
				// shown earlier.
				showError("");
				fillMovies(syncLayout, latestMovies); // 填充同步院线
				break;
			case MSG_VIP:
				showError("");
				fillMovies(vipLayout, classicMovies); // 填充vip观影
				break;
			case MSG_SPECIAL:
				showError("");
				fillGroups(specialLayout, specialGroups); // 填充特色影院
				break;
			case MSG_DETAIL:// 将电影信息传递给视频详情页
				showError("");
				Bundle bundle = new Bundle();
				Intent intent = new Intent(LastMovieActivity.this, DetailsMainActivity.class);
				bundle.putInt("movieId", selectedMovie.getMovieID());
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case MSG_ERROR:
				showError(getResources().getString(R.string.async_content_error));
				// Only the error path hides the rows; onClick makes them visible again before
				// reloading.
				scrollView.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	private void initViews() {
		// 封面加载时的默认图标为defaulticon
		setupLoader(R.drawable.defaulticon, true, this);

		scrollView = (ScrollView) findViewById(R.id.sv_last_movie);
		View sync = findViewById(R.id.add_sync); // 同步院线
		View vip = findViewById(R.id.add_vip); // vip观影
		View special = findViewById(R.id.add_special); // 特色影院

		syncLayout = (FrameLayout) sync.findViewById(R.id.fl_content);
		bindFocusListeners(syncLayout); // 绑定焦点监听器
		// Only the first sync tile is made focusable and focused here, so the screen opens with
		// focus on it.
		FrameLayout tmp = (FrameLayout) syncLayout.getChildAt(0);
		tmp.setFocusable(true); // 第一个子项获得焦点
		tmp.requestFocus();
		syncTitle = (TextView) sync.findViewById(R.id.txt_topic);
		syncTitle.setText(R.string.async_name); // 页头标题
		
		vipLayout = (FrameLayout) vip.findViewById(R.id.fl_content);
		vipTitle = (TextView) vip.findViewById(R.id.txt_topic);
		bindFocusListeners(vipLayout);
		vipTitle.setText(R.string.txt_classic); // 页头标题
		
		specialLayout = (FrameLayout) special.findViewById(R.id.fl_content);
		specialTitle = (TextView) special.findViewById(R.id.txt_topic);
		specialTitle.setText(R.string.txt_special); // 页头标题
		bindFocusListeners(specialLayout);
	}

	private void bindFocusListeners(FrameLayout section) {
		// Assumes the section has at least six children and that they are FrameLayouts; fewer
		// children make getChildAt return null and the loop throw, and another view type throws
		// ClassCastException.
		for (int i = 0; i < 6; i++) {
			FrameLayout child = (FrameLayout) section.getChildAt(i);
			child.setOnFocusChangeListener(this);
		}
	}

	private void loadData() {
		// The spinner keeps turning until the first message reaches onMessage.
		showLoading();
		new LastMovieLoadThread(this).start(); // 启动任务线程
	}

	/**
	 * 填充电影组信息
	 */
	private void fillGroups(FrameLayout holder, List<MovieGroup> list) {
		// Entries map to tiles by index, so a list longer than the section's children gives a null
		// tile and throws; only the image call is wrapped in try/catch.
		for (int i = 0; i < list.size(); i++) {
			FrameLayout fl = (FrameLayout) holder.getChildAt(i);
			ImageView iv = (ImageView) fl.findViewWithTag(IMG_TAG); // 封面
			try {
				imageLoader.displayImage(iv, list.get(i).getGroupLogo());
			} catch (Exception e) {
				e.printStackTrace();
			}

			ScrollTextView tip = (ScrollTextView) fl.findViewWithTag(TIP_TAG); // 提示语（电影类别提示）
			tip.setText(list.get(i).getGroupName());
			fl.setOnClickListener(new MovieGroupClickListener(this, list.get(i)));
		}
	}

	/**
	 * Same mapping as fillGroups but with no try/catch; each click listener gets only the movie
	 * id.
	 */
	private void fillMovies(FrameLayout holder, List<Movie> list) {
		for (int i = 0; i < list.size(); i++) {
			FrameLayout fl = (FrameLayout) holder.getChildAt(i);
			setDefinitionBadge(list.get(i), fl);
			ImageView iv = (ImageView) fl.findViewWithTag(IMG_TAG); // 封面
			imageLoader.displayImage(iv, list.get(i).getMovieImage());

			ScrollTextView tip = (ScrollTextView) fl.findViewWithTag(TIP_TAG); // 提示语（标题）
			tip.setText(list.get(i).getMovieName());
			fl.setOnClickListener(new LastMovieClickListener(this, list.get(i).getMovieID()));
		}
	}

	private void setDefinitionBadge(Movie movie, FrameLayout fl) {
		int def = movie.getDefinition();

		ImageView imgDef = (ImageView) fl.findViewById(R.id.imgDef);
		// 1 clears the badge, and 2, 3 and 4 pick the hd, sc and 1080 images; any other value
		// leaves whatever image the view already held.
		if (def == 1) {
			imgDef.setImageDrawable(null);
		}
		if (def == 2) {
			imgDef.setImageResource(R.drawable.hd_big);
		}
		if (def == 3) {
			imgDef.setImageResource(R.drawable.sc_big);
		}
		if (def == 4) {
			imgDef.setImageResource(R.drawable.p1080_big);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v != null) {
			ScaleAnimation scaleAnimation;
			if (hasFocus) {
				// Grows the tile to 110% around its centre; the listener receives the view and the
				// focus flag.
				scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setAnimationListener(new LastMovieAnimationListener(this, v, hasFocus));
			} else {
				// Shrinks back from 110% to 100%, while the background is hidden, the cover and
				// badge paddings are zeroed and the tip's scrolling is switched off.
				scaleAnimation = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

				View background = v.findViewWithTag(BACKGROUND_TAG);
				if (background != null)
					background.setVisibility(View.GONE);

				v.findViewWithTag(IMG_TAG).setPadding(0, 0, 0, 0);

				v.findViewById(R.id.imgDef).setPadding(0, 0, 0, 0);

				ScrollTextView tmp = (ScrollTextView) v.findViewWithTag(TIP_TAG);
				tmp.setTextViewFocuse(false);
				tmp.setFocusable(hasFocus);
			}
			scaleAnimation.setDuration(200);
			// Without fillAfter the tile would jump back to its old scale once the 200 ms
			// animation ends.
			scaleAnimation.setFillAfter(true);
			v.startAnimation(scaleAnimation);
		}
	}

	private synchronized void showError(String error) {
		TextView txt = (TextView) findViewById(R.id.latest_txtError);
		// Null or empty hides the text; any other text is shown, takes focus so it can be clicked
		// at once, and routes clicks to onClick.
		if (error == null || error.length() == 0) {
			txt.setVisibility(View.GONE);
		} else {
			txt.setVisibility(View.VISIBLE);
			txt.requestFocus();
			txt.setText(error);
			txt.setOnClickListener(this);
		}
	}

	private void showLoading() {
		ImageView imageView = (ImageView) findViewById(R.id.latest_image_progress);
		imageView.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.player_loading);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		imageView.startAnimation(animation);
	}

	private void hideLoading() {
		ImageView imageView = (ImageView) findViewById(R.id.latest_image_progress);
		// Detaching the animation stops the rotation started in showLoading.
		imageView.setAnimation(null);
		imageView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View view) {
		// The error text is the only view this file registers for clicks; a click hides it, shows
		// the rows and restarts loading.
		TextView txt = (TextView) findViewById(R.id.latest_txtError);
		txt.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
		loadData();
	}
}
