// Stand-in for the Huawei HMS SDK's HuaweiApiClient under its obfuscated name com.huawei.hms.api.d: no HMS service is on
// this host, so connecting fails with "service missing" on the main looper.
package com.huawei.hms.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class d {
    public final List<String> apis;
    private final b_2 callbacks;
    private final c failedListener;
    private boolean connecting;

    d(a_2 builder) {
        apis = builder.apis;
        callbacks = builder.callbacks;
        failedListener = builder.failedListener;
    }

    public void a() {
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                if (failedListener != null) failedListener.onConnectionFailed(new com.huawei.hms.api.b_2(com.huawei.hms.api.c.SERVICE_MISSING));
            }
        });
    }

    public boolean c() { return false; }

    public boolean d() { return connecting; }

    public static class a_2 {
        private final List<String> apis = new ArrayList<>();
        private b_2 callbacks;
        private c failedListener;

        public a_2(Context context) {}

        public a_2 a(String api) { apis.add(api); return this; }
        public a_2 a(b_2 callbacks) { this.callbacks = callbacks; return this; }
        public a_2 a(c listener) { failedListener = listener; return this; }
        public d a() { return new d(this); }
    }

    public interface b_2 {
        void onConnected();
        void onConnectionSuspended(int cause);
    }

    public interface c {
        void onConnectionFailed(com.huawei.hms.api.b_2 result);
    }
}
