// Stand-in for the Xiaomi push SDK's MiPushClient under its obfuscated name com.xiaomi.mipush.sdk.d.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class d extends MiPushClient {
    public static void b(Context context, String alias, String category) { setAlias(context, alias, category); }
}
