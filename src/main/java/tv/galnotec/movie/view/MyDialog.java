/*
 * Shows a dialog built from a caller-supplied layout, with a title, a message and two buttons.
 * Clicks on either button go to one callback, and then the dialog closes. The texts are stored at
 * construction and written into the views in onCreate.
 */
package tv.galnotec.movie.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import tv.galnotec.movie.R;

public class MyDialog extends Dialog implements View.OnClickListener {
	private ClickCallback listener;
	private String titleText;
	private String okText;
	private String cancelText;
	private Button okButton;
	private Button cancelButton;
	private String contentText;
	private TextView titleView;
	private TextView contentView;
	private int layoutResId;
	private Context context;

	public MyDialog(Context context, int theme, String title, String contentText, String ok, String cancel, ClickCallback listener, int layoutResId) {
		super(context, theme);
		titleText = title;
		this.contentText = contentText;
		this.listener = listener;
		okText = ok;
		cancelText = cancel;
		this.layoutResId = layoutResId;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain views with ids dialog_title, dialog_content, dialog_button_ok
		// and dialog_button_cancel, since initViews looks them up and uses them without null
		// checks.
		setContentView(layoutResId);
		setCanceledOnTouchOutside(false);
		initViews();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Makes the dialog window 95% opaque.
		p.alpha = 0.95f;
		getWindow().setAttributes(p);
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.dialog_title);
		contentView = (TextView) findViewById(R.id.dialog_content);
		titleView.setText(titleText);
		contentView.setText(contentText);
		okButton = (Button) findViewById(R.id.dialog_button_ok);
		cancelButton = (Button) findViewById(R.id.dialog_button_cancel);
		okButton.setText(okText);
		// When the ok text equals the downloading string, the ok button is shown but disabled.
		if (okText.equals(context.getResources().getString(R.string.soft_update_downing))) {
			okButton.setEnabled(false);
		}
		cancelButton.setText(cancelText);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The callback tells the buttons apart by the view passed in; the dialog is dismissed
		// after it returns, whichever button was pressed.
		listener.onClick(v);
		dismiss();
	}
}
