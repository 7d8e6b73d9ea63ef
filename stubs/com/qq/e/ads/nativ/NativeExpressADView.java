// Stand-in for the GDT ads SDK's NativeExpressADView (not served by any registry): an empty ad view; no ad is ever served.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) { super(context); }

    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
