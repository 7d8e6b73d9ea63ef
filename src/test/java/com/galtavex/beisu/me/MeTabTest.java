/*
 * Tests the me tab inside the main screen. meTab clicks the bottom tab and returns the view of the
 * fragment then in the content container, so rows are looked up in that fragment rather than the
 * whole activity. With a login the tab shows the user's name, score and badge, and each row opens
 * its own screen. Without a login the profile row leads on to the login screen.
 */
package com.galtavex.beisu.me;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.galtavex.beisu.ui.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
    }

    /**
     * Waits one second after switching tabs before the fragment's view is read.
     */
    private static View meTab(Activity main) {
        main.findViewById(R.id.id_tab_bottom_setting).performClick();
        Screens.settle(1000);
        return main.getFragmentManager().findFragmentById(R.id.id_content).getView();
    }

    @Test
    public void showsTheUserAndBadgesAndEachRowOpensItsScreen() {
        Session.logIn();
        MainActivity main = Screens.start(MainActivity.class, null);
        Screens.settle(1000);
        View tab = meTab(main);
        // Waits for the badge view on the main screen to become visible before the name and score
        // are checked.
        Screens.settleUntil(() -> main.findViewById(R.id.iv_home_bar).getVisibility() == View.VISIBLE);
        assertEquals("Ming", ((TextView) tab.findViewById(R.id.tv_home_name)).getText().toString());
        assertEquals("120", ((TextView) tab.findViewById(R.id.tv_home_core)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_home_bar).getVisibility());
        // rows and screens are parallel arrays: clicking rows[i] must start screens[i].
        // getNextStartedActivity removes each intent it returns, so each check sees only that
        // row's intent.
        int[] rows = {R.id.re_home_me_photo, R.id.li_me_message, R.id.me_home_setting, R.id.re_me_kecheng, R.id.re_me_news,
                R.id.re_me_task, R.id.re_me_credit, R.id.iv_me_ask1};
        Class<?>[] screens = {MeMainActivity.class, MessageInfoActivity.class, MeSettingActivity.class, HistoryLessonListActivity.class,
                NewsShouActivityfeiqi.class, TaskActivity.class, CreditActivity.class, MyAskActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tab.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withoutALoginTheProfileRowOffersTheLogin() {
        // With no Session.logIn, the profile screen opens first and then itself starts the login
        // screen.
        MainActivity main = Screens.start(MainActivity.class, null);
        Screens.settle(1000);
        meTab(main).findViewById(R.id.re_home_me_photo).performClick();
        Activity profile = Screens.followStarted(main);
        assertTrue(Screens.awaitStarted(profile) instanceof LoginActivity);
    }
}
