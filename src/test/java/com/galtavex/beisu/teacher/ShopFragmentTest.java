/*
 * Checks the mall page fragment inside a bare Activity. Its WebView loads the mall URL carrying
 * user 1's uid and key. The page's JavaScript bridge, registered as webviewShare, shares a link,
 * opens a goods link with ACTION_VIEW, and finishes the host.
 */
package com.galtavex.beisu.teacher;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void theMallLoadsWithTheSessionSharesAndOpensTaobaoGoods() {
        // This class has no @Before, so the session is saved here and the server is not reset.
        Session.logIn();
        // no tab host of the app holds the mall page: it stands in a screen of its own
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new ShopFragment()).commitNow();
        WebView page = host.findViewById(R.id.web_home_ziliao);
        // uid 1 and key seedkey1 come from Session.logIn; the code_version value after the prefix
        // is not checked.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://study.mall.example/wx_mall/index.html?uid=1&key=seedkey1&version=1&code_version="));

        ShopFragment.JSInterface js = (ShopFragment.JSInterface) shadowOf(page).getJavascriptInterface("webviewShare");
        // getShare runs on its own thread as a page's call would; settle then lets work it posted
        // to the main looper finish before the checks.
        Screens.onBridgeThread(() -> js.getShare("{\"title\":\"书城上新\",\"desc\":\"好书推荐\",\"link\":\"https://study.mall.example/wx_mall/book/3\"}"));
        Screens.settle(300);
        assertEquals("https://study.mall.example/wx_mall/book/3", ((UMWeb) ShareAction.last.media).url);
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());

        // Called on the test thread; the intent it starts is read straight from the host's shadow.
        js.openTaobaoDetail("{\"code\":\"1\",\"url\":\"https://item.taobao.com/item.htm?id=42\"}");
        Intent taobao = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, taobao.getAction());
        assertEquals("https://item.taobao.com/item.htm?id=42", taobao.getDataString());
        js.getfinish();
        assertTrue(host.isFinishing());
    }
}
