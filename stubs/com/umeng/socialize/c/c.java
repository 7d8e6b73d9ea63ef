// Stand-in for the UMeng share SDK's platform list under its obfuscated name com.umeng.socialize.c.c (5.x builds).
package com.umeng.socialize.c;

public enum c {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
