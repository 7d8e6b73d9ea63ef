/*
 * Robolectric tests for the WeChat payment page opened after a recharge. It asks the server for an
 * order and loads the order's H5 page in a WebView, the first child of webView1. After the user
 * returns and confirms, it polls the server on a real two-second timer until the order is paid.
 * Because that timer runs on a real thread, tests sleep through it with nextPoll() and then settle
 * the looper. Payment is signalled by requesting the test server's notify endpoint with the
 * order's trade number.
 */
package com.galtavex.beisu.ui.pay;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.share.SharepUtils;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayInfoActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    /**
     * Reads the page title, which tells the loading state from the confirm state.
     */
    private static String title(PayInfoActivity pay) {
        return ((TextView) pay.findViewById(R.id.tv_home_title)).getText().toString();
    }

    /** Lets the poll thread (a real two-second timer) ask the server once more. */
    private static void nextPoll() throws InterruptedException {
        Thread.sleep(2300);
        Screens.settle(500);
    }

    /**
     * Pay type "2", kind "cz" and 5 yuan are what the recharge screen hands over; the second of
     * settling lets the order request finish.
     */
    private static ActivityController<PayInfoActivity> recharge() {
        UserPrefs.setPayType(RuntimeEnvironment.getApplication(), "2");
        ActivityController<PayInfoActivity> controller = Robolectric.buildActivity(PayInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayInfoActivity.class).putExtra("type", "cz").putExtra("money", "5")).setup();
        Screens.settle(1000);
        return controller;
    }

    @Test
    public void anOrderTheServerRefusesClosesThePageWithAMessage() {
        // A stale user key makes the server refuse the order, so the page closes during setup with
        // the failure toast.
        UserPrefs.saveString(RuntimeEnvironment.getApplication(), "stalekey", SharepUtils.USER_KEY);
        PayInfoActivity pay = recharge().get();
        assertTrue(pay.isFinishing());
        assertEquals("支付订单创建失败,请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pollingGoesOnWhenTheUserComesBackAfterAPoll() throws Exception {
        ActivityController<PayInfoActivity> controller = recharge();
        // A pause and resume first brings the page to its confirm state. The pause after the click
        // lets one poll run while the page is in the background.
        PayInfoActivity pay = controller.pause().resume().get();
        pay.findViewById(R.id.recharge_score_bt).performClick();
        controller.pause();
        nextPoll();
        // After resuming, the server is told the order is paid, and the next poll must still run
        // and show success.
        controller.resume();
        String tradeNo = TestServer.state().getAsJsonArray("pay_orders").get(0).getAsJsonObject().get("trade_no").getAsString();
        new URL(TestServer.url() + "/wxpay/notify?trade_no=" + tradeNo).openStream().close();
        nextPoll();
        assertEquals(android.view.View.VISIBLE, pay.findViewById(R.id.li_payinfo_success).getVisibility());
    }

    @Test
    public void loadsTheWeChatPagePollsWhileUnpaidAndShowsThePaymentOnceWeChatReportsIt() throws Exception {
        // the recharge screen's hand-off: 5 yuan of points
        UserPrefs.setPayType(RuntimeEnvironment.getApplication(), "2");
        ActivityController<PayInfoActivity> controller = Robolectric.buildActivity(PayInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayInfoActivity.class).putExtra("type", "cz").putExtra("money", "5")).setup();
        PayInfoActivity pay = controller.get();
        Screens.settle(1000);
        assertEquals("正在调起微信...", title(pay));
        JsonObject order = TestServer.state().getAsJsonArray("pay_orders").get(0).getAsJsonObject();
        String tradeNo = order.get("trade_no").getAsString();
        // The H5 page address carries the trade number of the first order the server recorded.
        assertEquals(TestServer.url() + "/wxpay/h5?trade_no=" + tradeNo,
                ((WebView) ((ViewGroup) pay.findViewById(R.id.webView1)).getChildAt(0)).getUrl());

        // Coming back to the page switches its title to the confirm prompt.
        controller.pause().resume();
        assertEquals("确认支付", title(pay));
        pay.findViewById(R.id.recharge_score_bt).performClick();
        nextPoll();
        assertEquals("正在查询支付结果，请稍等...", ((TextView) pay.findViewById(R.id.score_all_tv)).getText().toString());

        // what WeChat's server sends the backend once the user has paid (only a test does this here)
        InputStream notice = new URL(TestServer.url() + "/wxpay/notify?trade_no=" + tradeNo).openStream();
        notice.close();
        nextPoll();
        assertEquals(android.view.View.VISIBLE, pay.findViewById(R.id.li_payinfo_success).getVisibility());
        // 620 is the user's 120 points plus the 500 that 5 yuan buys.
        assertEquals("620", TestServer.user("13800000001").get("integral").getAsString());
        // Another 4.5 s gives the page time to close itself after showing success.
        Thread.sleep(4500);
        Screens.settle(500);
        assertTrue(pay.isFinishing());
    }
}
