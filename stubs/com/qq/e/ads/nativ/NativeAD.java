// Stand-in for the GDT ads SDK's NativeAD (not served by any registry): every load answers "no ad" on the main looper.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class NativeAD {
    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(5004);
            }
        });
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);
        void onNoAD(int errorCode);
        void onADStatusChanged(NativeADDataRef ad);
        default void onADError(NativeADDataRef ad, int errorCode) {}
    }
}
