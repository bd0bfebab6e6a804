/*
 * Pairs an int count with one value of any type T, each set and read through plain accessors.
 */
package tv.galnotec.movie.net;

public final class Record<T> {
	

	private int count;
	private T record;



	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public T getRecord() {
		return record;
	}

	public void setRecord(T record) {
		this.record = record;
	}



}
