// Stand-in for the GDT ads SDK's NativeADDataRef (not served by any registry): a loaded native ad (none is ever served).
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {
    String getImgUrl();
    void onClicked(View view);
    boolean isAPP();
    int getAPPStatus();
    int getProgress();
}
