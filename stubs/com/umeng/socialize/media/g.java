// Stand-in for the UMeng share SDK's UMWeb under its obfuscated name com.umeng.socialize.media.g.
package com.umeng.socialize.media;

public class g extends UMWeb {
    public g(String url) { super(url); }
}
