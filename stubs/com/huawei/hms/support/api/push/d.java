// Stand-in for the Huawei HMS SDK's HuaweiPush under its obfuscated name com.huawei.hms.support.api.push.d: field a names
// the push API, field b is the push API object; a token is answered only to a connected client (none connects here).
package com.huawei.hms.support.api.push;

public class d {
    public static final String a = "HuaweiPush.API";
    public static final d b = new d();

    public Pending a(final com.huawei.hms.api.d client) { return new Pending(client); }

    public void c(com.huawei.hms.api.d client) {
    }

    public static class Pending {
        private final com.huawei.hms.api.d client;

        Pending(com.huawei.hms.api.d client) { this.client = client; }

        public void a(com.huawei.hms.support.api.b.d callback) {
            if (client.c()) callback.onResult(new i(null));
        }
    }
}
