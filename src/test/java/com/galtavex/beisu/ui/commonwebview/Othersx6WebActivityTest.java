package com.galtavex.beisu.ui.commonwebview;

import android.content.Intent;

import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Othersx6WebActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void opensItsPageWithTheSession() {
        Session.logIn();
        // shown, left for the pay screen and back
        Othersx6WebActivity shell = Robolectric.buildActivity(Othersx6WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), Othersx6WebActivity.class)
                .putExtra("title", "商城").putExtra("URL", Othersx5WebActivityTest.MALL)).setup().pause().resume().get();
        assertTrue(Othersx5WebActivityTest.page(shell).getUrl().startsWith(Othersx5WebActivityTest.MALL + "?uid=1&key=seedkey1&version=1&code_version="));
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, Othersx5WebActivityTest.page(shell).getSettings().getMixedContentMode());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.galtavex.exampay")).size());
    }
}
