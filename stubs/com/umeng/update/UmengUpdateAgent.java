// Stand-in for the UMeng update SDK's UmengUpdateAgent (not served by any registry): there is no update server, so nothing is checked.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void update(Context context) {
    }

    public static void setUpdateCheckConfig(boolean check) {
    }
}
