// Stand-in for the Huawei HMS SDK's ConnectionResult under its obfuscated name com.huawei.hms.api.b_2.
package com.huawei.hms.api;

public class b_2 {
    private final int errorCode;

    public b_2(int errorCode) { this.errorCode = errorCode; }

    public int a() { return errorCode; }
}
