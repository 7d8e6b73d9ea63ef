/*
 * Handles Xiaomi push callbacks. Pass-through messages, arrived notifications and clicked
 * notifications each record the content and the first non-empty topic, alias or account. Each then
 * calls getMapVauleOneMethod, which parses the "content" extra as JSON into the static url, kind
 * and title. Only a click acts on these values: it sets a badge flag, saves kind and url in
 * UserPrefs, and opens the screen for the kind or launches the app with the target in a bundle. If
 * that throws, it falls back to StartActivity with PUSH_MSG set. The command and registration
 * callbacks store successful results in instance fields.
 */
package com.galtavex.beisu.push.xiaomipush;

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
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.HttpPostUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米推送消息接收器
 */
public class MessageReceiver extends PushMessageReceiver {
	public static final String PUSH_MSG = "pushMsg";
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;
    private String mMessage;
    private String mReason;
    private String mCommand;
    private long mResultCode = -1;
	/**
	 * Copy of url taken on a click; the value saved and routed on.
	 */
	public static String jpushurl;
	public static String url;
	/**
	 * Static and shared across callbacks and receiver instances, so a click whose content has no
	 * kind reuses the kind from an earlier message. "1" opens the message list, "2" opens the page
	 * ActivityRouter picks, and "3" opens the video reply screen and selects the ask badge.
	 */
	public static String kind;
	public static String title;
    private static final String TAG = "XIAOMI";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.d(TAG, "onReceive - ");
		// Only the first non-empty of topic, alias and user account is stored. The other two keep
		// their earlier values.
		mMessage = message.getContent();
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		} else if (!TextUtils.isEmpty(message.getUserAccount())) {
			mUserAccount = message.getUserAccount();
		}
		// Updates the static url, kind and title here too, so a later click whose content lacks a
		// key routes with these values.
		MessageReceiver.getMapVauleOneMethod(message.getExtra());

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    	// kind is logged before this message is parsed, so the value shown is the one left by the
    	// previous message.
    	Log.d(TAG, "onReceive - BBBB"+kind);
		mMessage = message.getContent();
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		} else if (!TextUtils.isEmpty(message.getUserAccount())) {
			mUserAccount = message.getUserAccount();
		}
		// This call must come before the kind checks below, which read the static fields it fills.
		MessageReceiver.getMapVauleOneMethod(message.getExtra());
		// Kind "3" sets the ask badge; any other kind, including null, sets the message badge.
		if("3".equals(kind)){
			UserPrefs.saveString(context,"1", "is_badge_ask");
		}else{
			UserPrefs.saveString(context,"1", "is_badge_message");
		}

		UserPrefs.saveMessageKind(context,kind);
		jpushurl=url;
		UserPrefs.saveMessageUrl(context,jpushurl);
		try {
            // When a main activity is counted, the target screen opens directly. Otherwise the
            // app's launch intent carries the target instead.
            if (MApplication.getInstance().getMainActivityCount() > 0) {
				if("1".equals(kind)){
					//直接跳转到消息列表页面

					Intent mIntent = new Intent(context, MessageInfoActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Log.d(TAG, "onReceive -FLAG_ACTIVITY_NEW_TASK ");
					context.startActivity(mIntent);
				}else if("2".equals(kind)){
					Map<String, String> params = new HashMap<>();
					params.put("uid",UserPrefs.getUid(context));
					params.put("key",UserPrefs.getKey(context));
					// Reports the open with the stored uid and key before the page chosen by
					// ActivityRouter is launched.
					HttpPostUtils.post(ApiUrls.PUSH_OPEN, context, params);
					Intent intent11 = new Intent(context, ActivityRouter.getActivityClass(jpushurl));
					Bundle mbundle = new Bundle();
					mbundle.putString("title", title);
					mbundle.putString("URL", jpushurl);
					mbundle.putString("is_share", "1");
					intent11.putExtras(mbundle);
					intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent11);
				}else if("3".equals(kind)){
					String url =jpushurl;
					// The url is split at the first "_", so "12_345" gives cid "12" and id "345".
					// A null url, or one without "_", throws, and the catch restarts the app
					// through StartActivity.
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
				// getLaunchIntentForPackage returns null when the package has no launch activity.
				// In that case setFlags throws and the catch below takes over.
				Intent mIntent = context.getPackageManager().getLaunchIntentForPackage("com.galtavex.beisu");
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				Bundle mbundle = new Bundle();
				mbundle.putString("title", title);
				mbundle.putString("URL", jpushurl);
				mbundle.putString("is_share", "1");
				// The target is nested as one Bundle under "Click_the_notice_jump", not put as
				// top-level extras as in the direct branch. PUSH_MSG is not set on this path.
				mIntent.putExtra("Click_the_notice_jump",mbundle);
				context.startActivity(mIntent);
            }
        }catch (Exception e){
            // On this click path, PUSH_MSG is set only when routing throws.
            UserPrefs.saveBoolean(context,PUSH_MSG, true);
			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.setComponent(new ComponentName(context.getPackageName(), StartActivity.class.getCanonicalName()));
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(mainIntent);
        }
    }

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		// Arrival only records fields and refreshes url, kind and title; it sets no badge flag and
		// starts nothing.
		mMessage = message.getContent();
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		} else if (!TextUtils.isEmpty(message.getUserAccount())) {
			mUserAccount = message.getUserAccount();
		}
		MessageReceiver.getMapVauleOneMethod(message.getExtra());

	}

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A missing or short argument list yields null instead of an index error.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);


        // Each listed command updates its field only when the result code is 0. Other commands and
        // non-zero results change nothing.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
                // The first two arguments become the start and end of the accepted time.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.d(TAG, "onReceive - ");
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Stores the registration id just as the "register" case in onCommandResult does.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
            }
        }
    }



    /**
     * 从推送附加字段的 content 中解析 url、kind、title
     */
    public static void getMapVauleOneMethod(Map<String, String> map) {
        // A null map or key set, or a "content" value that is missing or empty, changes nothing.
        // Only the "content" entry is parsed.
        if(map != null){
            Set<String> keySet = map.keySet();
            String value = "";
            if(keySet != null){
                Iterator<String> it = keySet.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    value = map.get(key);
                    if ("content".equals(key)&& !TextUtils.isEmpty(value)) {
                        try {
                            JSONObject json = new JSONObject(value);
                            Iterator<String> it2 =  json.keys();//从json中查询
                            while (it2.hasNext()) {
                                // Keys other than url, kind and title are skipped. optString turns
                                // numbers into strings, so kind 3 becomes "3". A key missing from
                                // content leaves its field as it was.
                                String myKey = it2.next().toString();
                                if("url".equals(myKey)){
									url=json.optString(myKey);//获取自定义消息内容
                                }
                                if("kind".equals(myKey)){
									kind=json.optString(myKey);//获取自定义消息内容
                                }
                                if("title".equals(myKey)){
									title=json.optString(myKey);//获取自定义消息内容
                                }
                            }
                        } catch (JSONException e) {
                            // content 不是合法 JSON 时忽略
                        }
                    }
                }
            }
        }
    }
}
