/*
 * Covers the package lists that sell evaluation uses. On CepingvipListActivity, row 2 exchanges
 * points for uses, and on both lists row 0 leads to paid checkout. Every list is opened through
 * packages() with a balance of 120 points and is_buy true. The server is reset and the user logged
 * in before each test, so the balance starts at 120 and the first account at 5 uses. Results are
 * checked on screen, through toasts and dialogs, and in the server state afterwards.
 */
package com.galtavex.beisu.iflytek.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.EvalTests;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.galtavex.beisu.ui.pay.PayInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CepingvipListActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void setUp() {
        TestServer.reset();
        Session.logIn();
    }

    /** The package list as the follow-read screen opens it when no use is left. */
    static Activity packages(Class<? extends Activity> screen) {
        // "integral" carries the points balance as a string, which matches the 120 the server
        // holds for this user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("integral", "120").putExtra("is_buy", true);
        Activity list = Screens.start(screen, intent);
        Screens.settle(500);
        return list;
    }

    @Test
    public void pointsPackageExchangesPointsForUses() {
        Activity list = packages(CepingvipListActivity.class);
        // Tapping row 2, the points package, starts the exchange screen, which followStarted
        // returns.
        EvalTests.tapRow(list, 2);
        Activity exchange = Screens.followStarted(list);
        // The price line shows the rate: one use costs 2 points.
        assertEquals("1次=2积分", ((TextView) exchange.findViewById(R.id.tv_ceping_price)).getText().toString());
        ((EditText) exchange.findViewById(R.id.et_ceping_num)).setText("15");
        // Typing 15 updates the required points straight away: 15 uses × 2 points = 30.
        assertEquals("需要积分：30", ((TextView) exchange.findViewById(R.id.tv_ceping_cishu)).getText().toString());
        exchange.findViewById(R.id.bt_ceping_duihuan).performClick();
        // The exchange goes through the server, so the test waits up to 5 s for the "兑换成功"
        // (exchanged) toast.
        EvalTests.until(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // On success both the exchange screen and the package list are finishing.
        assertTrue(exchange.isFinishing() && list.isFinishing());
        JsonObject state = TestServer.state();
        // Points fall from 120 to 90 (120 − 30), and the first account's uses rise from 5 to 20 (5
        // + 15).
        assertEquals("90", TestServer.user("13800000001").get("integral").getAsString());
        assertEquals("20", state.getAsJsonArray("ceping_accounts").get(0).getAsJsonObject().get("cur_count").getAsString());
    }

    @Test
    public void tooFewPointsOffersTasksAndTooFewUsesIsRefused() {
        Activity list = packages(CepingvipListActivity.class);
        EvalTests.tapRow(list, 2);
        Activity exchange = Screens.followStarted(list);
        EditText num = exchange.findViewById(R.id.et_ceping_num);
        num.setText("5");
        exchange.findViewById(R.id.bt_ceping_duihuan).performClick();
        // 5 is below the minimum of 10, so the click is refused at once with "最少兑换10次" (at least
        // 10 uses), with no waiting.
        assertEquals("最少兑换10次", ShadowToast.getTextOfLatestToast());
        // 100 uses would cost 200 points against the 120 held, so the test waits for the dialog
        // the server's answer brings up.
        num.setText("100");
        exchange.findViewById(R.id.bt_ceping_duihuan).performClick();
        EvalTests.until(() -> ShadowDialog.getLatestDialog() != null, 5000);
        assertEquals("积分不足，请先充值或做任务赚积分", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure_aler_tv1)).getText().toString());
        // The refused exchange leaves the server balance at 120.
        assertEquals("120", TestServer.user("13800000001").get("integral").getAsString());
    }

    @Test
    public void paidPackagesGoToWeChatCheckoutFromBothPackageScreens() {
        Activity list = packages(CepingChengvipListActivity.class);
        EvalTests.tapRow(list, 0);
        // With no package registered yet, tapping a paid row only shows the not-installed toast,
        // and no checkout starts.
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // Both list screens must send row 0 to PayInfoActivity with type "bst", amount "9.9" and
        // goods id "1", and must store pay type "3" in UserPrefs.
        for (Class<? extends Activity> screen : new Class[]{CepingChengvipListActivity.class, CepingvipListActivity.class}) {
            list = packages(screen);
            EvalTests.tapRow(list, 0);
            Intent pay = shadowOf(list).getNextStartedActivity();
            assertEquals(PayInfoActivity.class.getName(), pay.getComponent().getClassName());
            assertEquals("bst", pay.getStringExtra("type"));
            assertEquals("9.9", pay.getStringExtra("money"));
            assertEquals("1", pay.getStringExtra("spoken_goods_id"));
            assertEquals("3", UserPrefs.getPayType(list));
        }
    }
}
