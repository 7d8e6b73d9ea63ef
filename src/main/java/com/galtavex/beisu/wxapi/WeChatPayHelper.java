package com.galtavex.beisu.wxapi;

import android.app.Activity;

/** The older web screen's name for WxPayHelper. */
public class WeChatPayHelper extends WxPayHelper {
    public WeChatPayHelper(Activity activity) {
        super(activity);
    }
}
