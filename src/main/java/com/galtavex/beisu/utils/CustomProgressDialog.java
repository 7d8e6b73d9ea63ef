/*
 * Builds a dialog in code with a spinner stacked above a message line, themed by CommonMyDialog.
 * Callers get it from createDialog, set the text with setMessage, and show and dismiss it
 * themselves.
 */
package com.galtavex.beisu.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtavex.beisu.R;

/** A loading dialog: a spinning progress bar with a message under it. */
public class CustomProgressDialog extends Dialog {
    private final TextView message;

    /**
     * Private, so createDialog is the only way to obtain one.
     */
    private CustomProgressDialog(Context context) {
        super(context, R.style.CommonMyDialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        // Kept as a field so that setMessage can change the text after construction.
        message = new TextView(context);
        layout.addView(message);
        setContentView(layout);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    public void setMessage(String text) {
        // The text may be changed before or while the dialog is shown.
        message.setText(text);
    }
}
