/*
 * Follows the buy path from a package cover into the pay screen. The tests cover paying with
 * points, having too few points, taking a free package, and handing the cash price off to a web
 * pay screen once a package named com.tencent.mm is installed. Each test checks both what the
 * screens show and what the test server stored: the user's integral, a package's buyers and the
 * pay orders. cover and text come from CourseCoverActivityTest, so the expectations here depend on
 * the same server data.
 */
package com.galtavex.beisu.course;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.course.ui.CourseCoverActivity;
import com.galtavex.beisu.course.ui.CourseCoverPayActivity;
import com.galtavex.beisu.me.TaskActivity;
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

import static com.galtavex.beisu.course.CourseCoverActivityTest.cover;
import static com.galtavex.beisu.course.CourseCoverActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseCoverPayActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    /** The pay screen of package vid, reached from its cover's buy button. */
    private static CourseCoverPayActivity pay(CourseCoverActivity cover) {
        cover.findViewById(R.id.btn_course_fengmian_buy).performClick();
        // followStarted turns the intent the cover just started into a running activity, here the
        // pay screen.
        Activity pay = Screens.followStarted(cover);
        Screens.settle(1000);
        return (CourseCoverPayActivity) pay;
    }

    private static JsonObject pack(int index) {
        // The index follows the server's package order: index 0 holds vid 1 and index 2 holds vid
        // 3, as the buyers checks below show.
        return TestServer.state().getAsJsonArray("course_packages").get(index).getAsJsonObject();
    }

    @Test
    public void paysWithPointsAndTheCoverThenShowsItBought() {
        CourseCoverActivity cover = cover("1", "小学英语同步精讲");
        CourseCoverPayActivity pay = pay(cover);
        assertEquals("剩余：120", text(pay, R.id.tv_course_pay_jifen));
        assertEquals("· 购买后可永久观看\n· 虚拟商品购买后不支持退款", text(pay, R.id.tv_course_cover_notice));
        pay.findViewById(R.id.re_pay_jifen).performClick();
        // Choosing points switches the confirm label to the points price, 100, shown against the
        // 120 left.
        assertEquals("100积分/确认支付", text(pay, R.id.tv_course_pay_sure));
        pay.findViewById(R.id.tv_course_pay_sure).performClick();
        Screens.settle(1000);
        // 120 minus 100 leaves 20 points, and user id "1" becomes the only buyer of the package.
        assertEquals("20", TestServer.user("13800000001").get("integral").getAsString());
        assertEquals("[\"1\"]", pack(0).getAsJsonArray("buyers").toString());
        // A points purchase finishes both the pay screen and the cover and starts a new cover,
        // which must then show the bought label.
        assertTrue(pay.isFinishing() && cover.isFinishing());
        Activity again = Screens.followStarted(pay);
        Screens.settle(1000);
        assertEquals("已购买", text(again, R.id.btn_course_fengmian_buy));
    }

    @Test
    public void tooFewPointsOffersTheTasksAndAFreePackageIsJustTaken() {
        CourseCoverPayActivity pay = pay(cover("2", "初中语法精讲"));
        pay.findViewById(R.id.re_pay_jifen).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Package 2 needs 200 points and the user holds 120, so a dialog opens instead of a
        // payment. Confirming it opens the task screen, and the integral stays at 120.
        assertEquals("积分不足\n购买此课程需要200分", ((TextView) prompt.findViewById(R.id.buyactivity_sure_aler_tv1)).getText().toString());
        prompt.findViewById(R.id.buyactivity_sure).performClick();
        assertEquals(TaskActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("120", TestServer.user("13800000001").get("integral").getAsString());

        CourseCoverPayActivity free = pay(cover("3", "免费体验课"));
        // A free package hides the payment-method panel; confirming adds the user to the third
        // package's buyers and leaves the points unchanged.
        assertEquals(View.GONE, free.findViewById(R.id.re_pay).getVisibility());
        free.findViewById(R.id.tv_course_pay_sure).performClick();
        Screens.settle(1000);
        assertEquals("[\"1\"]", pack(2).getAsJsonArray("buyers").toString());
        assertEquals("120", TestServer.user("13800000001").get("integral").getAsString());
    }

    @Test
    public void weChatNeedsItsAppThenOpensTheWebPayForTheDiscountedPrice() {
        CourseCoverPayActivity pay = pay(cover("1", "小学英语同步精讲"));
        // With no method picked, the label shows the cash price of 25, not the 30 shown on the
        // cover.
        assertEquals("￥25/确认支付", text(pay, R.id.tv_course_pay_sure));
        pay.findViewById(R.id.tv_course_pay_sure).performClick();
        // While no package named com.tencent.mm is installed, confirming only shows a toast.
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package info under that name in the shadow package manager lets the same
        // click go through the second time.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        pay.findViewById(R.id.tv_course_pay_sure).performClick();
        Activity web = Screens.followStarted(pay);
        assertTrue(web instanceof PayInfoActivity);
        Intent sent = web.getIntent();
        // The web pay screen receives type bvbtv2, money 25 and goods id 11, and pay type 6 is
        // stored in the preferences.
        assertEquals("bvbtv2", sent.getStringExtra("type"));
        assertEquals("25", sent.getStringExtra("money"));
        assertEquals("11", sent.getStringExtra("goods_id"));
        assertEquals("6", UserPrefs.getPayType(pay));
        Screens.settle(1000);
        // Once the screen settles, the server holds one unpaid order for video type 1.
        JsonObject order = TestServer.state().getAsJsonArray("pay_orders").get(0).getAsJsonObject();
        assertEquals("1", order.get("video_type").getAsString());
        assertEquals(false, order.get("paid").getAsBoolean());
    }
}
