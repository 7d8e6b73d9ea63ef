// Stand-in for the support library's ContextCompat under its obfuscated name (android.support.v4.content.d): hands
// on to ContextCompat.
package android.support.v4.content;

import android.content.Context;

public class d {
    public static int b(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
