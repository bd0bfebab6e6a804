/*
 * Runs a foreground service that starts the Baidu push client, listens for its broadcasts and
 * shows incoming pass-through text as a scrolling overlay window. PushMessageReceiver turns each
 * push broadcast into an internal intent for handleIntent. handleIntent either saves bind results
 * to shared preferences or stores the text in pendingMessage and posts code 1 to handler.
 * MessageHandler then calls showMessage and later removes messageView, guided by lastShowTime and
 * isMainActivityOnTop.
 */
package tv.galnotec.movie.message;

import java.util.List;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;

import org.json.JSONException;
import org.json.JSONObject;

import tv.galnotec.movie.R;

public class MessageService extends Service {

	public static final String TAG = MessageService.class.getSimpleName();
	
	/**
	 * Returned from onBind; its service field is filled in onCreate, so clients get this instance.
	 */
	private LocalBinder binder = new LocalBinder();
	private BroadcastReceiver pushReceiver;
	WindowManager windowManager;
	private ScrollTextView scrollTextView;
	/**
	 * Overlay view currently added to windowManager, or null; every path that removes it also
	 * nulls it, so it is never removed twice.
	 */
	View messageView;

	@Override
	public void onCreate() {
		super.onCreate();
		binder.service = this;
		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// The push API key comes from the manifest meta-data entry api_key; a missing entry passes
		// null.
		PushManager.startWork(getApplicationContext(), 0,
				MetaDataReader.getMetaData(getApplicationContext(), "api_key"));
		 
		Notification notification = new Notification(0, "", 0L);
		 startForeground(1, notification);
		registerReceiver();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null)
			handleIntent(intent);
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	void registerReceiver() {
		pushReceiver = new PushMessageReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.baidu.android.pushservice.action.MESSAGE");
		filter.addAction("com.baidu.android.pushservice.action.RECEIVE");
		filter.addAction("com.baidu.android.pushservice.action.notification.CLICK");
		// Only senders holding the app's signature permission reach the receiver.
		registerReceiver(pushReceiver, filter, getPackageName() + ".permission.PUSH_MESSAGE", null);
		PushSettings.enableDebugMode(getApplicationContext(), true);

	}

	void handleIntent(Intent intent) {

		String action = intent.getAction();

		// Reply to a push client call, built by PushMessageReceiver from a RECEIVE broadcast.
		if ("bccsclient.action.RESPONSE".equals(action)) {// 请求的返回结果
			String method = intent
					.getStringExtra("method");
			if ("method_bind".equals(method)) {// bind调用的返回结果
				// A missing errcode defaults to 0 and is treated as a successful bind.
				int errorCode = intent.getIntExtra(
						"errcode", 0);
				String content = "";
				if (errorCode == 0) {
					String responseContent = intent.getStringExtra("content");
					String appidString = "";
					String appChannelId = "";
					String appUserId = "";
					// Fields read before a JSON failure keep their values; the rest stay empty and
					// are still saved below.
					try {
						JSONObject jsonContent = new JSONObject(responseContent);
						JSONObject response_params = jsonContent
								.getJSONObject("response_params");
						appidString = response_params.getString("appid");
						appChannelId = response_params.getString("channel_id");
						appUserId = response_params.getString("user_id");
					} catch (JSONException e) {
						Log.e("MessageActivity",
								"Parse bind json infos error: " + e);
					}

					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(this);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("appid", appidString);
					editor.putString("channel_id", appChannelId);
					editor.putString("user_id", appUserId);
					editor.commit();
					content = "Bind Success";
				} else {
					content = "Bind Fail, Error Code: " + errorCode;
					if (errorCode == 30607) {
						Log.d("Bind Fail", "update channel token-----!");
					}

				}
				Log.d("MessageActivity", content);
			}
		} else if ("com.baiud.pushdemo.action.MESSAGE".equals(action)) {// 收到透传消息
			// Pass-through message from PushMessageReceiver; only the latest one is kept, since
			// pendingMessage is reset to empty before the new text is appended.
			String message = intent.getStringExtra("message");
			pendingMessage = "";
			Log.e("MessageActivity", pendingMessage + message);
			try {
				// Valid JSON is re-serialised with four-space indentation; any other text is kept
				// as received.
				JSONObject jsonContent = new JSONObject(message);
				message = jsonContent.toString(4);
			} catch (JSONException e) {
				Log.d("MessageActivity", "Parse message json exception.");
			}
			pendingMessage = pendingMessage + message;
			// MessageHandler shows it when the main activity is on top and keeps retrying until
			// then.
			handler.sendEmptyMessage(1);
		} else {
			Log.i("MessageActivity", "Activity normally start!");
		}

	}

	/**
	 * 主程序是否在最前
	 */

	public boolean isMainActivityOnTop() {

		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		}
		// Only the foreground task is asked for, so the result is true just when Act_Main is at
		// its top.
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		boolean ret = false;
		for (RunningTaskInfo taskInfo : tasks) {
			ComponentName topActivity = taskInfo.topActivity;
			if (topActivity.getClassName().equals(
					"tv.galnotec.movie.act.Act_Main")) {
				ret = true;
				break;
			}
		}
		return ret;

	}

	@Override
	public void onDestroy() {
		PushManager.stopWork(getApplicationContext());
		System.out.print("mPushMessageReceiver die");
		// Queued codes are dropped first, so the handler cannot put the overlay back after
		// hideMessage removes it.
		handler.removeCallbacksAndMessages(null);
		hideMessage();
		unregisterReceiver(pushReceiver);
		super.onDestroy();
	}

	/**
	 * Text waiting to be shown or currently shown; MessageHandler reads it both to show it and to
	 * size its display time.
	 */
	String pendingMessage;
	long lastShowTime;
	Handler handler = new MessageHandler(this);

	protected void showMessage(String message) {

		try {
			// Removes any overlay still attached, so at most one message window exists.
			if (messageView != null) {
				windowManager.removeViewImmediate(messageView);
			}
			messageView = LayoutInflater.from(this).inflate(
					R.layout.message, null);
			scrollTextView = (ScrollTextView) messageView
					.findViewById(R.id.pushmessage);
			scrollTextView.setText(message);
			scrollTextView.setSingleLine(true);
			scrollTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// 实例化一个DisplayMetrics对象
			DisplayMetrics dm = new DisplayMetrics();
			// 调用此方法，把屏幕的参数信息放到dm对象里面
			windowManager.getDefaultDisplay().getMetrics(dm);

			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
			wmParams.alpha = 1.0f;
			// The window sits 50 px from the left and 18 px above the bottom of the screen.
			wmParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
			wmParams.x = 50;
			wmParams.y = 18;

			wmParams.height = LayoutParams.WRAP_CONTENT;
			// The fixed 600 px width is also passed to prepareScroll, so text wider than 600 px
			// scrolls and narrower text stays still.
			wmParams.width = 600;
			wmParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
			wmParams.type = LayoutParams.TYPE_PHONE;
			wmParams.format = PixelFormat.RGBA_8888;
			windowManager.addView(messageView, wmParams);
			// ScrollTextView's setter only stores the colour; prepareScroll and startScroll copy
			// it into the paint.
			scrollTextView.setTextColor(Color.WHITE);
			// Must follow setText, since it measures the current text.
			scrollTextView.prepareScroll(wmParams.width);
			scrollTextView.setSpeed(1f);
			scrollTextView.startScroll();
		} catch (Exception e) {
			e.printStackTrace();
			// A view that the window manager did not take has no window to be removed from later.
			if (messageView != null && messageView.getParent() == null) {
				messageView = null;
			}
		}

	}

	public void hideMessage() {
		if (messageView != null) {
			windowManager.removeViewImmediate(messageView);
			messageView = null;
		}

	}

	/**
	 * Push消息处理receiver，将收到的消息转交给MessageService处理
	 */
	public static class PushMessageReceiver extends BroadcastReceiver {
		final MessageService service;

		public PushMessageReceiver(MessageService messageService) {
			service = messageService;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			// MESSAGE broadcasts carry text in message_string and RECEIVE broadcasts carry call
			// replies; each is rewrapped as an internal intent and processed at once by
			// handleIntent. CLICK broadcasts do nothing here.
			if (intent.getAction().equals(
					"com.baidu.android.pushservice.action.MESSAGE")) {
				String message = intent.getExtras().getString("message_string");
				Log.i(MessageService.TAG, "onMessage: " + message);
				// 创建新intent，用handleIntent接收消息
				Intent intent2 = new Intent("com.baiud.pushdemo.action.MESSAGE");
				intent2.putExtra("message", message);
				service.handleIntent(intent2);
			} else if (intent.getAction().equals(
					"com.baidu.android.pushservice.action.RECEIVE")) {
				String method = intent
						.getStringExtra("method");
				// The error_msg extra is read as an int; if it is missing or not an int it becomes
				// 0, which handleIntent counts as success.
				int errorCode = intent.getIntExtra(
						"error_msg",
						0);
				byte[] bytes = intent.getByteArrayExtra("content");
				// Reply content is decoded with the default charset; a missing byte array gives an
				// empty string.
				String content = bytes == null ? "" : new String(bytes);

				Log.d(MessageService.TAG, "onMessage: method : " + method);
				Log.d(MessageService.TAG, "onMessage: result : " + errorCode);
				Log.d(MessageService.TAG, "onMessage: content : " + content);

				Log.d(MessageService.TAG, "method : " + method + "\n result: " + errorCode
						+ "\n content = " + content);

				// 创建新intent，用handleIntent接收消息
				Intent intent2 = new Intent("bccsclient.action.RESPONSE");
				intent2.putExtra("method", method);
				intent2.putExtra("errcode", errorCode);
				intent2.putExtra("content", content);
				service.handleIntent(intent2);
			}
		}

	}

}
