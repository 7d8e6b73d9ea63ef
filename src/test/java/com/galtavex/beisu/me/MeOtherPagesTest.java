/*
 * Robolectric tests for three groups of secondary "me" pages run against the local TestServer: the
 * contact page, the invite page, and the ad and download pages. Each test starts from a reset
 * server with the user logged in, clicks views by id, and then checks both what the screen shows
 * and what the server recorded. Screens.settleUntil comes before each assertion that depends on a
 * server reply, with the condition that reply should produce.
 */
package com.galtavex.beisu.me;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeOtherPagesTest {
    /**
     * The server is started once for the whole class, and TestServer.reset runs before every test
     * so each one starts from the same server state.
     */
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
     * Reads the current text of the view with this id, which must be a TextView or the cast fails.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void contactUsShowsTheServiceContactsAndCopiesTheWechatId() {
        MeContactActivity contact = Screens.start(MeContactActivity.class, null);
        // Waits until the WeChat id field has text, used as the sign that the contact data has
        // arrived before the QQ field is read.
        Screens.settleUntil(() -> ((TextView) contact.findViewById(R.id.main_tab_wx)).length() > 0);
        assertEquals("800000001", text(contact, R.id.main_tab_qq));
        // Copy puts the WeChat id on the system clipboard, which is read back through the
        // application's ClipboardManager.
        contact.findViewById(R.id.main_tab_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("beisu_service", clipboard.getText().toString());
        // No QQ app is installed under Robolectric, so the contact button is expected to show the
        // not-installed toast instead of opening one.
        contact.findViewById(R.id.main_tab_contact).performClick();
        assertEquals("您的手机未安装QQ应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteSharesTheCodeAndTurnsInviteMoneyIntoPhoneCreditInTens() {
        YaoqingActivity invite = Screens.start(YaoqingActivity.class, null);
        // The test account is expected to start with 25 invite money.
        Screens.settleUntil(() -> "25".equals(text(invite, R.id.tv_me_money)));
        assertEquals("BS1001", text(invite, R.id.tv_me_mycode));
        // Exchanging opens a confirmation dialog, and only confirming sends the request. Money
        // converts in tens, so 25 gives a 20 exchange and leaves 5, as the next wait and the
        // stored exchange record check.
        invite.findViewById(R.id.bt_me_duihuan).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        Screens.settleUntil(() -> "5".equals(text(invite, R.id.tv_me_money)));
        // The first recorded exchange carries the amount and the logged-in user's phone.
        JsonObject exchange = TestServer.state().getAsJsonArray("credit_exchanges").get(0).getAsJsonObject();
        assertEquals("20", exchange.get("money").getAsString());
        assertEquals("13800000001", exchange.get("phone").getAsString());
        // With 5 left, less than one unit of ten, a second exchange is refused with a toast.
        invite.findViewById(R.id.bt_me_duihuan).performClick();
        assertEquals("您的金额不足", ShadowToast.getTextOfLatestToast());
        // Sharing opens a popup of targets, and picking QQ records the share in the static
        // ShareAction.last, whose text must end with the invite code line.
        invite.findViewById(R.id.bt_me_fenxiang).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.qq).performClick();
        assertTrue(com.umeng.socialize.ShareAction.last.text.endsWith("我的邀请码：BS1001"));
        // A share marks task 3 on the user's server record with the value 1.
        Screens.settleUntil(() -> TestServer.user("13800000001").getAsJsonObject("tasks").has("3"));
        assertEquals("1", TestServer.user("13800000001").getAsJsonObject("tasks").get("3").getAsString());
    }

    @Test
    public void adPagesOpenWithNoAdAndDownloadProgressShowsUntilDone() {
        // Both native ad page classes get the same check: the title is set and the list has no
        // adapter because no ad loads in the test.
        for (Class<? extends Activity> page : new Class[]{NativeADActivity.class, NativeADActivity2.class}) {
            Activity ads = Screens.start(page, null);
            Screens.settle(500);
            assertEquals("支持我们", text(ads, R.id.tv_home_title));
            assertNull(((ListView) ads.findViewById(R.id.listview)).getAdapter());
        }
        // The VIP ad page only has to open without finishing itself.
        assertFalse(Screens.start(MainMeAdvipActivity.class, null).isFinishing());

        // the user leaves the download screen and comes back before the first image arrives
        DownLoadActivity download = Robolectric.buildActivity(DownLoadActivity.class, new Intent().putExtra("type", "1"))
                .setup().pause().resume().get();
        // Each broadcast on this action reports one more finished item out of the total given in
        // the number extra.
        Intent step = new Intent("com.galtavex.examdownload").putExtra("number", "3");
        download.sendBroadcast(step);
        Screens.settle(100);
        // After 1 of 3 the label reads 1/3 and the bar is at 33, which matches 1 * 100 / 3 in
        // integer division.
        assertEquals("正在下载：1/3", text(download, R.id.tv_download_progress));
        assertEquals(33, ((ProgressBar) download.findViewById(R.id.progressBarHorizontal)).getProgress());
        download.sendBroadcast(step);
        Screens.settle(100);
        // Two of three is not complete, so the screen stays open.
        assertFalse(download.isFinishing());
        download.sendBroadcast(step);
        Screens.settle(100);
        // The third step completes the download, and the screen finishes with RESULT_OK and is_ok
        // set to 1 for the activity that started it.
        assertTrue(download.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
        assertEquals("1", shadowOf(download).getResultIntent().getStringExtra("is_ok"));
    }
}
