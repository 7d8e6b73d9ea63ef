// Stand-in for AndPermission (com.yanzhenjie.permission; Maven's 2.0.2 needs androidx and lacks the 1.x API):
// permissions already granted (ContextCompat) call the granted side at once; the rest are asked for through a
// headless fragment, whose result calls the granted or denied side. The setting screen is the app's details
// page in the system settings. Both APIs start from with(context):
// 2.x: runtime().permission(...).onGranted(...).onDenied(...).start(), and runtime().setting().start(code);
// 1.x: requestCode(code).permission(groups...).callback(PermissionListener).rationale(RationaleListener).start().
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {
    public static Options with(Context context) { return new Options(context); }

    /** Whether the user denied one of these with "don't ask again" (or the system refuses to ask). */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        for (String permission : deniedPermissions)
            if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) return true;
        return false;
    }

    public static SettingDialog defaultSettingDialog(Activity activity, int requestCode) { return new SettingDialog(activity, requestCode); }

    public static RationaleDialog rationaleDialog(Activity activity, Rationale rationale) { return new RationaleDialog(activity, rationale); }

    static void openSetting(Context context, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    static List<String> denied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) denied.add(permission);
        return denied;
    }

    static void request(Context context, String[] permissions, int requestCode, PermissionListener listener) {
        List<String> denied = denied(context, permissions);
        if (denied.isEmpty()) {
            listener.onSucceed(requestCode, Arrays.asList(permissions));
            return;
        }
        Asker asker = new Asker();
        asker.permissions = permissions;
        asker.listener = listener;
        ((Activity) context).getFragmentManager().beginTransaction().add(asker, "AndPermission").commitNowAllowingStateLoss();
        asker.requestPermissions(denied.toArray(new String[0]), requestCode);
    }

    /** The headless fragment that receives the answer to one request. */
    public static class Asker extends Fragment {
        String[] permissions;
        PermissionListener listener;

        @Override public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener == null) return;
            List<String> denied = denied(getActivity(), permissions);
            if (denied.isEmpty()) listener.onSucceed(requestCode, Arrays.asList(permissions));
            else listener.onFailed(requestCode, denied);
        }
    }

    public static class Options {
        private final Context context;
        private int requestCode;
        private String[] permissions = {};
        private PermissionListener listener;
        private RationaleListener rationaleListener;

        Options(Context context) { this.context = context; }

        public Request runtime() { return new Request(context); }

        public Options requestCode(int requestCode) { this.requestCode = requestCode; return this; }

        public Options permission(String[]... groups) {
            List<String> all = new ArrayList<>();
            for (String[] group : groups) all.addAll(Arrays.asList(group));
            permissions = all.toArray(new String[0]);
            return this;
        }

        public Options callback(PermissionListener listener) { this.listener = listener; return this; }

        public Options rationale(RationaleListener listener) { rationaleListener = listener; return this; }

        public void start() {
            if (rationaleListener != null) for (String permission : permissions) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) continue;
                rationaleListener.showRequestPermissionRationale(requestCode, new Rationale() {
                    @Override public void resume() { request(context, permissions, requestCode, listener); }

                    @Override public void cancel() { listener.onFailed(requestCode, denied(context, permissions)); }
                });
                return;
            }
            request(context, permissions, requestCode, listener);
        }
    }

    public static class Request {
        private final Context context;
        private String[] permissions = {};
        private Action<List<String>> granted, denied;

        Request(Context context) { this.context = context; }

        public Request permission(String... permissions) { this.permissions = permissions; return this; }

        public Request onGranted(Action<List<String>> action) { granted = action; return this; }

        public Request onDenied(Action<List<String>> action) { denied = action; return this; }

        public void start() {
            request(context, permissions, 1, new PermissionListener() {
                @Override public void onSucceed(int requestCode, List<String> grantPermissions) {
                    if (granted != null) granted.onAction(grantPermissions);
                }

                @Override public void onFailed(int requestCode, List<String> deniedPermissions) {
                    if (denied != null) denied.onAction(deniedPermissions);
                }
            });
        }

        public Setting setting() { return new Setting(context); }
    }

    public static class Setting {
        private final Context context;

        Setting(Context context) { this.context = context; }

        public void start(int requestCode) { openSetting(context, requestCode); }
    }

    /** The 1.x dialog that offers the setting screen. */
    public static class SettingDialog {
        private final AlertDialog.Builder builder;
        private final DialogInterface.OnClickListener open;

        SettingDialog(final Activity activity, final int requestCode) {
            open = new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) { openSetting(activity, requestCode); }
            };
            builder = new AlertDialog.Builder(activity).setPositiveButton(android.R.string.ok, open)
                    .setNegativeButton(android.R.string.cancel, null);
        }

        public SettingDialog setTitle(String title) { builder.setTitle(title); return this; }

        public SettingDialog setMessage(String message) { builder.setMessage(message); return this; }

        public SettingDialog setPositiveButton(String button) { builder.setPositiveButton(button, open); return this; }

        public void show() { builder.show(); }
    }

    /** The 1.x dialog that asks again for permissions the user denied before. */
    public static class RationaleDialog {
        private final AlertDialog.Builder builder;

        /**
         * Only show() is offered and the message is fixed here; the library's 1.x rationale dialog
         * also lets the caller set its title, message and buttons.
         */
        RationaleDialog(Activity activity, final Rationale rationale) {
            builder = new AlertDialog.Builder(activity).setCancelable(false).setMessage("需要您允许这些权限，才能继续使用。")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) { rationale.resume(); }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) { rationale.cancel(); }
                    });
        }

        public void show() { builder.show(); }
    }
}
