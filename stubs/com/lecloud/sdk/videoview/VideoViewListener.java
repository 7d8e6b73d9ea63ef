// Stand-in for the Lecloud SDK's VideoViewListener (not served by any registry).
package com.lecloud.sdk.videoview;

import android.os.Bundle;

import java.util.LinkedHashMap;

public interface VideoViewListener {
    void onStateResult(int state, Bundle bundle);

    String onGetVideoRateList(LinkedHashMap<String, String> rateList);
}
