/*
 * One Robolectric test of buying a course with points. The pay screen opens with the extras the
 * live player passes. The server charges the logged-in user's points and records a course order,
 * and the screen then starts the player and finishes. Opened again for the same course, it shows
 * the already-bought message, and its recharge button leads to the WeChat recharge screen.
 */
package com.galtavex.beisu.ui.pay;

import android.content.Intent;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    /** The pay screen as the live player opens it for an unpaid course. */
    private static PayActivity pay() {
        PayActivity pay = Screens.start(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("scroce", "50").putExtra("cid", "1").putExtra("islive", "2").putExtra("class_time", "2024-05-01 19:00").putExtra("type", "2"));
        // One second lets the screen fetch the user's points before any assertion reads them.
        Screens.settle(1000);
        return pay;
    }

    @Test
    public void buysTheCourseWithPointsThenPlaysIt() {
        PayActivity pay = pay();
        // The price of 50 comes from the scroce extra; the user starts with 120 points.
        assertEquals("50积分", ((TextView) pay.findViewById(R.id.score_tv)).getText().toString());
        assertEquals("当前积分:   120积分", ((TextView) pay.findViewById(R.id.score_all_tv)).getText().toString());
        pay.findViewById(R.id.buy_score_bt).performClick();
        Screens.settle(1000);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        // 120 minus the price of 50 leaves 70 on the server.
        assertEquals("70", TestServer.user("13800000001").get("integral").getAsString());
        JsonObject order = TestServer.state().getAsJsonArray("course_orders").get(0).getAsJsonObject();
        assertEquals("1", order.get("cid").getAsString());
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1", play.getStringExtra("cid"));
        assertTrue(pay.isFinishing());

        // A fresh screen for the same course: the server now refuses the purchase with the
        // already-bought message.
        PayActivity again = pay();
        again.findViewById(R.id.buy_score_bt).performClick();
        Screens.settle(1000);
        assertEquals("您已购买过该课程", ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.recharge_score_bt).performClick();
        assertEquals(WXPayActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
