/*
 * A ClickCallback whose onClick does nothing; it only holds the play list it was built with.
 */
package tv.galnotec.movie.act;

import android.view.View;

import tv.galnotec.movie.view.ClickCallback;

/**
 * 
 * 空消息点击监听器
 * 
 */
class EmptyClickListener implements ClickCallback {
	EmptyClickListener(LoadPlayList act_PlayList) {
		this.playList = act_PlayList;
	}

	final LoadPlayList playList;

	@Override
	public void onClick(View v) {
	}
}
