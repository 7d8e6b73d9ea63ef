/*
 * Checks MainActivity with a reset server and user 1 logged in. On start it must show the server's
 * notice dialog and set the message and answer badges. After a pause and resume it must register a
 * receiver for the message broadcast exactly once. Its bottom tabs must switch fragments. visible
 * finds the first fragment of a given class in the activity's fragment manager and reports whether
 * it is added and not hidden, which is how tab switches are told apart.
 */
package com.galtavex.beisu.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.MainHomeTab;
import com.galtavex.beisu.me.MeFragment;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.galtavex.beisu.ui.commonwebview.Othersx5WebActivity;
import com.galtavex.beisu.youzan.YouzanFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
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
    public void showsTheServersNoticeAndTheBadgeOfItsNewMessageAndAnswer() {
        MainActivity main = Screens.start(MainActivity.class, null);
        // Waits until both the dialog and the home bar icon appear, for at most 10 s; waiting on
        // only one could check the other too early.
        Screens.settleUntil(() -> ShadowDialog.getLatestDialog() != null && main.findViewById(R.id.iv_home_bar).getVisibility() == View.VISIBLE);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The dialog title must equal the notice title in the server's data, so the check follows
        // the data file.
        assertEquals(TestServer.state().getAsJsonObject("notice").get("title").getAsString(),
                ((TextView) notice.findViewById(R.id.buyactivity_sure_head_tv)).getText().toString());
        // The confirm button closes the dialog but must leave the home bar icon shown.
        notice.findViewById(R.id.buyactivity_sure).performClick();
        assertFalse(notice.isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_home_bar).getVisibility());
        // Both badge flags are stored in prefs as the string "1".
        assertEquals("1", UserPrefs.getString(main, "is_badge_message"));
        assertEquals("1", UserPrefs.getString(main, "is_badge_ask"));
    }

    @Test
    public void listensForNewMessagesOnceAfterTheUserLeavesAndComesBack() {
        // One pause and resume cycle; afterwards exactly one receiver may match the message
        // action, so resuming must not stack a second registration.
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
        Intent message = new Intent("com.galtavex.beisu.message");
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(message).size());
    }

    @Test
    public void tabsSwitchBetweenHomeMeAndShop() {
        MainActivity main = Screens.start(MainActivity.class, null);
        // Lets start-up work and its server calls finish before any tab is clicked.
        Screens.settle(1000);
        main.findViewById(R.id.id_tab_bottom_setting).performClick();
        Screens.settle(300);
        assertTrue(visible(main, MeFragment.class) && !visible(main, MainHomeTab.class));
        main.findViewById(R.id.id_tab_bottom_weixin).performClick();
        Screens.settle(300);
        assertTrue(visible(main, MainHomeTab.class) && !visible(main, MeFragment.class));
        // This broadcast, not a click, switches to the YouzanFragment tab and hides the home tab.
        main.sendBroadcast(new Intent("com.galtavex.shouye"));
        Screens.settle(300);
        assertTrue(visible(main, YouzanFragment.class) && !visible(main, MainHomeTab.class));
        // The shop button starts Othersx5WebActivity with a title extra instead of switching
        // fragments.
        main.findViewById(R.id.id_tab_bottom_friend).performClick();
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(Othersx5WebActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("商城", shop.getStringExtra("title"));
    }

    /**
     * Checks only the first fragment of the class; returns false when none has been added yet.
     */
    private static boolean visible(MainActivity main, Class<?> tab) {
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.isAdded() && !f.isHidden();
            }
        }
        return false;
    }
}
