/*
 * Runs after a play URL resolves: if that took under 3 seconds from startTime, it sleeps until
 * about 5 seconds have passed (resolved at 1000 ms sleeps 4000 ms), then proceeds unless finished,
 * and dismisses either way.
 */
package tv.galnotec.movie.act;

/**
 * 
 * 视频播放延迟加载线程
 * 
 */
class DelayedDismissThread extends Thread {
	DelayedDismissThread(PlayListHandler playListHandler) {
		this.handler = playListHandler;
	}

	final PlayListHandler handler;

	@Override
	public void run() {
		this.handler.playList.resolvedTime = System.currentTimeMillis();
		if (Math.abs(this.handler.playList.resolvedTime
				- this.handler.playList.startTime) < 3000) {
			try {
				sleep(5000 - Math.abs(this.handler.playList.resolvedTime
						- this.handler.playList.startTime));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (!this.handler.playList.finished) {
			this.handler.playList.proceed();
		}
		this.handler.playList.dismiss();
	}
}
