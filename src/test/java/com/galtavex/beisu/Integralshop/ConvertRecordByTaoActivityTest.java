/*
 * Robolectric tests of the exchange-records screens, reached from the shop or started directly.
 * Each test finds rows by item name, taps their buttons, then checks what is shown and the order's
 * status on the server. The helpers share the name label id for finding rows. Seeded orders
 * checked here are 9001 pending, 9003 shipped, 9004 done, and a failed one.
 */
package com.galtavex.beisu.Integralshop;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galtavex.beisu.Integralshop.IntegralshopActivity1Test.await;
import static com.galtavex.beisu.Integralshop.IntegralshopActivity1Test.row;
import static com.galtavex.beisu.Integralshop.IntegralshopActivity1Test.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConvertRecordByTaoActivityTest {
    /**
     * Label id that row lookups match item names against, on the records list and its detail
     * screen.
     */
    private static final int NAME = R.id.convertrecord_item_name_tv;

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    /** The records screen as the shop's "已兑换" opens it, on the tab with that title, its row with that name loaded. */
    private static ConvertRecordByTaoActivity records(String tab, String name) {
        IntegralshopActivity1 shop = IntegralshopActivity1Test.shop();
        shop.findViewById(R.id.re_me_kecheng).performClick();
        ConvertRecordByTaoActivity records = (ConvertRecordByTaoActivity) Screens.followStarted(shop);
        tab(records, tab).performClick();
        await(() -> row(records, NAME, name) != null);
        return records;
    }

    /**
     * Depth-first search for a TextView whose text is exactly title, checking the view itself
     * before its children in order; the first match wins and null means none.
     */
    private static View tab(View view, String title) {
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tab(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View tab(Activity screen, String title) {
        return tab(screen.getWindow().getDecorView(), title);
    }

    /**
     * Linear scan of the server's orders; null when no order has that id.
     */
    private static String status(String id) {
        for (JsonElement o : TestServer.state().getAsJsonArray("shop_orders")) {
            if (id.equals(o.getAsJsonObject().get("id").getAsString())) {
                return o.getAsJsonObject().get("status").getAsString();
            }
        }
        return null;
    }

    @Test
    public void pendingExchangeIsCancelledWithItsPointsBack() {
        ConvertRecordByTaoActivity records = records("待兑换", "英语绘本");
        // A pending exchange offers cancel as its first button.
        assertEquals("取消兑换", text(row(records, NAME, "英语绘本"), R.id.btn_covert_btn_1));
        row(records, NAME, "英语绘本").findViewById(R.id.btn_covert_btn_1).performClick();
        // Confirms the cancel dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已取消兑换", ShadowToast.getTextOfLatestToast());
        // Order 9001 moves to status "2" and its 50 points return: 120 becomes 170.
        assertEquals("2", status("9001"));
        assertEquals("170", TestServer.user("13800000001").get("integral").getAsString());
        // The cancelled row is gone from the shown list.
        assertNull(row(records, NAME, "英语绘本"));
    }

    @Test
    public void shippedOrderShowsItsLogisticsAndIsConfirmed() {
        ConvertRecordByTaoActivity records = records("待收货", "护眼台灯");
        View order = row(records, NAME, "护眼台灯");
        // The row's parent holds one child, so this is the only shipped order shown.
        assertEquals(1, ((RecyclerView) order.getParent()).getChildCount());
        // The second button of a shipped row opens the logistics screen, which loads its tracking
        // from the server.
        order.findViewById(R.id.btn_covert_btn_2).performClick();
        Activity logistics = Screens.followStarted(records);
        assertTrue(logistics instanceof WuliuDetilActivity);
        await(() -> row(logistics, R.id.tv_wuli_detil_name, "快件已从广州发出") != null);
        assertEquals("物流公司:  顺丰速运", text(logistics, R.id.tv_shop_wuliu_name));
        assertEquals("运单号码:  SF1234567890", text(logistics, R.id.tv_shop_wuliu_order));
        assertTrue(row(logistics, R.id.tv_wuli_detil_name, "快件到达天河区营业点") != null);

        // The row reference is still on the records screen; its first button confirms receipt,
        // setting order 9003 to status "1".
        order.findViewById(R.id.btn_covert_btn_1).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
        assertEquals("1", status("9003"));
    }

    @Test
    public void doneOrderOpensItsDetailAndFailedOneItsReason() {
        ConvertRecordByTaoActivity records = records("兑换成功", "5元课程券");
        row(records, NAME, "5元课程券").findViewById(R.id.btn_covert_btn_1).performClick();
        Activity detail = Screens.followStarted(records);
        assertTrue(detail instanceof ConvertDetilActivity);
        // The detail fills after its own server load, so the wait is for a non-empty name.
        await(() -> text(detail, R.id.convertrecord_item_name_tv).length() > 0);
        assertEquals("5元课程券", text(detail, R.id.convertrecord_item_name_tv));
        assertEquals("成交时间：2023-11-04 12:00", text(detail, R.id.tv_shop_chengjiao_time));

        // Switching tabs on the same screen loads that tab's list.
        tab(records, "兑换失败").performClick();
        await(() -> row(records, NAME, "20元课程券") != null);
        row(records, NAME, "20元课程券").findViewById(R.id.btn_covert_btn_1).performClick();
        Activity reason = Screens.followStarted(records);
        assertTrue(reason instanceof FailDuihuanActivity);
        assertEquals("商品已下架，积分已退回", text(reason, R.id.tv_shop_fail_remarks));
    }

    @Test
    public void olderRecordsListOpensEachKindsDetail() {
        // Started with no intent; this list is a ListView, so taps go through performItemClick
        // with the row's position.
        ConvertRecordActivity records = Screens.start(ConvertRecordActivity.class, null);
        await(() -> row(records, NAME, "20元课程券") != null);
        View goods = row(records, NAME, "20元课程券");
        ListView list = (ListView) goods.getParent();
        list.performItemClick(goods, list.getPositionForView(goods), 0);
        Activity detail = Screens.followStarted(records);
        assertTrue(detail instanceof IntegralConvertDetilActivity);
        await(() -> text(detail, R.id.convert_state).length() > 0);
        // A failed goods record opens the older detail screen showing its state and recipient.
        assertEquals("兑换失败", text(detail, R.id.convert_state));
        assertEquals("小明", text(detail, R.id.convert_name));

        View exchange = row(records, NAME, "5元课程券");
        list.performItemClick(exchange, list.getPositionForView(exchange), 0);
        Activity order = Screens.followStarted(records);
        assertTrue(order instanceof ConvertDetilActivity);
        // A done coupon record instead opens the order detail, with order id 9004 as gid.
        assertEquals("9004", order.getIntent().getStringExtra("gid"));
    }
}
