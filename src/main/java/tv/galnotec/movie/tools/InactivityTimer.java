/*
 * Detects a pause after activity. The constructor starts a daemon Timer that runs InactivityTask
 * every 50 ms, reset records activity and restarts the count, and stop cancels the timer for good.
 * After reset(MODE_ACTIVE), the timeout fires on the first tick after the counted time passes
 * 1500, which is at 1550.
 */
package tv.galnotec.movie.tools;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class InactivityTimer {

	private boolean running = false;
	Handler handler;
	long elapsedMillis;
	List<TimedEntry> entries = new ArrayList();
	long timeoutMillis = 1500;
	public static int MSG_TIMEOUT = 4112;
	public static int MODE_NONE = 0;
	public static int MODE_ACTIVE = 1;
	/**
	 * Starts true, so no timeout fires until a MODE_ACTIVE reset.
	 */
	boolean idle = true;
	private InactivityTask task;
	private Timer timer;

	public InactivityTimer(Handler handler) {
		this.running = true;
		this.handler = handler;
		this.timer = new Timer(true);
		this.task = new InactivityTask(this);
		this.timer.schedule(this.task, 50L, 50L);
	}

	/**
	 * The timer is not recreated, so after stop this instance sends no further messages.
	 */
	public synchronized void stop() {
		this.running = false;
		this.idle = true;
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		if (this.task != null) {
			this.task.cancel();
			this.task = null;
		}
		this.entries.clear();
	}

	/**
	 * Keeps exactly one entry, so counting resumes from 0. Only MODE_ACTIVE re-arms the timeout;
	 * other modes restart the count but leave idle as it is.
	 */
	public synchronized void reset(int mode) {
		TimedEntry entry = new TimedEntry(this);
		if (this.entries.size() > 0)
			this.entries.clear();
		this.entries.add(entry);
		this.elapsedMillis = 0L;
		if (MODE_ACTIVE == mode)
			this.idle = false;
	}
}
