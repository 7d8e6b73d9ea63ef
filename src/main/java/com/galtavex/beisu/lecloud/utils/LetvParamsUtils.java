package com.galtavex.beisu.lecloud.utils;

import android.os.Bundle;

/**
 * Builds the parameter bundle a Letv cloud player is created with.
 */
public class LetvParamsUtils {

    /** Parameters of a video on demand (playMode 4100) of the cloud account uuid. */
    public static Bundle setVodParams(String uuid, String vuid, String checkCode, String pu, String payerName, boolean pano) {
        Bundle bundle = new Bundle();
        bundle.putInt("playMode", 4100);
        bundle.putString("uuid", uuid);
        bundle.putString("vuid", vuid);
        bundle.putString("checkCode", checkCode);
        bundle.putString("pu", pu);
        bundle.putString("payerName", payerName);
        bundle.putBoolean("pano", pano);
        return bundle;
    }
}
