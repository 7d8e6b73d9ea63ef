/*
 * Tests the Youzan shop tab inside MainActivity and the standalone shop screen. The tab's web view
 * must load the shop page address, and the client id and kdt id must be saved in UserPrefs. When
 * the shop asks who the user is, a guest is sent to LoginActivity. After logging in and resuming
 * the main screen, the shop must hold a token whose cookie value is the user id. The other cases
 * cover a failing server, opening and sharing a given address with closing, and recreation keeping
 * one shop fragment.
 */
package com.galtavex.beisu.youzan;

import android.app.Fragment;
import android.content.Intent;

import com.galtavex.beisu.R;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.galtavex.beisu.ui.MainActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;
import com.youzan.androidsdkx5.YouzanBrowser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YouzanFragmentTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
    }

    private static YouzanFragment shopTab(MainActivity main) {
        // Searches the platform fragment manager, not the support one. It returns null when no
        // shop fragment is attached, which makes the caller fail with a NullPointerException.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof YouzanFragment) {
                return (YouzanFragment) f;
            }
        }
        return null;
    }

    @Test
    public void theShopTabLoadsTheShopTheServerNamesAndAsksAGuestToLogInWhenTheShopNeedsIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Sending this action is how the test brings up the shop tab; the failure case sends the
        // same action with the server down.
        main.sendBroadcast(new Intent("com.galtavex.shouye"));
        Screens.settle(300);
        YouzanBrowser shop = shopTab(main).getWebView();
        String home = TestServer.url() + "/page/youzan-home.html";
        Screens.settleUntil(() -> home.equals(shop.getUrl()));
        assertEquals(home, shop.getUrl());
        assertEquals("stub-client-id", UserPrefs.getYouzanClientId(main));
        assertEquals("10001", UserPrefs.getYouzanKdtId(main));

        // the shop page asks for the user; a guest is sent to log in, and the login is synced on return
        shadowOf(main.getApplication()).clearNextStartedActivities();
        shop.authEvent.call(main, true);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("isfinish"));
        Session.logIn();
        // The return from the login screen is played as a pause and resume of the same controller.
        // This keeps main, the tab and the web view the same objects the assertions below still
        // hold.
        controller.pause().resume();
        // the shop's sign-in issues a token for the logged-in user, and the shop and the SDK take it
        Screens.settleUntil(() -> shop.token != null);
        // The cookie value must equal the id of the user logged in above, and the SDK's static
        // token must equal the shop's token.
        assertEquals(UserPrefs.getUserId(main), shop.token.cookieValue);
        assertEquals(shop.token, com.youzan.androidsdk.YouzanSDK.token);
    }

    @Test
    public void theShopTabSaysSoWhenTheShopItNamesCannotBeAsked() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle(300);
        // The server is taken down only after the main screen has been set up and settled. That
        // way only the shop request triggered by the broadcast meets the failure.
        TestServer.down(true);
        main.sendBroadcast(new Intent("com.galtavex.shouye"));
        Screens.settleUntil(() -> ShadowToast.showedToast("网络连接失败,请稍后再试"));
        assertTrue(ShadowToast.showedToast("网络连接失败,请稍后再试"));
    }

    @Test
    public void theShopScreenOpensTheAddressItIsGivenAndSharesThePage() {
        // The address goes in the URL extra and the title in the title extra. The web view must
        // load the address unchanged, and sharing must use that same address.
        String mall = "https://qr.mall.example/site/jump/id/70/code/";
        YouzanActivity screen = Screens.start(YouzanActivity.class, new Intent(RuntimeEnvironment.getApplication(), YouzanActivity.class)
                .putExtra("title", "商城").putExtra("URL", mall));
        YouzanBrowser shop = screen.findViewById(R.id.view);
        assertEquals(mall, shop.getUrl());
        screen.findViewById(R.id.iv_ceping_home_share).performClick();
        Screens.settle(300);
        // ShareAction.last's media is cast to UMWeb, so a share of any other media kind fails here
        // with a ClassCastException.
        assertEquals(mall, ((UMWeb) ShareAction.last.media).url);
        screen.findViewById(R.id.tv_web_off).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theShopScreenKeepsOnePageWhenRecreated() {
        ActivityController<YouzanActivity> controller = Robolectric.buildActivity(YouzanActivity.class, new Intent(RuntimeEnvironment.getApplication(), YouzanActivity.class)
                .putExtra("title", "商城").putExtra("URL", "https://qr.mall.example/site/jump/id/70/code/")).setup();
        // Recreation restores fragments from saved state. If the screen added a fresh
        // YouzanFragment on every create, two would be counted below.
        controller.recreate();
        int shops = 0;
        for (Fragment f : controller.get().getFragmentManager().getFragments()) {
            shops += f instanceof YouzanFragment ? 1 : 0;
        }
        assertEquals(1, shops);
    }
}
