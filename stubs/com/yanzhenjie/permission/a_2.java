// Stand-in for AndPermission's obfuscated 1.x class (com.yanzhenjie.permission): as AndPermission, plus
// a(activity, rationale), the dialog that asks again, whose a() shows it.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class a_2 extends AndPermission {
    public static RationaleDialog a(Activity activity, Rationale rationale) { return new RationaleDialog(activity, rationale); }

    public static class RationaleDialog {
        private final AlertDialog.Builder builder;

        RationaleDialog(Activity activity, final Rationale rationale) {
            builder = new AlertDialog.Builder(activity).setCancelable(false).setMessage("需要您允许这些权限，才能继续使用。")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) { rationale.a(); }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) { rationale.d(); }
                    });
        }

        public void a() { builder.show(); }
    }
}
