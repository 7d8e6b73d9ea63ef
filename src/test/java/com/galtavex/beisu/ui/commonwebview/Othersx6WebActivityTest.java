/*
 * Holds a second shop shell class to the same expectations as the X5 shell, reusing that test's
 * MALL address and page helper. It checks that the page loads with the session query and that one
 * payment receiver remains after pause and resume. It also checks that a cancelled image picker
 * answers the page's file input with null. The server is started once for the class, and no reset
 * runs between the tests.
 */
package com.galtavex.beisu.ui.commonwebview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.tencent.smtt.sdk.ValueCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Othersx6WebActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private static ActivityController<Othersx6WebActivity> shown() {
        // setup takes the shell through create, start and resume, so callers can chain pause and
        // resume or take the shell with get.
        return Robolectric.buildActivity(Othersx6WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), Othersx6WebActivity.class)
                .putExtra("title", "商城").putExtra("URL", Othersx5WebActivityTest.MALL)).setup();
    }

    @Test
    public void opensItsPageWithTheSession() {
        Session.logIn();
        // shown, left for the pay screen and back
        Othersx6WebActivity shell = shown().pause().resume().get();
        // Only the presence of code_version is checked here, not its value.
        assertTrue(Othersx5WebActivityTest.page(shell).getUrl().startsWith(Othersx5WebActivityTest.MALL + "?uid=1&key=seedkey1&version=1&code_version="));
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, Othersx5WebActivityTest.page(shell).getSettings().getMixedContentMode());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.galtavex.exampay")).size());
    }

    @Test
    public void cancellingTheImagePickerAnswersThePagesFileInputWithNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Othersx6WebActivity shell = shown().get();
        final boolean[] answered = {false};
        Othersx5WebActivityTest.page(shell).getWebChromeClient().onShowFileChooser(Othersx5WebActivityTest.page(shell), new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] uris) {
                answered[0] = uris == null;
            }
        }, null);
        // A cancelled result with no data intent must still reach the callback, as null.
        shadowOf(shell).receiveResult(shadowOf(shell).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(answered[0]);
    }
}
