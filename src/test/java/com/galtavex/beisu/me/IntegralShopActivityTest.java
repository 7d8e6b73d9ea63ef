/*
 * Robolectric tests for the points mall. exchange opens the mall, scrolls to an item, checks the
 * balance of 120 and taps the item's exchange button to reach its form. submit taps the form's
 * button and waits for an exact toast. The await, row and text helpers are imported from
 * IntegralshopActivity1Test. Results are checked in the server's shop_orders list and in the
 * points of the user with phone 13800000001, read through points.
 */
package com.galtavex.beisu.me;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.galtavex.beisu.R;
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
import org.robolectric.shadows.ShadowToast;

import static com.galtavex.beisu.Integralshop.IntegralshopActivity1Test.await;
import static com.galtavex.beisu.Integralshop.IntegralshopActivity1Test.row;
import static com.galtavex.beisu.Integralshop.IntegralshopActivity1Test.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IntegralShopActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    /** Opens the exchange screen of the mall item with that name, scrolled to as a user would. */
    private static Activity exchange(String name, int position) {
        IntegralShopActivity mall = Screens.start(IntegralShopActivity.class, null);
        GridView grid = (GridView) mall.findViewById(R.id.gv_lessom);
        await(() -> grid.getAdapter() != null);
        // GridView builds views only for rows near what is shown, so scrolling to the position
        // first lets row find the item by name.
        grid.setSelection(position);
        await(() -> row(mall, R.id.tv_me_shop_name, name) != null);
        assertEquals("120", text(mall, R.id.tv_me_integral));
        row(mall, R.id.tv_me_shop_name, name).findViewById(R.id.bt_me_shop_duihuan).performClick();
        return Screens.followStarted(mall);
    }

    private static void submit(Activity form, String toast) {
        form.findViewById(R.id.bt_me_shop_summit).performClick();
        // Waiting on the exact expected text, not on any toast, keeps an earlier or different
        // toast from ending the wait.
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static JsonObject lastOrder() {
        JsonArray orders = TestServer.state().getAsJsonArray("shop_orders");
        // Takes the newest order at the end of the server's list. An empty list would make get(-1)
        // throw.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    private static String points() {
        return TestServer.user("13800000001").get("integral").getAsString();
    }

    @Test
    public void mallMarksWhatThePointsCannotBuy() {
        IntegralShopActivity mall = Screens.start(IntegralShopActivity.class, null);
        GridView grid = (GridView) mall.findViewById(R.id.gv_lessom);
        await(() -> grid.getAdapter() != null);
        // Four items are listed. The one at index 3 is the cup, whose button reads as lacking
        // points.
        assertEquals(4, grid.getAdapter().getCount());
        View cup = grid.getAdapter().getView(3, null, grid);
        assertEquals("保温水杯", text(cup, R.id.tv_me_shop_name));
        assertEquals("积分不足", text(cup, R.id.bt_me_shop_duihuan));
    }

    @Test
    public void virtualTopUpGoesToTheNumberOncePerMonth() {
        Activity form = exchange("10元话费", 0);
        assertTrue(form instanceof QQActivity);
        // The top-up form shows a cost of 100 points.
        assertEquals("100积分", text(form, R.id.tv_shop_score));
        ((EditText) form.findViewById(R.id.et_me_shop_qq)).setText("13800000009");
        submit(form, "兑换成功，将充值到13800000009");
        assertTrue(form.isFinishing());
        // 120 minus the 100-point cost leaves 20. The order records goods 201 and the typed
        // number.
        assertEquals("20", points());
        assertEquals("201", lastOrder().get("goods_id").getAsString());
        assertEquals("13800000009", lastOrder().get("number").getAsString());

        // Reopening the form with the same intent and number is refused for this month and leaves
        // the balance at 20.
        Activity again = Screens.start(QQActivity.class, form.getIntent());
        ((EditText) again.findViewById(R.id.et_me_shop_qq)).setText("13800000009");
        submit(again, "本月已经兑换");
        assertEquals("20", points());
    }

    @Test
    public void physicalItemNeedsTheWholeAddress() {
        Activity form = exchange("学习书包", 2);
        assertTrue(form instanceof AdressActivity);
        ((EditText) form.findViewById(R.id.et_me_shop_phone)).setText("13800000001");
        ((EditText) form.findViewById(R.id.et_me_shop_adress)).setText("广州市天河区学院路1号");
        // With a phone and address but no name, the order is refused with the name prompt.
        submit(form, "请您的名字！");
        ((EditText) form.findViewById(R.id.et_me_shop_name)).setText("小明");
        submit(form, "兑换成功，我们将尽快发货");
        assertTrue(form.isFinishing());
        // The balance falls from 120 to 10, so this item costs 110. The order keeps the address
        // and status 4.
        assertEquals("10", points());
        assertEquals("广州市天河区学院路1号", lastOrder().get("address").getAsString());
        assertEquals("4", lastOrder().get("status").getAsString());
    }
}
