/*
 * Reports a completed task to the server in the background. Task stores the context and task type
 * in static fields, then queues a runnable on the shared thread pool; under a lock on the class,
 * that runnable reloads those fields from its own arguments and runs mRunable. mRunable reads the
 * user id and key through SharepUtils, calls the achievetask endpoint through HttpUtils.get, and
 * hands the parsed JSON to handParseJson. handParseJson turns the reply code into a Message for
 * mHandler, which acts only on what 0 by printing a line; other messages go unhandled.
 */
package com.galtavex.beisu.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galtavex.beisu.share.SharepUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskUtils {
	/**
	 * Each pooled run sets these from its own Task() call just before the runnable reads them.
	 */
	private static Context content;
	private static String type;

	private static Runnable mRunable = new Runnable() {

		@Override
		public void run() {

			Bundle mBundle = new Bundle();
			mBundle.putString("uid", SharepUtils.getUserUSER_ID(content));
			mBundle.putString("key", SharepUtils.getUserUSER_KEY(content));
			mBundle.putString("type", type);
			try {

				String mjJsonObject = HttpUtils.get(
						NetConfig.MAIN_USER_ACHIEVETASK, mBundle);

				JSONObject mjsonObject = new JSONObject(mjJsonObject);
				handParseJson(mjsonObject);

			} catch (Exception e) {
				Message message = new Message();
				message.what = 2;
				message.obj = "网络连接超时";
				mHandler.sendMessage(message);

			}

		}
	};

	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				System.out.println("----------------------成功in");
				break;
			}
		}
	};

	public static void Task(final Context mContext, final String mtype) {
		TaskUtils.content = mContext;
		TaskUtils.type = mtype;
		ThreadPoolWrap.getThreadPool().executeTask(new Runnable() {
			@Override
			public void run() {
				// The lock stops one run from overwriting content and type while another run's
				// mRunable is still reading them.
				synchronized (TaskUtils.class) {
					TaskUtils.content = mContext;
					TaskUtils.type = mtype;
					mRunable.run();
				}
			}
		});
	}

	/** 解析json数据 **/
	public static void handParseJson(JSONObject mJsonObject) {

		try {

			if (mJsonObject.has(NetConfig.RESPONSE_CODE)) {

				int code = mJsonObject.getInt(NetConfig.RESPONSE_CODE);
				Message message = Message.obtain();

				// Only codes 0 to 3 produce a message; a reply with no code key, or with any other
				// value, sends nothing.
				switch (code) {
				case 0:
					message.what = 0;
					message.obj = mJsonObject.getString(NetConfig.RESPONSE_DATA);
					mHandler.sendMessage(message);// 获取数据信息
					break;
				case 1:
					message.what = 1;
					message.obj = mJsonObject
							.getString(NetConfig.RESPONSE_msg);
					mHandler.sendMessage(message);
					break;
				case 2:
					message.what = 2;
					message.obj = mJsonObject
							.getString(NetConfig.RESPONSE_msg);
					mHandler.sendMessage(message);
					break;
				case 3:
					message.what = 3;
					message.obj = mJsonObject
							.getString(NetConfig.RESPONSE_msg);
					mHandler.sendMessage(message);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
