/*
 * Reports whether the user allows notifications for this app, read through the support library's
 * NotificationManagerCompat.
 */
package com.galtavex.beisu.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class PermissionUtil {
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
