/*
 * Applies a CacheCleaner's pending value through applyValue. It skips an empty value, a value
 * equal to the last one when the owner reports it applied, and any case where the owner is not
 * ready.
 */
package tv.galnotec.movie.tools;

class ValueSyncTask implements Runnable {
	final CacheCleaner owner;

	ValueSyncTask(CacheCleaner owner) {
		this.owner = owner;
	}

	public void run() {
		String pending = this.owner.getPendingValue();
		String last = this.owner.getLastValue();
		if (pending.equals(""))
			return;
		if ((pending.equals(last)) && (this.owner.isApplied()))
			return;
		if (!(this.owner.isReady()))
			return;
		this.owner.applyValue(pending);
	}
}
