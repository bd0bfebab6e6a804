/*
 * Decides whether the server's version name is newer than the installed one and, if so, shows a
 * dialog whose OK button either installs an already saved APK or starts a background download.
 * showNoticeDialog calls checkApkExists first, which sets savePath and apkFile; DownloadApkThread
 * and installApk both rely on those fields, so that call must come before any download or install.
 * The download thread streams into a temporary ".v" file and posts DOWNLOADING progress and
 * DOWNLOAD_FINISH messages to the caller's Handler. It then renames the file to apkFile and calls
 * installApk, which opens the package installer only when the archive's package name and
 * signatures match the installed app. The static downloadThread is the shared marker that a
 * download is running.
 */
package tv.galnotec.movie.net;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import tv.galnotec.movie.R;
import tv.galnotec.movie.tools.PreferenceUtil;
import tv.galnotec.movie.view.ClickCallback;
import tv.galnotec.movie.view.MyDialog;

public class UpdateManager {
	/**
	 * Values of Message.what sent to handler; for DOWNLOADING, arg1 carries the percent done.
	 */
	private static final int DOWNLOADING = 101;
	private static final int DOWNLOAD_FINISH = 102;
	Version version;
	/**
	 * Set to the offered version name when the user picks the cancel button, and saved in
	 * preference file "data" under "notRemindVersion"; nothing in this class reads it back.
	 */
	String notRemindVersion = "";
	Handler handler;
	/**
	 * Written by the download thread, holding a percent from 0 upward.
	 */
	int progress;
	File apkFile;
	String savePath;
	Context context;
	/**
	 * Static, so at most one download thread runs across all managers. It is cleared when a
	 * download ends, whether it completes, the file is too large for free space, or it fails.
	 */
	static DownloadApkThread downloadThread;

	public UpdateManager(Context context, Version version, Handler handler) {
		this.context = context;
		this.version = version;
		this.handler = handler;
	}

	// 检查更新
	public void checkUpdate() {
		if (isUpdate()) {
			// 显示提示对话框
			showNoticeDialog();
		}
	}

	// 显示更新程序对话框
	private void showNoticeDialog() {

		// The detail text is parsed as HTML and reduced to plain text for the dialog body.
		String versionName = "新版本" + version.getVersionName();
		String message = Html.fromHtml(version.getVersionDetail()).toString();
		String ok = "";
		// The OK label selects the action. It reads "install" when the file for this version
		// already exists, "update" when no download is running, and otherwise "downloading", a
		// label the click handler below ignores.
		if (checkApkExists()) {
			ok = context.getResources().getString(R.string.soft_update_install);
		} else {
			if (downloadThread == null) {
				ok = context.getResources().getString(
						R.string.soft_update_updatebtn);
			} else {
				ok = context.getResources()
						.getString(R.string.soft_update_downing);
			}
		}

		String cancel = context.getResources().getString(
				R.string.soft_update_notremind);
		ClickCallback callback = new ClickCallback() {

			@Override
			public void onClick(View view) {
				// The action is chosen by comparing the clicked button's label with the resource
				// strings, so the install and update labels must differ for the two branches to
				// stay apart.
				switch (view.getId()) {
				case R.id.dialog_button_ok:
					Button btn = (Button) view;
					String text = (String) btn.getText();
					if (text
							.equals(context.getResources().getString(
									R.string.soft_update_install))) {
						installApk();
					}
					if (text
							.equals(context.getResources().getString(
									R.string.soft_update_updatebtn))) {
						downloadApk();
					}
					break;

				case R.id.dialog_button_cancel:
					notRemindVersion = version.getVersionName();
					PreferenceUtil.putPreference(context, "data",
							"notRemindVersion", notRemindVersion);
					break;

				}

			}

		};

		MyDialog dialog = new MyDialog(context, R.style.MyDialog, versionName,
				message, ok, cancel, callback, R.layout.update_dialog);
		dialog.show();
	}

	final void downloadApk() {
		// A second call while a download runs does nothing, so at most one thread starts.
		if (downloadThread == null) {
			downloadThread = new DownloadApkThread(this);
			downloadThread.start();
		}
	}

	private boolean isUpdate() {
		String serviceVersion = version.getVersionName();
		// A null server version name never offers an update.
		if (serviceVersion != null) {
			String currentVersion = getVersionName();
			// The names are compared part by part as numbers, so installed "1.9" against server
			// "1.10" gives a negative result and so offers an update.
			int result = compareVersions(currentVersion, serviceVersion);
			if (result < 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares version names part by part, numbers as numbers ("1.9" before "1.10") and other parts
	 * as text; a missing part counts as "0".
	 */
	public static int compareVersions(String first, String second) {
		// Splits on literal dots; compareVersions("1.2", "1.2.0") is 0 because the missing third
		// part counts as "0".
		String[] a = first.split("\\.");
		String[] b = second.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			String x = i < a.length ? a[i] : "0";
			String y = i < b.length ? b[i] : "0";
			// Numbers compare by value when both parts are all digits, otherwise by text. For
			// example, "2a" against "10" compares as text, and '2' after '1' makes it positive.
			int result = x.matches("\\d+") && y.matches("\\d+")
					? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y);
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	// 安装APK文件
	final void installApk() {

		// A missing file makes this do nothing.
		if (apkFile.exists()) {
			// A file whose signature does not match is deleted, so checkApkExists reports false
			// next time and the dialog offers a fresh download.
			if (!hasInstalledSignature(apkFile)) {
				apkFile.delete();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	// 检查APK签名是否与当前程序一致
	private boolean hasInstalledSignature(File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
				PackageManager.GET_SIGNATURES);
		// getPackageArchiveInfo gives null for a file it cannot parse; an archive with no
		// signatures or another package name is also rejected.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !"tv.galnotec.movie".equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo("tv.galnotec.movie",
					PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same signatures in the same order in both arrays.
			return installed.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	// 显示更新程序对话框
	public void installNewApk() {
		showNoticeDialog();
	}

	// 获取当前版本号
	private String getVersionName() {
		// Stays null if the package is not found.
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(
					"tv.galnotec.movie", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Returns the free bytes of the chosen storage. It gives 0 when external storage is not
	 * mounted or getSavePath returns the empty string. For example, 1000 free blocks of 4096 bytes
	 * give 4,096,000.
	 */
	public long getAvailaleSize() {
		long availableSize = 0;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File file = null;
			String saveDir = getSavePath();
			if (!saveDir.equals("")) {
				// 判断存储器是否为SD卡，如果不是内置存储器
				if (saveDir.contains("tv.galnotec.movie")) {
					file = new File("/data/data");
				} else {
					file = Environment.getExternalStorageDirectory();
				}
				StatFs sf = new StatFs(file.getPath());
				long blockSize = sf.getBlockSize();
				long availCount = sf.getAvailableBlocks();
				availableSize = availCount * blockSize;
			}
		}
		return availableSize;
	}

	/**
	 * 检查APK文件是否存在
	 */
	public boolean checkApkExists() {
		// Sets the shared savePath and apkFile fields as a side effect.
		savePath = getSavePath();

		// The name is app name plus version name plus ".apk", so app name "app" and version "2.1"
		// give "app2.1.apk".
		apkFile = new File(savePath, version.getAppName()
				+ version.getVersionName() + ".apk");
		return apkFile.exists();
	}

	/**
	 * 获得软件下载路径
	 * 
	 * @return 储存路径
	 */
	public String getSavePath() {
		String saveDir = Environment.getExternalStorageDirectory().getPath();
		File file = new File(saveDir);
		// Uses the "xiaoV/download" folder on external storage when that root is readable and
		// writable, creating the folder if missing. Otherwise it falls back to the app's data
		// folder, or to the empty string if that folder is not usable either.
		if (file.canRead() && file.canWrite()) {
			File dir = new File(saveDir + "/" + "xiaoV/download");
			if (!dir.exists()) { // 建立下载目录
				dir.mkdirs();
			}
			saveDir = saveDir + "/" + "xiaoV/download";
		} else {
			saveDir = Environment.getDataDirectory().getAbsolutePath()
					+ "/data/tv.galnotec.movie/";
			File des = new File(saveDir);
			if (!des.canRead() || !des.canWrite()) {
				saveDir = "";
			}
		}

		return saveDir;
	}

	static class DownloadApkThread extends Thread {
		/**
		 * Gives the thread access to the manager's version, savePath, apkFile, progress and
		 * handler.
		 */
		final UpdateManager manager;

		DownloadApkThread(UpdateManager manager) {
			this.manager = manager;
		}

		@Override
		public void run() {
			// Released in finally, however the download ends.
			HttpURLConnection httpConnection = null;
			InputStream ins = null;
			FileOutputStream fos = null;
			try {
				// If storage is not mounted, nothing is downloaded and the finally block clears
				// the marker.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					URL url = new URL(manager.version.getApkUrl());

					httpConnection = (HttpURLConnection) url
							.openConnection();
					httpConnection.connect();

					// getContentLength returns -1 when the server gives no length, and -1 still
					// passes the free-space check.
					int length = httpConnection.getContentLength();
					// A file larger than the free space is skipped and the marker cleared, so the
					// user can try again.
					if (length <= manager.getAvailaleSize()) {
						ins = httpConnection.getInputStream();

						// The partial file ends in ".v", so checkApkExists never takes an
						// unfinished download for a complete APK.
						File tmpApkFile = new File(manager.savePath,
								manager.version.getAppName()
										+ manager.version.getVersionName() + ".v");

						fos = new FileOutputStream(tmpApkFile);
						byte[] data = new byte[1024];

						int size;
						int downSize = 0;
						// 下载文件
						while (true) {
							size = ins.read(data);
							downSize += size;// 累计下载大小
							// Progress is a whole percent. For example, 51200 of 204800 bytes
							// gives 25. An unknown length (-1) gives 0.
							manager.progress = length > 0 ? (int) ((float) downSize / length * 100) : 0;
							// 下载进度
							Message message = new Message();
							message.what = DOWNLOADING;
							message.arg1 = manager.progress;
							manager.handler.sendMessage(message);

							// read returns -1 at end of stream. At that point the finish message
							// is sent and the file renamed. downloadThread is cleared before
							// installing, so a later update can start a new thread.
							if (size <= 0) {
								// 下载完成
								manager.handler.sendEmptyMessage(DOWNLOAD_FINISH);

								// download package ok
								tmpApkFile.renameTo(manager.apkFile);

								downloadThread = null;
								manager.installApk();

								fos.close();
								ins.close();
								return;
							}

							// Only positive read sizes reach here, so the end-of-stream value is
							// never written.
							fos.write(data, 0, size);

						}
					} else {
						downloadThread = null;

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Clears the marker only if it still names this thread, so a download started
				// after this one finished is not erased.
				if (downloadThread == this) {
					downloadThread = null;
				}
				// Errors while closing are ignored so that the connection is still disconnected.
				try {
					if (fos != null) fos.close();
					if (ins != null) ins.close();
				} catch (IOException e) {
				}
				if (httpConnection != null) httpConnection.disconnect();
			}

		}
	}

}
