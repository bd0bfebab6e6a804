/*
 * Runs the home screen: a row of six tabs, a clock, search and info buttons, and background work
 * for posters and updates. onCreate picks a writable cache directory, builds the views and starts
 * a poster download when none has run yet that day. After a 4000 ms delay it reveals the tabs and
 * starts the clock and the update check. Left and right keys move between tabs through two handler
 * messages: 1 plays the exit animation and 2, 50 ms later, plays the entry animation and commits
 * the new selection, with selectedTab and focusTab carrying the move between them. Choosing a tab
 * starts its activity, and back must be pressed twice within two seconds to leave.
 */
package tv.galnotec.movie.act;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import tv.galnotec.movie.R;
import tv.galnotec.movie.message.MessageService;
import tv.galnotec.movie.net.MySystemParams;
import tv.galnotec.movie.net.UpdateManager;
import tv.galnotec.movie.net.Version;
import tv.galnotec.movie.tools.ImageCache;
import tv.galnotec.movie.tools.InstallReceiver;
import tv.galnotec.movie.tools.PreferenceUtil;
import tv.galnotec.movie.view.TabSelectListener;
import tv.galnotec.movie.view.YFTabWidget;

public class Act_Main extends BaseActivity implements View.OnClickListener,TabSelectListener{
	
	private YFTabWidget tabWidget;
	private int selectedTab = 0;
	private int focusTab = 0;
	private TextView timeText;
	private SimpleDateFormat timeFormat;
	private ImageView searchButton;
	private ImageView infoButton;
	ImageCache posterLoader;
	private String cachePath;
	private InstallReceiver installReceiver;
	private Toast toast;
	MessageService messageService;
	private ServiceConnection serviceConnection;
	/**
	 * Last poster download day as yyyy-MM-dd text, read from and written to preferences by
	 * isDownloadDue.
	 */
	String downloadDate;

	private ProgressBar updateProgress;
	
	/**
	 * What codes for handler messages: 12 clears exitPending and 14 reveals the main content.
	 */
	private final int resetExitMessage = 12;
	private final int showMainMessage = 14;
	UpdateManager updateManager = null;
	Version latestVersion = null;
	/**
	 * Set by the first back press and cleared by message 12 two seconds later; a back press while
	 * it is set finishes the activity.
	 */
	private boolean exitPending = false;
	/**
	 * Indexed by tab position 0 to 5 in the same order as onTabSelected; normalIcons is put back
	 * on a tab losing selection, and selectedIcons is used on the newly focused tab when no cached
	 * poster loads.
	 */
	private int[] normalIcons = { R.drawable.update_default,
			R.drawable.async_default, R.drawable.random_default,
			R.drawable.vipfree_default, R.drawable.special_default,
			R.drawable.history_media_default };
	private int[] selectedIcons = { R.drawable.update_show_default,
			R.drawable.async_show_default, R.drawable.random_show_default,
			R.drawable.vipfree_show_default, R.drawable.special_show_default,
			R.drawable.history_media_show };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cachePath = getCachePath();
		initScreen();
		registerPackageReceiver();
		MobclickAgent.updateOnlineConfig(this);
		// Sets the analytics session continuation gap to five minutes.
		MobclickAgent.setSessionContinueMillis(5 * 60 * 1000);
	}
	
	/**
	 * Returns the external storage root with a trailing slash when it is readable and writable.
	 * Otherwise it returns the app's directory under the data partition, with a slash, if that is
	 * readable and writable, and an empty string if neither is. Callers append relative cache
	 * paths such as xiaoV/cache/poster/1/0 to the result.
	 */
	private String getCachePath(){
		String sdCard = Environment.getExternalStorageDirectory().getPath();
		File filesPath = new File(sdCard);
		String checkPath = "";
		if (filesPath.canRead() && filesPath.canWrite()) {
			checkPath = sdCard+"/" ;
		} else {
			checkPath = Environment.getDataDirectory().getAbsolutePath()+"/data/tv.galnotec.movie";
			filesPath = new File(checkPath);
			if(filesPath.canRead() && filesPath.canWrite()){
				checkPath = checkPath+"/";
			} else {
				checkPath = "";
			}
		}		
		return checkPath;
	}
	
	public void bindMessageService(){
		// One binding serves the screen from its first resume; onDestroy unbinds it.
		if (serviceConnection != null) {
			return;
		}
		serviceConnection = new MainServiceConnection(this);
		Intent intent = new Intent(this, MessageService.class);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/** 目录资源初始化 */
	protected void initScreen() {
		setContentView(R.layout.act_main);
		Log.d("systemparams", MySystemParams.getNewInstance(this).toString());
		checkNetwork(true, this);
		initViews();
		checkDailyDownload();
		// The loader stays up for 4000 ms before showMainMessage swaps in the tabs and action bar.
		handler.sendEmptyMessageDelayed(showMainMessage, 4000);
	}
	
	/**每天进行海报下载检查
	 */
	private void checkDailyDownload() {
		if(isDownloadDue()) {
			PosterDownloadThread download = new PosterDownloadThread(this);
			download.start();
		}
	}
	
	/**最新海报下载日期是否早于当前日期
	 */
	private boolean isDownloadDue() {
		// Returns true and stores today when the stored date is empty or at least one day before
		// today; otherwise returns false and keeps the stored date.
		boolean result = true;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String today = format.format(new Date());
		downloadDate = PreferenceUtil.getStringPreference(this, "data", "downloadDate");
		if(!downloadDate.equals("")){
			if(daysBetween(today,downloadDate)>=1){
				PreferenceUtil.putStringPreference(this, "data", "downloadDate",today);
			}else{
				result = false;
			}
		}else{
			PreferenceUtil.putStringPreference(this, "data", "downloadDate",today);
		}
		Log.d("download",String.valueOf(result));
		return result; 
	}

	/**
	 * Whole days from download to current, truncated toward zero; consecutive days give 1 and a
	 * stored date after today gives a negative value. A parse failure is printed and yields 0,
	 * which makes isDownloadDue skip the download.
	 */
	private long daysBetween(String current,String download){  
		    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		    long between_days=0;
		    try {  
		        Date from = format.parse(current);  
		        Date to = format.parse(download);  
		        long time=from.getTime()-to.getTime();  
		        between_days=time/(1000*60*60*24);  
		    } catch (Exception e) {  
		        e.printStackTrace();  
		    } 
		    return between_days;
    }  

	public void showMainContent(){		
		// The update check starts only once the main content is shown, not at onCreate.
		startPreload();
		findViewById(R.id.act_image_loader).setVisibility(View.GONE);
		findViewById(R.id.act_main_actionbar).setVisibility(View.VISIBLE);
		findViewById(R.id.yftab).setVisibility(View.VISIBLE);
		// Focus goes to the last selected tab, which is 0 on first show.
		tabWidget.getChildAt(selectedTab).requestFocus();
		// 开始刷新时间显示
		handler.sendEmptyMessage(10);	
		// Tab 0 gets its cached poster from cachePath plus xiaoV/cache/poster/1/0 when that file
		// loads; otherwise its layout image stays.
		final Bitmap poster = ImageCache.loadBitmapFile(new StringBuilder(cachePath)
		.append("xiaoV/cache/poster/1")
		.append("/").append(String.valueOf(0)).toString());
		if (poster != null) {
			((ImageButton) findViewById(R.id.image_update_show))
			.setImageBitmap(poster);
		}
	
	}

	/** 显示软件信息框 */
	private void showUpdateDialog(Context context, int themeId, int layoutId) {
		// Opens the about dialog at a fixed pixel offset and size taken from dimension resources,
		// at 0.8 alpha, and shows the installed version name. The install button is enabled only
		// when latestVersion is known and newer; otherwise the button shows the latest-version
		// text on a transparent background.
		final Dialog dialog = new Dialog(context, themeId);
		dialog.setContentView(layoutId);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.TOP | Gravity.LEFT);

		params.x = this.getResources().getDimensionPixelSize(
				R.dimen._360px_in720p);
		params.y = this.getResources().getDimensionPixelSize(
				R.dimen._135px_in720p);
		params.width = this.getResources().getDimensionPixelSize(
				R.dimen._540px_in720p);
		params.height = this.getResources().getDimensionPixelSize(
				R.dimen._395px_in720p);
		params.alpha = 0.8f;

		window.setAttributes(params);

		Button btnUpdate = (Button) dialog.findViewById(R.id.btn_update);
		TextView txtVersion = (TextView) dialog.findViewById(R.id.txt_version);
		txtVersion.setText(getVersionName());
		btnUpdate.setOnClickListener(new InstallClickListener(this,
				dialog));
		if (latestVersion != null) {
			// Version names are compared part by part as numbers. Install is enabled only when
			// the installed version is older than the latest one.
			if (UpdateManager.compareVersions(this.getVersionName(), latestVersion.getVersionName()) < 0) {
				btnUpdate.setEnabled(true);
			} else {
				btnUpdate.setEnabled(false);
				btnUpdate.setText(R.string.soft_update_lastest);
				btnUpdate.setBackgroundColor(Color.TRANSPARENT);
			}
		} else {
			btnUpdate.setEnabled(false);
			btnUpdate.setText(R.string.soft_update_lastest);
			btnUpdate.setBackgroundColor(Color.TRANSPARENT);
		}
		dialog.show();
	}

	/**
	 * Listens for package added, changed, replaced and removed broadcasts; these carry package
	 * URIs, so the package data scheme is needed for the filter to match. The receiver is
	 * unregistered in onDestroy.
	 */
	protected void registerPackageReceiver() {
		installReceiver = new InstallReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(installReceiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(installReceiver != null)
			unregisterReceiver(installReceiver);
		// When a service instance has been set, its message is hidden before the binding is
		// released.
		if(messageService != null)
			messageService.hideMessage();
		if(serviceConnection != null)
			unbindService(serviceConnection);
	}

	/**
	 * 启动升级检查
	 */
	protected void startPreload() {
		// 自动升级
		UpdateCheckThread updateCheckThread = new UpdateCheckThread(this);
		updateCheckThread.start();
	}

	/**
	 * 加载菜单按钮操作
	 */
	public void initViews() {
		// Message 101 shows this bar with msg.arg1 as its progress and message 102 hides it.
		updateProgress = (ProgressBar) findViewById(R.id.update_progress);
		
		tabWidget = (YFTabWidget) findViewById(R.id.yftab);
		tabWidget.setTabSelectionListener(this);
		searchButton = (ImageView) findViewById(R.id.act_main_search);
		infoButton = (ImageView) findViewById(R.id.act_main_info);
		searchButton.setOnClickListener(this);
		infoButton.setOnClickListener(this);
		timeText = (TextView) findViewById(R.id.act_main_time);
		timeFormat = new SimpleDateFormat("HH:mm");
		
		View loader = findViewById(R.id.alpha_load);
		Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_loader_display);
		// Plays the loader's display animation during the 4000 ms startup delay.
		loader.startAnimation(loadAnimation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		bindMessageService();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 监听左右按钮 ，触发tab动画 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both indices start at the current tab; focusTab then moves one step, staying between 0
		// and the last child, and message 1 is posted only when it moved. E.g. on tab 2 a right
		// press sets focusTab to 3, while a left press on tab 0 posts nothing.
		selectedTab = tabWidget.getCurrentTab();
		focusTab = selectedTab;

		if (tabWidget.hasFocus() && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (selectedTab != 0) {
				focusTab--;
				handler.sendEmptyMessage(1);
			}
		} else if (tabWidget.hasFocus()
				&& keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (selectedTab < tabWidget.getChildCount() - 1) {
				focusTab++;
				handler.sendEmptyMessage(1);
			}
		}

		// Left on the search button is consumed here, so the default handling never moves focus
		// away from it that way; other keys go on to the down, back or default branches.
		if (!searchButton.hasFocus()
				|| keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
			// Down returns focus to the selected tab, then the key still reaches the default
			// handling.
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				tabWidget.getChildAt(selectedTab).requestFocus();
			}else if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back needs two presses within 2000 ms: the first shows the exit tip and sets
				// exitPending, the second finishes the activity.
				if (exitPending) {
					finish();
					return true;
				}
				exitPending = true;
				showToast(super.getResources().getString(
						R.string.wobo_player_exit_tip));
				handler.sendEmptyMessageDelayed(resetExitMessage, 2000);
				return true;
			}
			return super.onKeyDown(keyCode, event);
		} else {
			return true;
		}
	}

	private View createToastView() {
		LayoutInflater mLayoutInflater;
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mLayoutInflater.inflate(R.layout.toast, null);
		v.setBackgroundResource(R.drawable.toast_background);
		return v;
	}

	/**
	 * The toast and its inflated view are built once and reused, so later calls only replace the
	 * text.
	 */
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

	/**
	 * Needs selectedTab and focusTab already set by onKeyDown. The exit animations mirror each
	 * other depending on which way focus moved, and message 2 follows 50 ms later for the entry
	 * step.
	 */
	public void animateTabOut() {
		// 判断动作方向
		if (focusTab > selectedTab) {
			tabWidget.getChildAt(selectedTab).setAnimation(
					AnimationUtils.loadAnimation(this,
							R.anim.tab_left_exit_anim));
			tabWidget.getChildAt(focusTab).setAnimation(
					AnimationUtils.loadAnimation(this,
							R.anim.tab_right_exit_anim));
		} else {
			tabWidget.getChildAt(selectedTab).setAnimation(
					AnimationUtils.loadAnimation(this,
							R.anim.tab_right_exit_anim));
			tabWidget.getChildAt(focusTab).setAnimation(
					AnimationUtils.loadAnimation(this,
							R.anim.tab_left_exit_anim));
		}

		handler.sendEmptyMessageDelayed(2, 50);
		tabWidget.invalidate();
	}

	/**
	 * Puts the normal icon back on the old tab and gives the new tab its cached poster, or its
	 * selected icon when the file does not load. It then plays the mirrored enter animations and
	 * records focusTab as the widget's selected tab before focusing it. E.g. moving from tab 1 to
	 * tab 2 loads cachePath plus xiaoV/cache/poster/1/2.
	 */
	public void animateTabIn() {
		((ImageButton) tabWidget.getChildAt(selectedTab))
				.setImageResource(normalIcons[selectedTab]);
		final Bitmap poster = ImageCache.loadBitmapFile(new StringBuilder(cachePath)
		.append("xiaoV/cache/poster/1")
		.append("/").append(String.valueOf(focusTab)).toString());
		if (poster != null) {
			((ImageButton) tabWidget.getChildAt(focusTab)).setImageBitmap(poster);
		} else {
			((ImageButton) tabWidget.getChildAt(focusTab))
					.setImageResource(selectedIcons[focusTab]);
		}

		if (focusTab > selectedTab) {
			tabWidget.getChildAt(selectedTab).setAnimation(
					AnimationUtils.loadAnimation(this,
							R.anim.tab_left_enter_anim));
			tabWidget.getChildAt(focusTab).setAnimation(
					AnimationUtils.loadAnimation(this,
							R.anim.tab_right_enter_anim));
		} else {
			tabWidget.getChildAt(selectedTab).setAnimation(
					AnimationUtils.loadAnimation(this,
							R.anim.tab_right_enter_anim));
			tabWidget.getChildAt(focusTab).setAnimation(
					AnimationUtils.loadAnimation(this,
							R.anim.tab_left_enter_anim));
		}

		tabWidget.setmSelectedTab(focusTab);
		tabWidget.getChildAt(focusTab).requestFocus();
		tabWidget.invalidate();
	}

	@Override
	protected void onMessage(Message msg) {
		switch (msg.what) {
		case 1: // tab退出动画
			animateTabOut();
			break;
		case 2: // tab进入动画
			animateTabIn();
			break;
		case 10: // 刷新时间
			String time = timeFormat.format(new Date());
			timeText.setText(time);
			// Re-posts itself, so once showMainContent sends the first 10 the HH:mm clock
			// refreshes every 2000 ms.
			handler.sendEmptyMessageDelayed(10, 2000);
			break;
		case 101: // 升级下载进度
			updateProgress.setVisibility(View.VISIBLE);
			updateProgress.setProgress(msg.arg1);
			break;
		case 102:
			updateProgress.setVisibility(View.INVISIBLE);
			break;
		case resetExitMessage:
			exitPending = false;
			break;
		case showMainMessage:
			showMainContent();
			break;
		case 11: // 检查升级
			// The update prompt is skipped when the stored notRemindVersion is not older than the
			// latest version.
			String notRemindVersion = (String) PreferenceUtil.getPreference(this, "data",
					"notRemindVersion");
			// Dereferences latestVersion and updateManager, so both must be set before message 11
			// is posted; with no stored notRemindVersion the update check runs.
			if(notRemindVersion != null){
				if(UpdateManager.compareVersions(notRemindVersion, latestVersion.getVersionName()) < 0){
					updateManager.checkUpdate();
				}
			}else{
				updateManager.checkUpdate();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Returns the versionName of the package named in code, or null when that package is not
	 * found.
	 */
	private String getVersionName() {
		String vname = null;
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo("tv.galnotec.movie", 0);
			vname = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return vname;
	}

	@Override
	public void onTabSelected(View v, int position, boolean focused) {
		Intent intent = new Intent();
		switch (position) {
		case 0:
			MobclickAgent.onEvent(this,"lastMovie");
			intent.setClass(this, LastMovieActivity.class);
			break;
		case 1:
			MobclickAgent.onEvent(this, "asyncMovie");
			intent.setClass(this, Act_Async.class);
			break;
		case 2:
			MobclickAgent.onEvent(this, "randomMovie");
			intent.setClass(this, Act_Random.class);			
			break;
		case 3:
			MobclickAgent.onEvent(this, "vipMovie");
			intent.setClass(this, ClassicActivity.class);
			break;
		case 4:
			MobclickAgent.onEvent(this, "specialMovie");
			intent.setClass(this, SpecialMainActivity.class);
			break;
		case 5:
			MobclickAgent.onEvent(this,"history");
			intent.setClass(this, HistoryActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Search opens SearchActivity; info opens the about dialog with its update state.
		if (v.getId() == R.id.act_main_search) {
			MobclickAgent.onEvent(this,"search");
			Intent intent = new Intent();
			intent.setClass(this, SearchActivity.class);
			startActivity(intent);
		}else
		if (v.getId() == R.id.act_main_info) {
			MobclickAgent.onEvent(this, "appInfo");
			showUpdateDialog(this, R.style.WoboDialog, R.layout.about_dialog);
		}

	}
}
