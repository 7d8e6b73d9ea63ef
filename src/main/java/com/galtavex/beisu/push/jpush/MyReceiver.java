/*
 * Handles JPush broadcasts. For each broadcast, onReceive first logs the extras through
 * bundleToString, which also copies url, kind and title from the JSON extra into static fields
 * that the branches then read. Custom messages and received notifications set a badge flag in
 * UserPrefs and send a broadcast with no extras. An opened notification saves kind and url, then
 * opens the screen for that kind. When no main activity is counted or the routing throws, it sets
 * PUSH_MSG and restarts the app through StartActivity instead. Because the fields are static, a
 * push that lacks one of the three keys reuses the value left by an earlier push.
 */
package com.galtavex.beisu.push.jpush;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.home.ui.VideoReplyAvtivity;
import com.galtavex.beisu.me.MessageInfoActivity;
import com.galtavex.beisu.ui.login.StartActivity;
import com.galtavex.beisu.utils.ActivityRouter;
import com.galtavex.beisu.utils.LogUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.HttpPostUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	public static final String PUSH_MSG = "pushMsg";
	private static final String LOG_TAG = "JPush";
    /**
     * Copy of url taken when a notification is opened; this is the value saved and routed on.
     */
    public static String targetUrl;
	/**
	 * Set only by bundleToString from the JSON extra and kept across broadcasts until a later
	 * extra replaces it.
	 */
	public static String url;
	/**
	 * Routing key: "1" opens the message list, "2" opens the page ActivityRouter picks for the
	 * url, and "3" opens the video reply screen and selects the ask badge.
	 */
	public static String kind;
	public static String title;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// bundleToString has to run before the action checks, because it fills the url, kind and
		// title that the branches below read.
		Log.d(LOG_TAG, "onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			// 注册事件不做处理
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			LogUtils.log("JPMyReceiver", "收到了自定义消息。消息内容是：" + bundle.getString("cn.jpush.android.MESSAGE"));
			// kind is the value from this message's extra if it carried one, otherwise the one
			// left by an earlier push.
			if("3".equals(kind)){
				UserPrefs.saveString(context,"1", "is_badge_ask");
			}else{
				UserPrefs.saveString(context,"1","is_badge_message");
			}
			// Sent with no extras, so listeners learn only that a push arrived.
			Intent intent1 = new Intent("cn.etzmico.broadcastreceiverregister.SENDBROADCAST");
			context.sendBroadcast(intent1);
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			if("3".equals(kind)){
				UserPrefs.saveString(context,"1","is_badge_ask");
			}else{
				UserPrefs.saveString(context,"1","is_badge_message");
			}
			Intent intent1 = new Intent("cn.etzmico.broadcastreceiverregister.SENDBROADCAST");
			context.sendBroadcast(intent1);

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			// kind and url are stored before routing, so they are in UserPrefs even when the app
			// has to be restarted below.
			UserPrefs.saveMessageKind(context,kind);
			targetUrl=url;
			UserPrefs.saveMessageUrl(context,targetUrl);
			// Only the exact empty string fails this test, so a null uid also takes this branch.
			// With an empty uid, routing happens directly, without the activity-count check or the
			// restart fallback.
			if(!"".equals(UserPrefs.getUid(context))){
				try {
					// A count of zero sends the user through StartActivity with PUSH_MSG set
					// instead of opening the target screen directly.
					if (MApplication.getInstance().getMainActivityCount() > 0) {
						if("1".equals(kind)){
							//直接跳转到消息列表页面
							Intent mIntent = new Intent(context, MessageInfoActivity.class);
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(mIntent);
						}else if("2".equals(kind)){
							// The open is reported to PUSH_OPEN with the stored uid and key before
							// the page is launched.
							Map<String, String> params = new HashMap<>();
							params.put("uid",UserPrefs.getUid(context));
							params.put("key",UserPrefs.getKey(context));
							HttpPostUtils.post(ApiUrls.PUSH_OPEN, context, params);
							Intent intent11 = new Intent(context, ActivityRouter.getActivityClass(targetUrl));
							Bundle mbundle = new Bundle();
							mbundle.putString("title", title);
							mbundle.putString("URL", targetUrl);
							mbundle.putString("is_share", "1");
							intent11.putExtras(mbundle);
							intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent11);
						}else if("3".equals(kind)){
							String url =targetUrl;
							// The url is split at the first "_", so "12_345" gives cid "12" and id
							// "345". A null url, or one without "_", throws here and falls into
							// the catch, which restarts the app.
							String cid = url.substring(0,url.indexOf("_"));//需要截取的cid
							String id = url.substring(url.indexOf("_")+1);//需要截取的id
							Intent intentQP = new Intent(context, VideoReplyAvtivity.class);
							Bundle bundleMap = new Bundle();
							bundleMap.putString("cid", cid);
							bundleMap.putString("id", id);
							bundleMap.putString("type", "1");
							intentQP.putExtras(bundleMap);
							intentQP.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intentQP);
						}
					} else {
						UserPrefs.saveBoolean(context,PUSH_MSG, true);
						Intent mainIntent = new Intent(Intent.ACTION_MAIN);
						mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						mainIntent.setComponent(new ComponentName(context.getPackageName(), StartActivity.class.getCanonicalName()));
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						context.startActivity(mainIntent);
					}
				}catch (Exception e){
					UserPrefs.saveBoolean(context,PUSH_MSG, true);
					Intent mainIntent = new Intent(Intent.ACTION_MAIN);
					mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					mainIntent.setComponent(new ComponentName(context.getPackageName(), StartActivity.class.getCanonicalName()));
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					context.startActivity(mainIntent);
				}

				// Sent whichever way the routing went.
				Intent intent1 = new Intent("cn.etzmico.broadcastreceiverregister.SENDBROADCAST");
				context.sendBroadcast(intent1);

			}else{
				if("1".equals(kind)){
					//直接跳转到消息列表页面
					Intent mIntent = new Intent(context, MessageInfoActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mIntent);
				}else if("2".equals(kind)){
					Map<String, String> params = new HashMap<>();
					params.put("uid",UserPrefs.getUid(context));
					params.put("key",UserPrefs.getKey(context));
					HttpPostUtils.post(ApiUrls.PUSH_OPEN, context, params);
					Intent intent11 = new Intent(context, ActivityRouter.getActivityClass(targetUrl));
					Bundle mbundle = new Bundle();
					mbundle.putString("title", title);
					mbundle.putString("URL", targetUrl);
					mbundle.putString("is_share", "1");
					intent11.putExtras(mbundle);
					intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent11);
				}else if("3".equals(kind) && targetUrl != null && targetUrl.contains("_")){
					String url =targetUrl;
					// A null url, or one without "_", does not enter this branch, since no catch
					// surrounds it.
					String cid = url.substring(0,url.indexOf("_"));//需要截取的cid
					String id = url.substring(url.indexOf("_")+1);//需要截取的id

					Intent intentQP = new Intent(context, VideoReplyAvtivity.class);
					Bundle bundleMap = new Bundle();
					bundleMap.putString("cid", cid);
					bundleMap.putString("id", id);
					bundleMap.putString("type", "1");
					intentQP.putExtras(bundleMap);
					intentQP.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intentQP);
				}
				Intent intent1 = new Intent("cn.etzmico.broadcastreceiverregister.SENDBROADCAST");
				context.sendBroadcast(intent1);
			}

		} else {
			Log.d(LOG_TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	// 拼接所有的 intent extra 数据，并从附加字段中取出 url、kind、title
	private static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// Each extra is read with a getter that fits its key: the notification id as int, the
			// connection change as boolean, anything else as a string.
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty or missing extra is skipped, so url, kind and title keep the previous
				// push's values.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					continue;
					}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();//从json中查询
					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", valuev: [" +
								myKey + " - " +json.optString(myKey) + "]");

						if("url".equals(myKey)){
							url=json.optString(myKey);//获取自定义消息内容
						}
						// optString gives the string form of any JSON value, so a numeric kind 3
						// becomes "3" and still matches the checks in onReceive. A key missing
						// from the JSON leaves its field unchanged.
						if("kind".equals(myKey)){
							kind=json.optString(myKey);//获取自定义消息内容
						}
						if("title".equals(myKey)){
							title=json.optString(myKey);//获取自定义消息内容
						}
					}
				} catch (JSONException e) {
					// 附加字段不是合法 JSON 时忽略
				}
		    }else{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
