/*
 * Shows a bare spinning ProgressBar as a modal loading dialog and hides it again. The show methods
 * each build, display and return the dialog. The caller keeps it and passes it to dismiss, which
 * does nothing if it is null or already hidden.
 */
package com.galtavex.beisu.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * 加载中的转圈对话框
 */
public class DialogUtils {
    /**
     * The dialog is shown before it is returned, so the caller only has to dismiss it later.
     */
    public static Dialog showLoading(Context context, boolean cancelable, boolean cancelOnTouchOutside) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        // A transparent window background leaves only the spinner visible, with no dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        return dialog;
    }

    public static Dialog showLoadingDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside) {
        return showLoading(context, cancelable, cancelOnTouchOutside);
    }

    public static Dialog createLoadingDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside) {
        return showLoading(context, cancelable, cancelOnTouchOutside);
    }

    public static void dismiss(Dialog dialog) {
        // The checks make a repeated call, or one with null, do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        dismiss(dialog);
    }
}
