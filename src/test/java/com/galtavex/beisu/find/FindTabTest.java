/*
 * Tests the find tab fragment hosted alone in a plain activity. It covers the entries loaded from
 * the server and the screen each opens, the fallback to the last saved list while the server is
 * down, and the retry panel when nothing is saved. A third test checks two screens reached from
 * the tab. Rows are scrolled into view before they are read, since a row without a view holder
 * can't be inspected.
 */
package com.galtavex.beisu.find;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavex.beisu.Integralshop.IntegralshopActivity1;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.teacher.ZiLiaoMainActivity;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.galtavex.beisu.ui.commonwebview.Othersx5WebActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindTabTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    /** The find tab in a screen of its own (no tab host of the app holds it). */
    private static Activity tab() {
        // The tab is a framework fragment, so it goes through getFragmentManager; commitNow
        // attaches it before the method returns, so its views exist for the callers.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new MainTab03()).commitNow();
        return host;
    }

    private static RecyclerView list(Activity host) {
        return host.findViewById(R.id.list);
    }

    /** The row, scrolled into view (rows whose picture did not load are taller). */
    private static View row(Activity host, int row) {
        // A settle of 0 after scrolling lets the layout pass run, so a holder exists for that
        // position.
        list(host).scrollToPosition(row);
        Screens.settle(0);
        return list(host).findViewHolderForAdapterPosition(row).itemView;
    }

    private static String name(Activity host, int row) {
        return ((TextView) row(host, row).findViewById(R.id.tv_faxian_name)).getText().toString();
    }

    private static Intent tap(Activity host, int row) {
        row(host, row).performClick();
        // The started intent is read from the host activity right after the tap, so each call
        // returns the screen that row opened.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void listsTheServersEntriesAndEachOpensItsScreen() {
        Activity host = tab();
        // The server serves three entries; the first opens the study material screen and the
        // second the points shop.
        Screens.settleUntil(() -> list(host).getAdapter().getItemCount() == 3);
        assertEquals("学习技巧", name(host, 0));
        assertEquals(ZiLiaoMainActivity.class.getName(), tap(host, 0).getComponent().getClassName());
        assertEquals(IntegralshopActivity1.class.getName(), tap(host, 1).getComponent().getClassName());
        Intent ar = tap(host, 2);
        assertEquals(Othersx5WebActivity.class.getName(), ar.getComponent().getClassName());
        // The third entry opens the web screen, passing the page address under URL and the entry's
        // name under title.
        assertEquals(TestServer.url() + "/page/ar.html", ar.getStringExtra("URL"));
        assertEquals("AR识字", ar.getStringExtra("title"));
    }

    @Test
    public void withoutTheServerItShowsTheLastListOrElseTheRetryPanel() {
        Activity first = tab();
        Screens.settleUntil(() -> list(first).getAdapter().getItemCount() == 3);
        // The first tab's load left a saved list behind, so with the server down a second tab
        // still shows the same three rows.
        TestServer.down(true);
        Activity offline = tab();
        Screens.settleUntil(() -> list(offline).getAdapter().getItemCount() == 3);
        assertEquals("AR识字", name(offline, 2));

        // Overwriting the saved list while the server stays down leaves no data, so the loading
        // panel stays visible and the network failure toast appears.
        UserPrefs.setFindData(RuntimeEnvironment.getApplication(), "");
        Activity fresh = tab();
        Screens.settleUntil(() -> fresh.findViewById(R.id.ly_main_loding).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.ly_main_loding).getVisibility());
        assertEquals("网络连接失败,请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNativeAdScreenShowsNoAdAndTheArPageOpensItsAddress() {
        // The ad screen is started with no intent, and its poster image never gets a drawable.
        Activity ad = Screens.start(LinshiActivity.class, null);
        Screens.settle(300);
        assertNull(((ImageView) ad.findViewById(R.id.img_poster)).getDrawable());

        // The AR screen loads the address from its URL extra into its web view.
        Activity ar = Screens.start(HiARActivity.class, new Intent(RuntimeEnvironment.getApplication(), HiARActivity.class)
                .putExtra("title", "AR识字").putExtra("URL", TestServer.url() + "/page/ar.html"));
        assertEquals(TestServer.url() + "/page/ar.html", shadowOf((WebView) ar.findViewById(R.id.web_home_ziliao)).getLastLoadedUrl());
    }
}
