/*
 * Receives push callbacks; on a new device token it stores the token and sends it with the user id
 * to the server on a background thread. handleResponse turns the reply's numeric code into a
 * Message for uiHandler, which shows a toast for codes other than 0. A failed request or an
 * unparsable reply sends code 2 with a timeout text instead. Notification open and button events
 * cancel the shown notification by its id, while pass-through messages and connection state are
 * only logged.
 */
package com.galtavex.beisu.push.huaweipush;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.huawei.hms.support.api.push.PushReceiver;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.BackgroundExecutor;
import com.galtavex.beisu.utils.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaWeiPushReceiver extends PushReceiver {

	private static final String TAG = "HuaWeiPushReceiver";
	/**
	 * Set only in onToken, before the upload task is queued; both that task and uiHandler's toasts
	 * depend on it.
	 */
	private Context appContext;

	// 上传设备 token
	private Runnable requestTokenTask = new Runnable() {
		@Override
		public void run() {
			Bundle data = new Bundle();
			data.putString("uid", UserPrefs.getUid(appContext));
			data.putString("devicetoken", UserPrefs.getDeviceToken(appContext));
			data.putString("type", "1");
			Log.e("HuaWeiPushReceiver", data.toString());
			try {
				String resp = HttpClient.submit(ApiUrls.DEVICE_TOKEN_URL, data);
				JSONObject object = new JSONObject(resp);
				Log.e("HuaWeiPushReceiver", object.toString());
				handleResponse(object);
			} catch (Exception e) {
				Log.e("HuaWeiPushReceiver", e.toString());
				Message message = new Message();
				message.what = 2;
				message.obj = "网络连接超时";
				uiHandler.sendMessage(message);
			}
		}
	};

	@Override
	public void onToken(Context context, String token, Bundle extras) {
		String belongId = extras.getString("belongId");
		String content = "get token and belongId successful, token = " + token + ",belongId = " + belongId;
		appContext = context;
		UserPrefs.saveDeviceToken(context, token);
		// The token is saved first because the task reads it back from UserPrefs rather than
		// receiving it from this call.
		BackgroundExecutor.getInstance().execute(requestTokenTask);
		Log.e(TAG, content);
	}

	@Override
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		try {
			String content = new String(msg, "UTF-8");
			Log.e(TAG, "Receive a Push pass-by message： " + content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns false for every pass-through message after logging its UTF-8 text.
		return false;
	}

	@Override
	public void onEvent(Context context, Event event, Bundle extras) {
		if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
			int notifyId = extras.getInt("pushNotifyId", 0);
			// An id of 0, also the default when the extra is absent, means there is nothing to
			// cancel.
			if (0 != notifyId) {
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(notifyId);
			}
			String content = "receive extented notification message: " + extras.getString("pushMsg");
			Log.e(TAG, content);
		}
		super.onEvent(context, event, extras);
	}

	@Override
	public void onPushState(Context context, boolean pushState) {
		try {
			String content = "The current push status： " + (pushState ? "Connected" : "Disconnected");
			Log.e(TAG, content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void handleResponse(JSONObject jo) {
		try {
			// A reply without "code", with a code outside 0 to 3, or missing the "data" or "msg"
			// field its code needs, sends nothing to uiHandler.
			if (jo.has("code")) {
				int code = jo.getInt("code");
				Message message = Message.obtain();
				switch (code) {
				case 0:
					// 成功返回数据
					message.what = 0;
					message.obj = jo.getString("data");
					uiHandler.sendMessage(message);
					break;
				case 1:
					message.what = 1;
					message.obj = jo.getString("msg");
					uiHandler.sendMessage(message);
					break;
				case 2:
					message.what = 2;
					message.obj = jo.getString("msg");
					uiHandler.sendMessage(message);
					break;
				case 3:
					message.what = 3;
					message.obj = jo.getString("msg");
					uiHandler.sendMessage(message);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this receiver. Code 0 is silent, code 1 shows a fixed text, and codes 2 and 3 show the text
	 * carried in msg.obj.
	 */
	private Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			case 1:
				Toast.makeText(appContext, "参数错误", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(appContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(appContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				;
			}
		}
	};
}
