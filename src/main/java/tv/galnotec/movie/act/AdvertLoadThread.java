/*
 * Fetches an advert off the main thread into playList.advert and posts 2014 to the static
 * playHandler only when one came back.
 */
package tv.galnotec.movie.act;

import tv.galnotec.movie.net.XiaoVLoader;

/**
 * 
 * 悬浮广告加载线程
 * 
 */
class AdvertLoadThread extends Thread {

	final LoadPlayList playList;

	AdvertLoadThread(LoadPlayList playList) {
		this.playList = playList;
	}

	@Override
	public void run() {
		XiaoVLoader loader = new XiaoVLoader();
		playList.advert = loader.getAdvert(2);
		if (playList.advert != null) {
			LoadPlayList.playHandler.sendEmptyMessage(2014);
		}
	}
}
