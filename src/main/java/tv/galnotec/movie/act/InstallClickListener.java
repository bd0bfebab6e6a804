/*
 * On click, starts installing the new APK through the main activity's updateManager, then
 * dismisses the dialog.
 */
package tv.galnotec.movie.act;

import android.app.Dialog;
import android.view.View;

class InstallClickListener implements View.OnClickListener {
	private final Dialog dialog;
	final Act_Main activity;

	InstallClickListener(Act_Main actmain, Dialog dialog) {
		super();
		activity = actmain;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.updateManager.installNewApk();
		dialog.dismiss();
		
	}

}
