// Stand-in for the Huawei HMS SDK's HuaweiApiClient (not served by any registry): no HMS service is on
// this host, so connecting fails with "service missing" on the main looper.
package com.huawei.hms.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class HuaweiApiClient {
    public final List<String> apis;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private boolean connecting;

    HuaweiApiClient(Builder builder) {
        apis = builder.apis;
        callbacks = builder.callbacks;
        failedListener = builder.failedListener;
    }

    public void connect() {
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                if (failedListener != null) failedListener.onConnectionFailed(new ConnectionResult(HuaweiApiAvailability.SERVICE_MISSING));
            }
        });
    }

    /**
     * Always false here, so the stored ConnectionCallbacks never get onConnected, whereas the real
     * client reports true once it has connected.
     */
    public boolean isConnected() { return false; }

    public boolean isConnecting() { return connecting; }

    public static class Builder {
        private final List<String> apis = new ArrayList<>();
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {}

        public Builder addApi(String api) { apis.add(api); return this; }
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) { this.callbacks = callbacks; return this; }
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) { failedListener = listener; return this; }
        public HuaweiApiClient build() { return new HuaweiApiClient(this); }
    }

    public interface ConnectionCallbacks {
        void onConnected();
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
