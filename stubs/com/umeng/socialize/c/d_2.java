// Stand-in for the UMeng share SDK's platform list under its obfuscated name com.umeng.socialize.c.d_2.
package com.umeng.socialize.c;

public enum d_2 {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ
}
