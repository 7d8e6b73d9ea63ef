// Stand-in for the Huawei HMS SDK's HuaweiPush (not served by any registry): PUSH_API names the push API,
// HuaweiPushApi is the push API object; a token is answered only to a connected client (none connects here).
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;

public class HuaweiPush {
    public static final String PUSH_API = "HuaweiPush.API";
    public static final HuaweiPush HuaweiPushApi = new HuaweiPush();

    public Pending getToken(final HuaweiApiClient client) { return new Pending(client); }

    public void getPushState(HuaweiApiClient client) {
    }

    public static class Pending {
        private final HuaweiApiClient client;

        Pending(HuaweiApiClient client) { this.client = client; }

        public void setResultCallback(ResultCallback callback) {
            if (client.isConnected()) callback.onResult(new TokenResult(null));
        }
    }
}
