// Stand-in for the Xiaomi push SDK's MiPushClient (not served by any registry): keeps the app's ids and alias, and sends each
// command's result to the app's push receiver as the SDK's broadcast does.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class MiPushClient {
    public static String appId, appKey, regId, alias;

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushClient.appId = appId;
        MiPushClient.appKey = appKey;
        regId = UUID.randomUUID().toString();
        send(context, new MiPushCommandMessage("register", 0, regId));
    }

    public static void setAlias(Context context, String alias, String category) {
        MiPushClient.alias = alias;
        send(context, new MiPushCommandMessage("set-alias", 0, alias));
    }

    private static void send(Context context, MiPushCommandMessage message) {
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
    }
}
