/*
 * Ticks for InactivityTimer: fires one timeout when the count passes the limit while active, and
 * counts 50 ms per tick while an entry is pending.
 */
package tv.galnotec.movie.tools;

import java.util.TimerTask;

public class InactivityTask extends TimerTask {

	final InactivityTimer owner;

	public InactivityTask(InactivityTimer owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The tick and the timer's reset on the UI thread take turns.
		synchronized (this.owner) {
			if ((this.owner.elapsedMillis > this.owner.timeoutMillis)
					&& (!this.owner.idle)) {
				this.owner.idle = true;
				this.owner.handler.sendEmptyMessage(InactivityTimer.MSG_TIMEOUT);
				// Clearing the entries stops the count until the next reset, so only one
				// MSG_TIMEOUT is sent per activity.
				this.owner.entries.clear();
			}
			if (this.owner.entries.size() > 0) {
				this.owner.elapsedMillis = (50L + this.owner.elapsedMillis);
			}
		}
	}
}
