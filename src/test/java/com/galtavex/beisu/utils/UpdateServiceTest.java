/*
 * Robolectric tests for the update download service. Given an app name and a URL in its intent, it
 * saves the file on external storage in a folder of that name. It shows the download's progress in
 * a notification and then starts the package installer. A restart with a null intent must make it
 * stop itself.
 */
package com.galtavex.beisu.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Storage;
import com.galtavex.beisu.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void theUpdateIsDownloadedWithItsProgressShownAndThenHandedToTheInstaller() throws Exception {
        TestServer.reset();
        // External storage is mounted so the service has somewhere to write the file.
        Storage.mount();
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(UpdateService.class, new Intent(app, UpdateService.class)
                .putExtra("Key_App_Name", "beisu").putExtra("Key_Down_Url", TestServer.url() + "/download/beisu.apk")).create().startCommand(0, 1);
        // The download does not finish within the start call, so the test settles until the
        // installer intent is queued.
        Screens.settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "beisu/beisu.apk");
        // The saved file must exceed 8192 bytes, so more than a stub was written.
        assertTrue(apk.length() > 8192);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The first notification the shadow recorded carries progress 100.
        assertEquals(100, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        // The server answers 404 for a file name it does not serve.
        assertEquals(404, ((HttpURLConnection) new URL(TestServer.url() + "/download/old.apk").openConnection()).getResponseCode());
    }

    @Test
    public void restartedWithoutItsIntentTheServiceStopsInsteadOfCrashing() {
        UpdateService restarted = Robolectric.buildService(UpdateService.class).create().get();
        // startId 2 with a null intent; the service must stop itself rather than read extras from
        // it.
        restarted.onStartCommand(null, 0, 2);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }
}
