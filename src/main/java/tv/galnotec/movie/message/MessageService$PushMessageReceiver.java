package tv.galnotec.movie.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Push消息处理receiver，将收到的消息转交给MessageService处理
 */
public class MessageService$PushMessageReceiver extends BroadcastReceiver {
	final MessageService service;

	public MessageService$PushMessageReceiver(MessageService messageService) {
		service = messageService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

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
			int errorCode = intent.getIntExtra(
					"error_msg",
					0);
			byte[] bytes = intent.getByteArrayExtra("content");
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
