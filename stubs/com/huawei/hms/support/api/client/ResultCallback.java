// Stand-in for the Huawei HMS SDK's ResultCallback (not served by any registry); the result comes as an Object.
package com.huawei.hms.support.api.client;

public interface ResultCallback {
    void onResult(Object result);
}
