// Stand-in for the Youzan SDK's YouzanSDK (not served by any registry): keeps the client id and the signed-in token.
package com.youzan.androidsdk;

import android.content.Context;

public class YouzanSDK {
    public static String clientId;
    public static YouzanToken token;

    public static void init(Context context, String clientId) { YouzanSDK.clientId = clientId; }
    public static void sync(Context context, YouzanToken token) { YouzanSDK.token = token; }
    public static void userLogout(Context context) { token = null; }
}
