// Stand-in for the support library's ActivityCompat under an obfuscated name (android.support.v4.app.b): hands on
// to ActivityCompat.
package android.support.v4.app;

import android.content.Context;

public class b {
    public static int b(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission);
    }
}
