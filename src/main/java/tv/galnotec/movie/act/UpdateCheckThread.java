/*
 * Fetches the latest version only when none is stored on the activity and creates the
 * UpdateManager only once. It posts 11 on every run where a version is known and runs the cache
 * cleaner either way.
 */
package tv.galnotec.movie.act;

import tv.galnotec.movie.net.UpdateManager;
import tv.galnotec.movie.net.XiaoVLoader;
import tv.galnotec.movie.tools.CacheCleaner;

/**
 * 
 * 功能：检测是否有新版本，并检测缓存清理
 */
class UpdateCheckThread extends Thread {
	final Act_Main activity;

	UpdateCheckThread(Act_Main actmain) {
		super();
		activity = actmain;
	}

	public void run() {
		if (activity.latestVersion == null)
			activity.latestVersion = (new XiaoVLoader())
					.getLatestVersion();
		if (activity.latestVersion != null) {
			if (activity.updateManager == null)
				activity.updateManager = new UpdateManager(activity,
						activity.latestVersion, activity.handler);
			activity.handler.sendEmptyMessage(11);
		}
		(new CacheCleaner()).clean();
	}

}
