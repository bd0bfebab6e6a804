/*
 * Handles the dialog buttons: OK opens the system Wi-Fi settings, and both OK and cancel finish
 * the activity when finishOnClick is set.
 */
package tv.galnotec.movie.act;

import android.content.Intent;
import android.view.View;

import tv.galnotec.movie.R;
import tv.galnotec.movie.view.ClickCallback;

class DialogButtonClickListener implements ClickCallback {
	private final boolean finishOnClick;
	final BaseActivity activity;

	DialogButtonClickListener(BaseActivity baseactivity, boolean finishOnClick) {
		super();
		activity = baseactivity;
		this.finishOnClick = finishOnClick;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_button_ok:
			// A failed settings launch is only logged, so finishing still happens.
			try {
				activity.startActivity(new Intent(
						"android.settings.WIFI_SETTINGS"));
			} catch (Exception exception1) {
				exception1.printStackTrace();
			}
			if (finishOnClick)
				activity.finish();
			break;
		case R.id.dialog_button_cancel:

			if (finishOnClick)
				activity.finish();
			break;
		// Other view ids do nothing.
		default:
			break;
		}

	}

}
