// Stand-in for the Xiaomi push SDK's PushMessageReceiver (not served by any registry): hands the message or command result
// carried by a push broadcast to the overridable callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String EXTRA_MESSAGE = "mipush_message";

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Reads a Serializable from one extra and calls the callbacks at once on the broadcast's
        // thread, whereas the SDK's receiver hands the intent to its own service, which calls back
        // later.
        Serializable m = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (m instanceof MiPushCommandMessage) {
            MiPushCommandMessage command = (MiPushCommandMessage) m;
            if ("register".equals(command.getCommand())) onReceiveRegisterResult(context, command);
            onCommandResult(context, command);
        } else if (m instanceof MiPushMessage) {
            MiPushMessage message = (MiPushMessage) m;
            if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) onNotificationMessageArrived(context, message);
            else if (message.notified) onNotificationMessageClicked(context, message);
            else onReceivePassThroughMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {}
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {}
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {}
    public void onCommandResult(Context context, MiPushCommandMessage message) {}
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {}
}
