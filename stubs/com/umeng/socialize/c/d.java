// Stand-in for the UMeng share SDK's platform list under its obfuscated name com.umeng.socialize.c.d.
package com.umeng.socialize.c;

public enum d {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ
}
