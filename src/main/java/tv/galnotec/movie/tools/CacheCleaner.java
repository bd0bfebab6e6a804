/*
 * Sweeps three candidate image-cache folders and deletes the regular files older than the expiry.
 * clean resolves the folders, cleanDir skips any folder it cannot list, and isExpired decides for
 * each file.
 */
package tv.galnotec.movie.tools;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateUtils;

import java.io.File;

import tv.galnotec.movie.net.WoboApplication;

/**
 * Deletes expired image cache files: the "xiaoV/cache/image" folders ImageCache may choose (external
 * storage, the app's data directory, the cache directory), with ImageCache's expiry of one day.
 */
public class CacheCleaner {

	private static final String CACHE_NAME = "xiaoV/cache/image";
	private int expireDays = 1;
	private String pendingValue = "";
	private String lastValue = "";
	private boolean applied = false;

	public void clean() {
		Context context = WoboApplication.getAppContext();
		cleanDir(new File(Environment.getExternalStorageDirectory().getPath(), CACHE_NAME));
		cleanDir(new File(Environment.getDataDirectory().getAbsolutePath() + "/data/tv.galnotec.movie", CACHE_NAME));
		cleanDir(new File(context.getCacheDir(), CACHE_NAME));
	}

	private void cleanDir(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null for a missing or unreadable folder, which ends the sweep of that
		// folder only.
		if (files == null)
			return;
		for (File f : files) {
			// Subfolders are left alone, and a file whose delete fails simply stays.
			if (f.isFile() && isExpired(f))
				f.delete();
		}
	}

	// Whole days since the last change, as ImageCache.isExpired counts them.
	private boolean isExpired(File f) {
		long days = (System.currentTimeMillis() - f.lastModified()) / DateUtils.DAY_IN_MILLIS;
		// Integer division drops the fraction, and abs treats a future timestamp like a past one;
		// for example, a file 47 hours old counts as 1 day, which is not over 1, so it is kept.
		return Math.abs(days) > expireDays;
	}

	String getPendingValue() {
		return pendingValue;
	}

	String getLastValue() {
		return lastValue;
	}

	boolean isApplied() {
		return applied;
	}

	boolean isReady() {
		return true;
	}

	void applyValue(String value) {
		lastValue = value;
		applied = true;
	}
}
