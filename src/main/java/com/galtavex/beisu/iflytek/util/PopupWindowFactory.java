/*
 * Wraps one PopupWindow sized to its content view. Show and dismiss check isShowing first, so a
 * repeated call does nothing instead of showing the popup twice or dismissing a closed one.
 */
package com.galtavex.beisu.iflytek.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A wrap-content popup around the given view, e.g. the recording indicator. */
public class PopupWindowFactory {
    private final PopupWindow mPop;

    public PopupWindowFactory(Context context, View view) {
        mPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * parent only supplies the window token; gravity and x, y place the popup as
     * PopupWindow.showAtLocation does.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (!mPop.isShowing()) {
            mPop.showAtLocation(parent, gravity, x, y);
        }
    }

    public void dismiss() {
        if (mPop.isShowing()) {
            mPop.dismiss();
        }
    }
}
