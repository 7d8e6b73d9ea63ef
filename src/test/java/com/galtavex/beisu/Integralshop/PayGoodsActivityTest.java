/*
 * Robolectric tests of the payment screen, started with the extras that precede it: a goods order
 * from the address form or a course purchase. Paying calls the server, which records the order or
 * course and deducts points from account 13800000001, starting at 120. On success the screen
 * starts the order detail or the course player. A second purchase must be refused without changing
 * points or orders.
 */
package com.galtavex.beisu.Integralshop;

import android.app.Activity;
import android.content.Intent;

import com.galtavex.beisu.R;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galtavex.beisu.Integralshop.IntegralshopActivity1Test.await;
import static com.galtavex.beisu.Integralshop.IntegralshopActivity1Test.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayGoodsActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    /** The confirm screen with the extras the address screen gives for item 101 (100 points). */
    private static PayGoodsActivity payForLamp() {
        // Besides id, points and address, the form passes the recipient and a note, which the
        // server stores with the order.
        Intent intent = new Intent().putExtra("type", "1").putExtra("id", "101").putExtra("integral", "100")
                .putExtra("name", "小明").putExtra("phone", "13800000001").putExtra("address", "广东省广州市天河区石牌街道学院路1号")
                .putExtra("niuyan", "请尽快发货");
        PayGoodsActivity pay = Screens.start(PayGoodsActivity.class, intent);
        // The points line is filled after a server call, so the wait is for its label.
        await(() -> text(pay, R.id.score_all_tv).contains("积分:"));
        return pay;
    }

    private static JsonArray orders() {
        return TestServer.state().getAsJsonArray("shop_orders");
    }

    @Test
    public void payingWithPointsSpendsThemAndRecordsTheOrder() {
        // Counted before the purchase so the new order sits at this index.
        int before = orders().size();
        PayGoodsActivity pay = payForLamp();
        assertEquals("当前积分:   120积分", text(pay, R.id.score_all_tv));
        pay.findViewById(R.id.buy_score_bt).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        // 120 minus the item's 100 leaves 20.
        assertEquals("20", TestServer.user("13800000001").get("integral").getAsString());
        JsonObject order = orders().get(before).getAsJsonObject();
        assertEquals("101", order.get("goods_id").getAsString());
        assertEquals("3", order.get("status").getAsString());
        assertEquals("广东省广州市天河区石牌街道学院路1号", order.get("address").getAsString());
        assertEquals("请尽快发货", order.get("note").getAsString());

        // After paying, the screen opens the new order's detail, with its id as gid.
        Activity detail = Screens.followStarted(pay);
        assertTrue(detail instanceof ConvertDetilActivity);
        assertEquals(order.get("id").getAsString(), detail.getIntent().getStringExtra("gid"));
        await(() -> text(detail, R.id.convertrecord_item_name_tv).length() > 0);
        assertEquals("护眼台灯", text(detail, R.id.convertrecord_item_name_tv));
    }

    @Test
    public void tooFewPointsAreRefused() {
        PayGoodsActivity first = payForLamp();
        first.findViewById(R.id.buy_score_bt).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Counted after the first purchase, which left 20 points; the second needs 100.
        int before = orders().size();
        PayGoodsActivity second = payForLamp();
        second.findViewById(R.id.buy_score_bt).performClick();
        await(() -> "积分不足!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("积分不足!", ShadowToast.getTextOfLatestToast());
        // The refused purchase adds no order and leaves points at 20.
        assertEquals(before, orders().size());
        assertEquals("20", TestServer.user("13800000001").get("integral").getAsString());

        IntegralShopDetil[] detail = new IntegralShopDetil[1];
        // Opening the buy dialog for grid position 3 now shows the 20 points and says they are too
        // few.
        IntegralShopAddressTest.buy(3, detail);
        assertEquals("您当前积分为20，积分不足。", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.buyactivity_sure_aler_tv1));
    }

    @Test
    public void courseBoughtWithPointsOpensItOnceOnly() {
        // Course extras: price 50 under scroce, course id 1; the price shows without any server
        // call.
        Intent intent = new Intent().putExtra("scroce", "50").putExtra("cid", "1").putExtra("islive", "1").putExtra("class_time", "");
        PayGoodsActivity pay = Screens.start(PayGoodsActivity.class, intent);
        assertEquals("50积分", text(pay, R.id.score_tv));
        pay.findViewById(R.id.buy_score_bt).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        Intent play = shadowOf(pay).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1", play.getStringExtra("cid"));
        // 120 minus 50 leaves 70, and the course is recorded under course_orders.
        assertEquals("70", TestServer.user("13800000001").get("integral").getAsString());
        assertEquals("1", TestServer.state().getAsJsonArray("course_orders").get(0).getAsJsonObject().get("cid").getAsString());

        // The same course bought again is refused, opens no player and leaves points at 70.
        PayGoodsActivity again = Screens.start(PayGoodsActivity.class, intent);
        again.findViewById(R.id.buy_score_bt).performClick();
        await(() -> "您已购买过该课程".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals("70", TestServer.user("13800000001").get("integral").getAsString());
    }
}
