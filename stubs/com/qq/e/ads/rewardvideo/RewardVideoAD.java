// Stand-in for the GDT ads SDK's RewardVideoAD (not served by any registry): answers "no ad" unless a run or test sets
// grantNextReward first; then the next load is loaded and cached, and showing it plays it through to the reward and close.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    public static boolean grantNextReward;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded, shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        final boolean granted = grantNextReward;
        grantNextReward = false;
        loaded = granted;
        shown = false;
        expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!granted) {
                    listener.onError(new AdError(5004, "no ad"));
                    return;
                }
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD(Activity activity) {
        if (!loaded || shown) return;
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onReward();
                listener.onVideoComplete();
                listener.onADClose();
            }
        });
    }

    public boolean hasShown() { return shown; }
    public long getExpireTimestamp() { return expireTimestamp; }
    public int getECPM() { return -1; }
    public String getECPMLevel() { return ""; }
    public Map<String, Object> getExts() { return new HashMap<>(); }
}
