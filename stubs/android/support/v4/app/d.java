// Stand-in for the support library's ActivityCompat under an obfuscated name (android.support.v4.app.d): hands on
// to ActivityCompat.
package android.support.v4.app;

import android.app.Activity;

public class d {
    public static void a(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
