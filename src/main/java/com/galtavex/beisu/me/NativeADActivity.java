/*
 * Reuses the NativeADActivity2 ad screen, but enables the ad SDK's multi-process mode only after
 * the parent's onCreate has already started loading.
 */
package com.galtavex.beisu.me;

import android.os.Bundle;

import com.qq.e.ads.cfg.MultiProcessFlag;

public class NativeADActivity extends NativeADActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 开启广点通 SDK 的多进程模式
        MultiProcessFlag.setMultiProcess(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
