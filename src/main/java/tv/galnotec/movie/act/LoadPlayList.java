/*
 * Loading dialog that resolves a movie's play source before playback. onCreate sets the URL as the
 * message, creates a PlayListHandler that is kept in the static playHandler and in callback, sizes
 * the window, starts AdvertLoadThread, runs ResourceResolveRunnable on a new thread and records
 * startTime. proceed then hands movieInfo to the callback if one was given, or opens
 * MoviePlayerActivity with movieInfo serialized as JSON. finished is raised on back or stop.
 */
package tv.galnotec.movie.act;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.image.loader.ImageLoader;
import com.google.gson.Gson;

import tv.galnotec.movie.R;
import tv.galnotec.movie.net.Advert;
import tv.galnotec.movie.model.MovieInfo;
import tv.galnotec.movie.model.MovieInfoCallback;
import tv.galnotec.movie.model.PlayInfo;
import tv.galnotec.movie.tools.DefinitionConstants;
import tv.galnotec.movie.tools.ImageCache;
import tv.galnotec.movie.view.MyDialog;

public class LoadPlayList extends WoboLoading {

	private final int STATE_IDLE = 0;
	private final int STATE_READY = 1;
	private final int REQUEST_CODE = 2014;

	/**
	 * Raised by onBackPressed and onStop and never reset in this class.
	 */
	boolean finished = false;

	private Toast toast;
	int retryCount = 0;

	int failures = 0;
	/**
	 * The handler made by the most recent instance's onCreate, which also takes it as its timeout
	 * callback.
	 */
	static Handler playHandler;
	Context context;
	MovieInfo movieInfo;
	private MovieInfoCallback movieInfoCallback;
	/**
	 * Built once per instance with this dialog; each onCreate runs it on a fresh thread.
	 */
	Runnable loadTask = new ResourceResolveRunnable(this);
	boolean autoPlay;
	ImageLoader loader;
	private ImageCache imageCache;
	Advert advert;
	long startTime;
	long resolvedTime;
	MediaPlayer mediaPlayer;

	/**
	 * Only this constructor sets the callback and the media player; the other two leave
	 * movieInfoCallback null, so proceed starts the player activity itself.
	 */
	public LoadPlayList(Context context, MovieInfoCallback callback, boolean autoplay, MovieInfo movieInfo, MediaPlayer mediaPlayer) {
		super(context, playHandler);
		this.context = context;
		this.movieInfo = movieInfo;
		this.movieInfoCallback = callback;
		autoPlay = autoplay;
		this.mediaPlayer = mediaPlayer;
	}

	public LoadPlayList(Context context, MovieInfo movieInfo) {
		super(context, playHandler);
		this.context = context;
		this.movieInfo = movieInfo;
	}

	public LoadPlayList(Context context, MovieInfo movieInfo, boolean autoPlay) {
		super(context, playHandler);
		this.context = context;
		this.movieInfo = movieInfo;
		this.autoPlay = autoPlay;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		setMessage(movieInfo.getUrl());

		super.onCreate(savedInstanceState);

		// Replaces the callback handed to the superclass with the handler made for this instance.
		playHandler = new PlayListHandler(this);
		callback = playHandler;

		// 设置窗口属性
		setupWindow();

		// Resolving runs off the UI thread; startTime is taken just after the thread starts.
		new Thread(loadTask).start();
		startTime = System.currentTimeMillis();
	}

	public void setupWindow() {
		Window window = this.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		window.setBackgroundDrawableResource(R.color.player_background);
		window.setGravity(Gravity.CENTER);
		// The advert thread starts here, so each call to setupWindow starts another one.
		startLoading();
	}

	protected View createToastView() {
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View toastView = inflate.inflate(R.layout.toast, null);
		toastView.setBackgroundResource(R.drawable.toast_background);
		return toastView;
	}

	protected void showToast(String msg) {
		if (null == toast) {
			View view = this.createToastView();
			toast = new Toast(context);
			toast.setView(view);
			// The toast is built once and later calls only replace its
			// text.
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
		}
		TextView text = (TextView) toast.getView().findViewById(R.id.message);
		text.setText(msg);
		toast.show();
	}

	private void startLoading() {
		new AdvertLoadThread(this).start();
	}

	/**
	 * A user-chosen definition (anything but "") wins, and an empty list leaves the source
	 * untouched.
	 */
	void changedPlayUrl(PlayInfo info) {
		// 使用用户指定的清晰度，否则自动选择，目前优先选择超清，其次高清，最后普清

		if (!"".equals(movieInfo.getDefinition())) {
			// A null definition also returns here, because only "" passes the check.
			return;
		}

		if (null == info.getFormatList() || info.getFormatList().size() == 0) {
			return;
		}

		// Formats are upper-cased and joined with commas, e.g. ["hd", "sd"] becomes "HD,SD,"; the
		// checks below search this string, so list order doesn't matter.
		String definition = "";
		for (String def : info.getFormatList()) {
			definition = definition + def.toUpperCase() + ",";
		}

		// Substring search: SC wins over HD whenever both occur, and SD is set when neither does,
		// even if SD is not listed.
		if (definition.indexOf(DefinitionConstants.DEFINITION_SC) >= 0) {
			movieInfo.getCurrentResource().setDefinition(DefinitionConstants.DEFINITION_SC);
		} else if (definition.indexOf(DefinitionConstants.DEFINITION_HD) >= 0) {
			movieInfo.getCurrentResource().setDefinition(DefinitionConstants.DEFINITION_HD);
		} else {
			movieInfo.getCurrentResource().setDefinition(DefinitionConstants.DEFINITION_SD);
		}
	}

	/**
	 * 初始化图片加载器
	 */
	public void initImageLoader(int defaultImage, int failedImage, boolean useFrontCache, Context context) {
		// Each call builds a new cache and replaces the loader.
		imageCache = new ImageCache(context, useFrontCache);
		loader = imageCache.getLoader();
		loader.setLoadingImage(defaultImage);
		loader.setLoadFailedImage(defaultImage);
		// -1 skips the extra call with failedImage.
		if (failedImage != -1) {
			loader.setLoadFailedImage(failedImage);
		}
	}

	final void proceed() {
		try {
			String tmpUrl = movieInfo.getUrl();

			if (null == tmpUrl || tmpUrl.isEmpty()) {
				tmpUrl = movieInfo.getUrl();
			}
			movieInfo.setUrl(tmpUrl);

			// The callback exists only when the five-argument constructor was used.
			if (null != movieInfoCallback) {
				movieInfoCallback.onMovieInfoLoaded(movieInfo);
			} else {
				startPlayerActivity();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void startPlayerActivity() {
		Intent intent = new Intent();
		intent.setClass(getContext(), MoviePlayerActivity.class);
		Bundle bundle = new Bundle();
		// The player receives the whole MovieInfo as Gson JSON under the key "json" and must read
		// the same key.
		bundle.putString("json", new Gson().toJson(movieInfo));
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 显示提醒消息框
	 * 
	 * @param message 提醒内容
	 */
	public void showReminder(String message) {
		String titleMessage = this.getContext().getResources().getString(R.string.wobo_player_reminder);
		String leftBtn = this.getContext().getResources().getString(R.string.dialog_confirm_btn_back);
		EmptyClickListener dialogListener = new EmptyClickListener(this);
		// The empty string leaves the second button without text; only the back-labelled button
		// carries text.
		MyDialog dialog = new MyDialog(context, R.style.MyDialog, titleMessage, message, "", leftBtn, dialogListener, R.layout.wobo_dialog);
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		finished = true;
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		finished = true;
		super.onStop();
	}
}
