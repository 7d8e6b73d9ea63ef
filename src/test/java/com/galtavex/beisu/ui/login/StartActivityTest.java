/*
 * Robolectric tests for the launch path: splash, intro pages, ad, and the jump to login or the
 * main screen. Whether the intro shows depends on the welcome flag stored through SharepUtils.
 * Whether an ad shows depends on whether the server can be reached. splashThenNext() waits out the
 * splash and follows the activity it started. Tests that expect nothing to open inspect the
 * application's queue of started intents after waiting past the splash's timing.
 */
package com.galtavex.beisu.ui.login;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galtavex.beisu.R;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.share.SharepUtils;
import com.galtavex.beisu.home.ui.MainHomeTab;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.galtavex.beisu.ui.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
    }

    /**
     * Settles the main looper for millis, then returns the activity the splash started; 6000 ms is
     * used where the splash's own timed jump must already have fired.
     */
    private static Activity splashThenNext(long millis) {
        StartActivity splash = Screens.start(StartActivity.class, null);
        Screens.settle(millis);
        return Screens.followStarted(splash);
    }

    @Test
    public void firstStartShowsIntroPagesAndSwipingPastTheLastLeadsToLogin() {
        Activity welcome = splashThenNext(6000);
        assertTrue(welcome instanceof WelcomeActivity);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.pager);
        // Jumps straight to page index 2 with no animation, then fakes five leftward drags; the
        // drags past the last page must start login and mark the intro as seen.
        pager.setCurrentItem(2, false);
        for (int i = 0; i < 5; i++) {
            pager.beginFakeDrag();
            pager.fakeDragBy(-50);
            pager.endFakeDrag();
            Screens.settle(500);
        }
        assertTrue(Screens.followStarted(welcome) instanceof LoginActivity);
        assertTrue(UserPrefs.hasSeenWelcome(welcome));
    }

    @Test
    public void closingTheIntroOnItsLastPageOpensNothingLater() throws InterruptedException {
        Activity welcome = Screens.start(WelcomeActivity.class, null);
        // Clears intents already started, so the null check at the end sees only what the intro
        // starts after it is closed.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.pager);
        pager.setCurrentItem(2, false);
        for (int i = 0; i < 2; i++) {
            pager.beginFakeDrag();
            pager.fakeDragBy(-50);
            pager.endFakeDrag();
            Screens.settle(500);
        }
        // After two drags on the last page the close image is tapped; a real 3.5 s sleep plus a
        // settle gives any delayed start time to fire, and none may appear.
        welcome.findViewById(R.id.advertiseImg).performClick();
        Thread.sleep(3500);
        Screens.settle(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void leavingTheSplashWithBackOpensNothingLater() {
        // no ad (the server can't be reached), so the splash's own jump is pending
        TestServer.down(true);
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
        splash.get().onBackPressed();
        // The splash is destroyed after back, and the 6000 ms settle runs past its pending jump,
        // which must not start any screen.
        splash.pause().stop().destroy();
        Screens.settle(6000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void laterStartShowsTheServersAdThenLoginAndSkipJumpsAtOnce() {
        // With the welcome flag set, the intro is skipped. After 500 ms the server's ad fills the
        // whole-screen layout, and skip must reach login without waiting for the timer.
        SharepUtils.saveAlreadyWelcome(RuntimeEnvironment.getApplication());
        StartActivity splash = Screens.start(StartActivity.class, null);
        Screens.settle(500);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_allscreen).getVisibility());
        splash.findViewById(R.id.skip).performClick();
        assertTrue(Screens.followStarted(splash) instanceof LoginActivity);
    }

    @Test
    public void tappingTheAdOpensItsPage() {
        SharepUtils.saveAlreadyWelcome(RuntimeEnvironment.getApplication());
        StartActivity splash = Screens.start(StartActivity.class, null);
        Screens.settle(500);
        splash.findViewById(R.id.iv_start_pho).performClick();
        Activity page = Screens.followStarted(splash);
        assertTrue(page instanceof StartWebActivity);
        // The ad page receives the ad's address in its URL extra.
        assertEquals(TestServer.url() + "/img/ad.png", page.getIntent().getStringExtra("URL"));
    }

    @Test
    public void loggedInStartLandsOnTheMainScreenWithItsHomeTab() {
        SharepUtils.saveAlreadyWelcome(RuntimeEnvironment.getApplication());
        // A saved session makes the splash land on MainActivity. Its home tab is looked up through
        // the framework fragment manager, not the support one, after another second of settling.
        Session.logIn();
        Activity main = splashThenNext(6000);
        assertTrue(main instanceof MainActivity);
        Screens.settle(1000);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.id_content) instanceof MainHomeTab);
    }
}
