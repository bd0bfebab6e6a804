/*
 * Turns user drags of the player's seek bar into seeks, reading the bar's value as a percentage of
 * the whole length.
 */
package tv.galnotec.movie.act;

import android.widget.SeekBar;

class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final MoviePlayerActivity activity;

	PlayerSeekBarListener(MoviePlayerActivity parent) {
		this.activity = parent;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Changes set from code are ignored, so only user input seeks.
		if (!fromUser)
            return;

        if (activity.mediaPlayer == null){
            return;
        }
        int newPosition = 0;
        
        boolean hasSegments = activity.segments!=null&&activity.segments.size()>0;
        // With segments, the percentage maps onto the whole movie's length in seconds; e.g. 25% of
        // 3600 s gives 900000 ms, then either another segment is opened or the current one seeks
        // within itself.
        if (hasSegments) {
            // 计算出绝对进度
            newPosition = activity.seekBar.getProgress()
                    * activity.movieInfo.getDurationSeconds() * 1000 / 100;
            boolean hasOtherSegment = activity.selectSegmentForPosition(newPosition);
            if(hasOtherSegment){
                activity.openMedia();
            }else{
                activity.mediaPlayer.seekTo(activity.toSegmentPosition(newPosition));
            }
        } else {
            // Without segments, e.g. 50% of a 120000 ms duration seeks to 60000 ms.
            newPosition = activity.seekBar.getProgress()
                    * activity.mediaPlayer.getDuration() / 100;
            activity.mediaPlayer.seekTo(newPosition);
        }

        activity.positionView.setText(""
                + activity.formatTime(newPosition));
        activity.startPending = true;

	}

}
