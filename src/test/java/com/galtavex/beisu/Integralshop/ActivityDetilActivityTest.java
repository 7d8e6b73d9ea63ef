/*
 * Robolectric tests of the two points-campaign screens, each started with the server's third shop
 * item and the shop's phone and notes. Taps go through the screen's exchange button and a confirm
 * dialog. Each test checks the server afterwards: the new entry in shop_orders, and the logged-in
 * account's points, which start at 120.
 */
package com.galtavex.beisu.Integralshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.galtavex.beisu.Integralshop.bean.NewShopDetil;
import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.galtavex.beisu.Integralshop.IntegralshopActivity1Test.await;
import static com.galtavex.beisu.Integralshop.IntegralshopActivity1Test.row;
import static com.galtavex.beisu.Integralshop.IntegralshopActivity1Test.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityDetilActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    /** The campaign screen for the picture book (item 103, 50 points) with the shop's phone and notes. */
    private static <T extends Activity> T campaign(Class<T> screen) {
        // A snapshot of the server's state; the item is deserialised from it and passed whole as
        // the shopdetil extra.
        JsonObject state = TestServer.state(), shop = state.getAsJsonObject("shop");
        NewShopDetil book = new Gson().fromJson(state.getAsJsonArray("shop_goods").get(2), NewShopDetil.class);
        return Screens.start(screen, new Intent().putExtra("shopdetil", book)
                .putExtra("phone", shop.get("phone").getAsString()).putExtra("explain", shop.get("explain").getAsString()));
    }

    /**
     * Taps exchange, then the given confirm button in the dialog that appears; the two screens use
     * different button ids. The confirm dialog is returned so callers can wait for a newer one.
     */
    private static Dialog confirm(Activity campaign, int sure) {
        campaign.findViewById(R.id.activitydeitl_exchange_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(sure).performClick();
        return dialog;
    }

    /**
     * Read from the server on every call, so counts taken before and after an action differ once
     * the server records an order.
     */
    private static JsonArray orders() {
        return TestServer.state().getAsJsonArray("shop_orders");
    }

    /**
     * Points of account 13800000001, as the server stores them as a string.
     */
    private static String points() {
        return TestServer.user("13800000001").get("integral").getAsString();
    }

    @Test
    public void campaignExchangeSpendsPointsAndOpensTheOrder() {
        ActivityDetilActivity campaign = campaign(ActivityDetilActivity.class);
        assertEquals("50积分", text(campaign, R.id.activitydetil_activity_tv));
        assertTrue(row(campaign, R.id.activity_explain_item_tv, "兑换成功后7个工作日内发货") != null);
        // The count before the exchange is also the index the new order will take.
        int before = orders().size();
        confirm(campaign, R.id.activitydeitl_sure);
        // Waits for both the recorded order and the screen finishing, which it does as it opens
        // the order.
        await(() -> orders().size() > before && campaign.isFinishing());
        // 120 starting points minus the item's 50 leaves 70.
        assertEquals("70", points());
        JsonObject order = orders().get(before).getAsJsonObject();
        assertEquals("英语绘本", order.get("name").getAsString());
        Activity detail = Screens.followStarted(campaign);
        assertTrue(detail instanceof ConvertDetilActivity);
        // The detail screen gets the new order's id as its gid extra.
        assertEquals(order.get("id").getAsString(), detail.getIntent().getStringExtra("gid"));
    }

    @Test
    public void luckyDrawShowsTheServersResultAndDrawsAgain() {
        ActivityDetilActivity1 draw = campaign(ActivityDetilActivity1.class);
        Dialog ask = confirm(draw, R.id.activitydeitl1_sure);
        // The result dialog counts as shown once the latest dialog is no longer the confirm
        // dialog.
        await(() -> ShadowDialog.getLatestDialog() != ask);
        Dialog result = ShadowDialog.getLatestDialog();
        // The draw is the newest entry in shop_orders; a state of "1" must give the losing
        // headline and any other value the winning one.
        JsonObject drawn = orders().get(orders().size() - 1).getAsJsonObject();
        assertEquals("1".equals(drawn.get("state").getAsString()) ? "很遗憾~" : "中奖啦！",
                text(result.getWindow().getDecorView(), R.id.activity_detilsure_head_tv));
        assertEquals(drawn.get("remarks").getAsString(), text(result.getWindow().getDecorView(), R.id.activity_detilsure_aler_tv1));
        assertEquals("70", points());

        // The result dialog's cancel button draws again, spending another 50: 70 becomes 20.
        View again = result.findViewById(R.id.activitydeitlsure_cancel);
        again.performClick();
        await(() -> ShadowDialog.getLatestDialog() != result);
        assertEquals("20", points());
    }
}
