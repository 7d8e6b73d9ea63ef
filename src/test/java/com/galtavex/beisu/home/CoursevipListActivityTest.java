/*
 * Opens the VIP package list for type 3 and checks the second of its two rows. Tapping that row
 * must make the server store an unpaid order and save the pay type. The test then calls the
 * server's payment notification for that order and checks that the user has become a buyer of the
 * first course package.
 */
package com.galtavex.beisu.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.CoursevipListActivity;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CoursevipListActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    @Test
    public void listsThePackagesOfTheTypeAndOrdersOneThroughWeChat() throws Exception {
        // opened by the web page's buyVideoPackage({type, title}) with that type
        CoursevipListActivity list = Screens.start(CoursevipListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CoursevipListActivity.class).putExtra("type", "3"));
        Screens.settle(1000);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.list);
        // Measured and laid out by hand at 480 by 2000 px so both rows get view holders before
        // they are read.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Row 1 is the yearly package, priced at 198.
        View year = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("同步课一年", ((TextView) year.findViewById(R.id.tv_coursevip_title)).getText().toString());
        assertEquals("￥198", ((TextView) year.findViewById(R.id.tv_coursevip_price)).getText().toString());

        year.performClick();
        Screens.settle(1000);
        JsonObject order = TestServer.state().getAsJsonArray("pay_orders").get(0).getAsJsonObject();
        // The tap alone creates the order: type bvbt, money 198, goods id 22, not yet paid, and
        // pay type 1 is stored in the preferences.
        assertEquals("bvbt", order.get("type").getAsString());
        assertEquals("198", order.get("money").getAsString());
        assertEquals("22", order.get("goods_id").getAsString());
        assertEquals(false, order.get("paid").getAsBoolean());
        assertEquals("1", UserPrefs.getPayType(list));
        // once WeChat reports it paid, the VIP package's course packages are the user's
        new URL(TestServer.url() + "/wxpay/notify?trade_no=" + order.get("trade_no").getAsString()).openStream().close();
        // After the callback, user "1" is among the buyers of the first course package.
        assertEquals(true, TestServer.state().getAsJsonArray("course_packages").get(0).getAsJsonObject().getAsJsonArray("buyers").contains(new JsonPrimitive("1")));
    }
}
