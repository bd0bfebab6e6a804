/*
 * Marker that InactivityTimer.reset stores; a non-empty entry list keeps the tick counting.
 */
package tv.galnotec.movie.tools;

import java.util.Date;

class TimedEntry {
	private Date createdAt;
	final InactivityTimer owner;

	public TimedEntry(InactivityTimer owner) {
		this.owner = owner;
		createdAt = new Date();
	}
}
