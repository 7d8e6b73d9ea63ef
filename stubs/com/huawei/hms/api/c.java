// Stand-in for the Huawei HMS SDK's HuaweiApiAvailability under its obfuscated name com.huawei.hms.api.c: no HMS service
// is on this host, so it answers "service missing", an error no user can resolve.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;

public class c {
    public static final int SERVICE_MISSING = 1;
    private static final c INSTANCE = new c();

    public static c a() { return INSTANCE; }

    public int a(Context context) { return SERVICE_MISSING; }

    public boolean a(int errorCode) { return false; }

    public void a(Activity activity, int errorCode, int requestCode, a_2 listener) {
    }

    public interface a_2 {
        void a(b_2 result);
    }
}
