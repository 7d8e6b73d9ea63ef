/*
 * Drives the agreement and points web screens under Robolectric against a local test server that
 * is started once per class and reset before each test. One test starts the login screen, taps its
 * agreement link and follows the screen that link starts. It then makes the page script's share
 * request through the bridge registered as webviewShare and picks WeChat on the popup, so the
 * server records task 3 for the signed-in user. The other test starts the points screen with title
 * and URL extras and checks that both reach the header and the web view.
 */
package com.galtavex.beisu.ui.commonality;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.galtavex.beisu.ui.commonality.commonweb.IntegralWebActivity;
import com.galtavex.beisu.ui.login.LoginActivity;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeWebActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
    }

    private static WebView page(Activity screen) {
        // Both screens use the same web view id, so one lookup serves either test.
        return screen.findViewById(R.id.web_home_ziliao);
    }

    @Test
    public void theLoginScreensAgreementLinkOpensTheAgreementWhoseShareCountsForTheShareTask() {
        Activity login = Screens.start(LoginActivity.class, null);
        login.findViewById(R.id.tv_kk).performClick();
        Activity agreement = Screens.followStarted(login);
        assertTrue(agreement instanceof HomeWebActivity);
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.tv_home_title)).getText().toString());
        assertEquals("http://www.study-app.example/app/article/reginfo/aid/13", shadowOf(page(agreement)).getLastLoadedUrl());

        // the page's script asks to share; the user picks WeChat on the share panel
        Session.logIn();
        // The bridge is read from the shadow web view under the same name the page script calls.
        HomeWebActivity.JsShareBridge js = (HomeWebActivity.JsShareBridge) shadowOf(page(agreement)).getJavascriptInterface("webviewShare");
        // Runs the call off the main thread, as a page script would. The link field of the JSON
        // becomes the shared target URL that is asserted below.
        Screens.onBridgeThread(() -> js.getShare("{\"title\":\"用户协议\",\"desc\":\"倍速课堂\",\"link\":\"https://share.example/xieyi\"}"));
        // Flushes work the bridge posted to the main thread; the share popup fetched next comes
        // from that work.
        shadowOf(Looper.getMainLooper()).idle();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(panel.isAttachedToWindow());
        panel.findViewById(R.id.wechat).performClick();
        // Waits on the server-side task record rather than a fixed delay, because the credit
        // arrives through an asynchronous request.
        Screens.settleUntil(() -> TestServer.user("13800000001").getAsJsonObject("tasks").has("3"));
        assertEquals("https://share.example/xieyi", ShareAction.last.targetUrl);
        assertTrue(TestServer.user("13800000001").getAsJsonObject("tasks").has("3"));
    }

    @Test
    public void thePointsPageOpensTheAddressItIsGiven() {
        Activity points = Screens.start(IntegralWebActivity.class, new Intent(RuntimeEnvironment.getApplication(), IntegralWebActivity.class)
                .putExtra("title", "积分规则").putExtra("URL", "https://www.learnhub.example/integral"));
        assertEquals("积分规则", ((TextView) points.findViewById(R.id.tv_home_title)).getText().toString());
        assertEquals("https://www.learnhub.example/integral", shadowOf(page(points)).getLastLoadedUrl());
    }
}
