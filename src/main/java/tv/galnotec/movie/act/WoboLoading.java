/*
 * Loading dialog with an animated spinner and an optional message, centered with nothing dimmed
 * behind it. Its LoadingHandler gets message 1 when the dialog is created. dismiss removes any
 * pending message 1, and back, while cancelable, also sends 8887 before dismissing. show ignores a
 * call made while the dialog is already showing.
 */
package tv.galnotec.movie.act;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import tv.galnotec.movie.R;
import tv.galnotec.movie.view.TipRelativeLayout;

/**
 * 
 * Loading 进度提示框
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class WoboLoading extends Dialog {
	/**
	 * The what code of the message sent on create and removed on dismiss and on back.
	 */
	private final int type = 1;
	Handler handler;
	int timeoutSeconds = 30;
	Handler callback;
	int elapsedSeconds = 0;
	private String message = null;
	/**
	 * Both flags stay true, since nothing in this class changes them.
	 */
	private boolean cancelable = true, showOnCreate = true;
	private Context context;	
	
	public WoboLoading(Context context, Handler callback) {
		super(context, R.style.loadingDialog);
		handler = new LoadingHandler(this);
		this.callback = callback;
		this.context = context;
	}


	/**
	 * 设置文字提示
	 * 
	 * @param message
	 *            提示内容
	 */
	public void setMessage(String message) {
		// Must be called before onCreate builds the layout, because the text is read only there
		// and a later call does not update what is shown.
		this.message = message;
	}

	/**
	 * 创建调用
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title and fullscreen window calls come before the content, as a window feature must.
		// Any exception from them is ignored, so the centering and dim settings below still run.
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);			
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN
							| WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
							| WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		} catch (Exception e) {
		}
		setContentView(buildLayout());
		if (showOnCreate) {
			handler.sendEmptyMessage(type);			
		}

		WindowManager.LayoutParams p = getWindow().getAttributes();
		// 设置居中
		p.gravity = Gravity.CENTER;
		p.dimAmount = 0f;
		// 去黑背景
		getWindow().setAttributes(p);

	}

	protected LinearLayout buildLayout() {

		LinearLayout layout = new LinearLayout(getContext());
		layout.setGravity(Gravity.CENTER);
		TipRelativeLayout tipRelativeLayout = new TipRelativeLayout(getContext());
		if (message != null) {
			tipRelativeLayout.setMessage(message);
		}
		
		tipRelativeLayout.showTipAnimated(0, R.drawable.player_loading, true);

		layout.addView(tipRelativeLayout);

		return layout;
	}

	/**
	 * 显示Dialog
	 */
	@Override
	public void show() {
		if (!this.isShowing()) {
			super.show();			
		}
	}

	/**
	 * 销毁Dialog
	 */
	@Override
	public void dismiss() {
		// Pending message 1 is removed first so none arrives after the dialog has closed.
		handler.removeMessages(type);
		super.dismiss();
	}

	/**
	 * 按键事件
	 * 
	 * @see Dialog
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (cancelable) {
				handler.removeMessages(type);
				// 8887 goes to this dialog's own handler, not to callback, and the back key is
				// reported as consumed.
				handler.sendEmptyMessage(8887);
				this.dismiss();
			} else {
				// When not cancelable, back falls through to Dialog's default handling.
				ret = super.onKeyDown(keyCode, event);
			}
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}
}
