/*
 * Shows a seek tip on the player screen while the left or right pad key is down; on release it
 * hides that tip and shows the resume tip if the player exists and is not playing.
 */
package tv.galnotec.movie.act;

import android.view.KeyEvent;
import android.view.View;

import tv.galnotec.movie.R;

class PlayerKeyListener implements View.OnKeyListener {

	final MoviePlayerActivity activity;

	PlayerKeyListener(MoviePlayerActivity parent) {
		this.activity = parent;
	}

	@Override
	public boolean onKey(View v, int keycode, KeyEvent event) {

		int resId = 0;
		if ((keycode == KeyEvent.KEYCODE_DPAD_LEFT)
				|| (keycode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
			if (event.getAction() == KeyEvent.ACTION_DOWN){
				// Left shows the rewind icon, right the forward icon, in the same tip slot.
				resId = (keycode == KeyEvent.KEYCODE_DPAD_LEFT)? R.drawable.player_rewind : R.drawable.player_forward;
				activity.getTipLayout().showTip(activity.stateSeekSegment, resId);
			}
				
			if (event.getAction() == KeyEvent.ACTION_UP) {
				activity.getTipLayout().hideTip(activity.stateSeekSegment);
				if (activity.mediaPlayer != null
						&& !activity.mediaPlayer.isPlaying()){
					activity.getTipLayout().showTip(activity.stateResume, R.drawable.player_resume);
				}
			}
		}
		// Returning false lets the key still reach other handlers, so this listener only adds
		// visual feedback.
		return false;
	}

}
