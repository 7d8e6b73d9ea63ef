// Stand-in for QMUI's QMUIDisplayHelper (com.qmuiteam.qmui; Maven's 2.x moved and renamed it): dp2px.
package com.qmuiteam.qmui.util;

import android.content.Context;

public class QMUIDisplayHelper {
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
