/*
 * Loads the filter map into the activity off the main thread, then posts 3 when the map is null or
 * empty and 1 otherwise.
 */
package tv.galnotec.movie.act;

/**
 * 
 * 电影过滤项列表加载使用线程
 * 
 */
class FilterListLoadThread extends Thread {
	FilterListLoadThread(FilterActivity filterActivity) {
		this.activity = filterActivity;
	}

	final FilterActivity activity;

	@Override
	public void run() {
		activity.filterMap = activity.filterLoader.getFilterList();
		
		if(activity.filterMap == null || activity.filterMap.size() <= 0){
			activity.handler.sendEmptyMessage(3);
		}else{			
			activity.handler.sendEmptyMessage(1);
		}
		
	}
}
