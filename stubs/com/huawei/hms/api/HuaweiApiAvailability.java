// Stand-in for the Huawei HMS SDK's HuaweiApiAvailability (not served by any registry): no HMS service
// is on this host, so it answers "service missing", an error no user can resolve.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;

public class HuaweiApiAvailability {
    public static final int SERVICE_MISSING = 1;
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() { return INSTANCE; }

    public int isHuaweiMobileServicesAvailable(Context context) { return SERVICE_MISSING; }

    public boolean isUserResolvableError(int errorCode) { return false; }

    public void resolveError(Activity activity, int errorCode, int requestCode, OnUpdateListener listener) {
    }

    public interface OnUpdateListener {
        void onUpdateFailed(ConnectionResult result);
    }
}
