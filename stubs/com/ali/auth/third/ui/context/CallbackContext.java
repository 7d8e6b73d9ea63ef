// Stand-in for the Alibaba sign-in SDK's CallbackContext (not served by any registry): no sign-in screen is ever
// started, so no result is its own.
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }
}
