/*
 * Registers a receiver for screen on, screen off and user present as soon as it is built, and
 * forwards each event to whichever listener is set at that moment. The listener can be set or
 * replaced at any time. Calling release() twice throws IllegalArgumentException from
 * Context.unregisterReceiver.
 */
package com.galtavex.beisu.EnglishReading.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Tells its listener when the screen turns on or off and when the user unlocks it. */
public class ScreenLockHelper {
    private final Context context;
    private ScreenStateListener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Events that arrive before a listener is set are dropped, not queued.
            if (listener == null) return;
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) listener.onScreenOn();
            else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) listener.onScreenOff();
            else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) listener.onUserPresent();
        }
    };

    public ScreenLockHelper(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // The receiver is live from here until release().
        context.registerReceiver(receiver, filter);
    }

    public void setListener(ScreenStateListener listener) {
        this.listener = listener;
    }

    public void release() {
        context.unregisterReceiver(receiver);
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
