// Stand-in for the UMeng share SDK's PlatformConfig (not served by any registry): keeps the WeChat app keys.
package com.umeng.socialize;

public class PlatformConfig {
    public static String weixinId, weixinSecret;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }
}
