/*
 * Builds prompt dialogs in one pass: Builder collects a layout id and texts keyed by view id, then
 * show() inflates the layout on a dialog styled CommonMyDialog and writes each text into its view.
 * Click listeners go on the returned dialog afterwards, because they look up views in its inflated
 * layout.
 */
package com.galtavex.beisu.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.galtavex.beisu.R;

/** A prompt dialog on one layout, with texts set by view id and click listeners per view id. */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context, R.style.CommonMyDialog);
    }

    /**
     * Call only once the content view is set, as Builder.show does; for an id not in the layout,
     * findViewById returns null and this line throws.
     */
    public void setOnClickListener(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }

    public void setClickListener(int id, View.OnClickListener listener) {
        setOnClickListener(id, listener);
    }

    public void setOnClick(int id, View.OnClickListener listener) {
        setOnClickListener(id, listener);
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        /**
         * Keyed by view id, so setting the same id twice keeps only the last text.
         */
        private final SparseArray<CharSequence> texts = new SparseArray<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setLayout(int layoutId) {
            return setContentView(layoutId);
        }

        public Builder setText(int id, CharSequence text) {
            texts.put(id, text);
            return this;
        }

        /** Builds the dialog and shows it (the callers of create() and build() never show it themselves). */
        public CommonDialog show() {
            CommonDialog dialog = new CommonDialog(context);
            // The layout must be inflated before the loop, because each findViewById searches it;
            // every id given to setText must name a TextView there, or the cast fails.
            dialog.setContentView(layoutId);
            for (int i = 0; i < texts.size(); i++) {
                ((TextView) dialog.findViewById(texts.keyAt(i))).setText(texts.valueAt(i));
            }
            dialog.show();
            return dialog;
        }

        public CommonDialog create() {
            return show();
        }

        public CommonDialog build() {
            return show();
        }
    }
}
