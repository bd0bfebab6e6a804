package tv.galnotec.movie.tools;

class ValueSyncTask implements Runnable {
	final CacheCleaner owner;

	ValueSyncTask(CacheCleaner owner) {
		this.owner = owner;
	}

	/**
	 * Applies the pending value unless it is empty, already applied unchanged, or the owner isn't
	 * ready.
	 */
	public void run() {
		String str1 = this.owner.getPendingValue();
		String str2 = this.owner.getLastValue();
		if (str1.equals(""))
			return;
		if ((str1.equals(str2)) && (this.owner.isApplied()))
			return;
		if (!(this.owner.isReady()))
			return;
		this.owner.applyValue(str1);
	}
}
