/*
 * Turns the movie's current resource into playable URLs on a background thread. A URL ending in a
 * direct media extension is played as it is; any other is sent through PlayInfoLoader as a plugin
 * URL, and a good result updates the play URLs, definition and extra data. Success posts 1 to the
 * static playHandler, while failure retries once, may move on to the next resource, or posts 0.
 * The loop body ends in break, so each pass makes one attempt unless a continue moves on to
 * another resource.
 */
package tv.galnotec.movie.act;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import tv.galnotec.movie.R;
import tv.galnotec.movie.model.PlayInfo;
import tv.galnotec.movie.tools.PlayInfoLoader;

class ResourceResolveRunnable implements Runnable {
    ResourceResolveRunnable(LoadPlayList playList) {
        this.playList = playList;
    }

    final LoadPlayList playList;

	/**
	 * 异步获取播放列表
	 */
	@Override
	public void run() {
		PlayInfoLoader infoLoader = new PlayInfoLoader();
		// retryCount indexes the resource being tried; finished, set on timeout, stops any further
		// attempt.
		while (this.playList.retryCount < this.playList.movieInfo.getResources().size() && !this.playList.finished) {
			try {
				String urlStr = this.playList.movieInfo.getCurrentResource().getResourceUrl();
				this.playList.movieInfo.setSiteId(this.playList.movieInfo.getCurrentResource().getSiteID()); //设置当前电影的宿主站点
				this.playList.movieInfo.getCurrentQuery();
				
				List<String> playUrls = null;
				// postfix runs from the last dot, so "a/b.M3U8" gives ".m3u8"; a URL with no dot
				// throws here and lands in the catch.
				String postfix = urlStr.substring(urlStr.lastIndexOf("."))
						.toLowerCase();
				// Media from the two excluded hosts goes through the plugin path even when its
				// extension matches.
				if (".flv.mp4.m3u8.f4v".indexOf(postfix) > -1
						&& !urlStr.contains("bdog.com")
						&& !urlStr.contains("pan.baidu")) {
					playUrls = new ArrayList<String>();
					// Strips a plugin prefix so the player gets the bare media URL.
					urlStr = urlStr.replace(
							"plugin://plugin.video.web?mode=0&url=", "");
					playUrls.add(urlStr);
					if (this.playList.movieInfo.getPlayUrls() != null) {
						this.playList.movieInfo.getPlayUrls().clear();
					}
					this.playList.movieInfo.setPlayUrls(playUrls);
					LoadPlayList.playHandler.sendEmptyMessage(1);
				} else {
					if (!urlStr
							.contains("plugin://plugin.video.web?mode=0&url=")) {
						try {
							urlStr = "plugin://plugin.video.web?mode=0&url="
									+ URLEncoder.encode(urlStr, "utf-8");
							Log.d("插件url", urlStr);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					PlayInfo playInfo = infoLoader.getPlayInfo(urlStr, this.playList.movieInfo.getDefinition());					
					playUrls = playInfo.getPlayList();
					if (playInfo.getStatus().equalsIgnoreCase("ok") && playUrls != null
							&& playUrls.size() > 0 && !"".equals(playUrls.get(0))) {
						if (this.playList.movieInfo.getPlayUrls() != null) {
							this.playList.movieInfo.getPlayUrls().clear();
						}
						// setDefinition runs twice, and the value from getSelectedDefinition, set
						// last, is the one that stays.
						this.playList.movieInfo.setDefinition(playInfo.getDefinition());
						this.playList.movieInfo.setPlayUrls(playUrls);
						this.playList.movieInfo.setExtra(playInfo);
						this.playList.movieInfo.setDefinition(playInfo.getSelectedDefinition());						
						this.playList.changedPlayUrl(playInfo);
						LoadPlayList.playHandler.sendEmptyMessage(1);
					} else {
						// failures counts failed tries on the current resource. The first failure starts
						// loadTask again on a new thread, and this run then breaks.
						this.playList.failures++;
						if (this.playList.failures < 2) {
							new Thread(this.playList.loadTask).start();
						} else {
							// With a player already running, a failure only shows a toast (on the
							// main thread) and no other resource is tried.
							if (this.playList.mediaPlayer != null) {
								final LoadPlayList list = this.playList;
								LoadPlayList.playHandler.post(new Runnable() {
									public void run() {
										list.showToast(list.context
												.getString(R.string.dialog_error_video_source_disabled_null));
									}
								});
							} else {
								
								this.playList.retryCount++;																
								
								// Moves to the next resource only with auto play on; continue
								// reruns the loop with the new retryCount and skips the final
								// break.
								if(this.playList.retryCount < this.playList.movieInfo.getResources().size() && this.playList.autoPlay){
									//尝试下个播放源
									this.playList.movieInfo.setSourceName(this.playList.movieInfo.getResources().get(this.playList.retryCount).getSiteName());
									continue;									
								}
								// Once resources run out or auto play is off, 0 makes the handler
								// show the failure reminder and dismiss.
								LoadPlayList.playHandler.sendEmptyMessage(0);								
							}
						}
					}
				}
			} catch (Exception e) {
				// Exceptions share the failures counter. After the second failure no playable URL was
				// found, which posts 0.
				this.playList.failures++;
				if (this.playList.failures < 2) {
					new Thread(this.playList.loadTask).start();
				} else {
					e.printStackTrace();
					LoadPlayList.playHandler.sendEmptyMessage(0);
				}
			}
			
			break;
		}
	}
}
