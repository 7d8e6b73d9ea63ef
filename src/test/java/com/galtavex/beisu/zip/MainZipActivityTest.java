/*
 * Tests the zip download. The download button must start DownloadService with the test server's
 * /ceshi.zip address under Key_Down_Url. Running that service must end with a 下载完成 notification,
 * the zip saved as beisu/beisu.zip on external storage, and a notification intent that opens it as
 * application/zip. A second case hands the service a null intent and expects it to stop itself.
 */
package com.galtavex.beisu.zip;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Storage;
import com.galtavex.beisu.testing.TestServer;
import com.galtavex.beisu.zip.utils.DownloadService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainZipActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
        // Set before any screen starts; the assertion in the download case expects the download
        // URL to begin with this address.
        System.setProperty("beisu.download.url", TestServer.url());
    }

    @Test
    public void theDownloadButtonFetchesTheZipAndTheNotificationFollowsItToTheEnd() throws Exception {
        TestServer.reset();
        // External storage is mounted first because the zip is written under it.
        Storage.mount();
        MainZipActivity screen = Screens.start(MainZipActivity.class, null);
        screen.findViewById(R.id.tv_zip_down).performClick();
        Intent start = shadowOf(screen).getNextStartedService();
        assertEquals(TestServer.url() + "/ceshi.zip", start.getStringExtra("Key_Down_Url"));
        // Robolectric only records startService calls without running them, so the captured intent
        // is handed to a service built by hand.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

        NotificationManager notices = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.settleUntil(() -> "下载完成".equals(text(notices)));
        assertEquals("下载完成", text(notices));
        File zip = new File(Environment.getExternalStorageDirectory(), "beisu/beisu.zip");
        try (ZipFile file = new ZipFile(zip)) {
            assertNotNull(file.getEntry("readme.txt"));
        }
        // The notification's id is R.layout.activity_notif_message, the same id text() reads. The
        // saved intent behind its PendingIntent is what the user would open.
        Intent open = shadowOf(shadowOf(notices).getNotification(R.layout.activity_notif_message).contentIntent).getSavedIntent();
        assertEquals("application/zip", open.getType());
    }

    @Test
    public void restartedWithoutItsIntentTheServiceStopsInsteadOfCrashing() {
        DownloadService restarted = Robolectric.buildService(DownloadService.class).create().get();
        // A null intent is what Android passes when it restarts a sticky service after its process
        // died.
        restarted.onStartCommand(null, 0, 2);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    private static String text(NotificationManager notices) {
        Notification n = shadowOf(notices).getNotification(R.layout.activity_notif_message);
        // Gives null while no notification with that id has been posted, so the settleUntil
        // condition keeps waiting instead of throwing.
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
