/*
 * One Robolectric test of the recharge screen. It converts the typed yuan amount to points as it
 * is typed. It refuses to go on while WeChat is not installed or the amount is not above zero.
 * Otherwise it saves pay type 2 and opens the payment page with the kind and amount.
 */
package com.galtavex.beisu.ui.pay;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;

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
public class WXPayActivityTest {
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
    public void rechargeShowsThePointsAndNeedsWeChatAndAnAmount() {
        WXPayActivity recharge = Screens.start(WXPayActivity.class, null);
        EditText amount = (EditText) recharge.findViewById(R.id.money_et);
        amount.setText("5");
        // 5 yuan shows as 500 points, so each yuan buys 100 points.
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.ll_score).getVisibility());
        assertEquals("500积分", ((TextView) recharge.findViewById(R.id.score_buy_tv)).getText().toString());
        recharge.findViewById(R.id.wx_buy_btn).performClick();
        // The shadow package manager has no WeChat package yet, so the valid amount is still
        // refused.
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package with WeChat's package name is enough for the screen to find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        amount.setText("0");
        recharge.findViewById(R.id.wx_buy_btn).performClick();
        // An amount of zero is refused even with WeChat present.
        assertEquals("请输出入大于0的数", ShadowToast.getTextOfLatestToast());
        amount.setText("5");
        recharge.findViewById(R.id.wx_buy_btn).performClick();
        Activity web = Screens.followStarted(recharge);
        assertTrue(web instanceof PayInfoActivity);
        assertEquals("cz", web.getIntent().getStringExtra("type"));
        assertEquals("5", web.getIntent().getStringExtra("money"));
        // The pay type is stored before the payment page opens, for that page to read.
        assertEquals("2", UserPrefs.getPayType(recharge));
    }
}
