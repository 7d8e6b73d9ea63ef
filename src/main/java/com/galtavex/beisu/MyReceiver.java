/*
 * Receives JPush broadcasts and branches on the intent action. A registration ID broadcast is
 * accepted without any action. Custom messages and received notifications are only printed.
 * Opening a notification launches MessageInfoActivity, and any other action is logged as
 * unhandled.
 */
package com.galtavex.beisu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.galtavex.beisu.me.MessageInfoActivity;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction());

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            System.out.println("收到了通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            System.out.println("用户点击打开了通知");
            Intent i = new Intent(context, MessageInfoActivity.class);  //自定义打开的界面
            // A BroadcastReceiver's context is not an Activity, so starting an activity from it
            // requires the new-task flag.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  // 一定要Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(i);
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

}
