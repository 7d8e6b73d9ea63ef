// Stand-in for the Huawei HMS SDK's ResultCallback under its obfuscated name com.huawei.hms.support.api.b.d.
package com.huawei.hms.support.api.b;

public interface d {
    void onResult(Object result);
}
