/*
 * Tests the daily task list, the reward video and the points pages, with the user starting at 120
 * points on the server. points() reads the current total back from the user record. button finds a
 * task's claim button by its label: it locates the text view showing the task name and goes to its
 * parent, so it finds the row wherever the list has scrolled. The list is awaited until it holds
 * four tasks before any button is used.
 */
package com.galtavex.beisu.me;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.galtavex.beisu.ui.MainActivity;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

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
public class MeTasksPointsTest {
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
     * Reads the integral field of the logged-in user's server record.
     */
    private static int points() {
        return TestServer.user("13800000001").get("integral").getAsInt();
    }

    /** The task list row's button whose task name is shown. */
    private static View button(ListView tasks, String name) {
        // The claim button is a sibling of the name view under the same row parent.
        return ((View) Screens.withText(tasks, name).getParent()).findViewById(R.id.bt_me_task_na);
    }

    @Test
    public void sharingFromTheMeTabDoesTheShareTaskAndClaimingItAddsItsPoints() {
        MainActivity main = Screens.start(MainActivity.class, null);
        main.findViewById(R.id.id_tab_bottom_setting).performClick();
        Screens.settle(500);
        View tab = main.getFragmentManager().findFragmentById(R.id.id_content).getView();
        // Sharing from the tab and picking WeChat completes task 3, which the wait below detects
        // on the server.
        tab.findViewById(R.id.re_me_share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wechat).performClick();
        Screens.settleUntil(() -> TestServer.user("13800000001").getAsJsonObject("tasks").has("3"));
        tab.findViewById(R.id.re_me_task).performClick();
        Activity task = Screens.followStarted(main);
        ListView tasks = (ListView) task.findViewById(R.id.list_daily_task);
        Screens.settleUntil(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 4);
        // A further short settle follows the count check before the rows are searched.
        Screens.settle(100);
        TextView share = (TextView) button(tasks, "分享给好友");
        // A done but unclaimed task shows the claim label. Claiming adds 10 points, taking 120 to
        // 130, and the label changes to done.
        assertEquals("领取", share.getText().toString());
        share.performClick();
        // Waits for both the points label and the button label to update before asserting either.
        Screens.settleUntil(() -> "130".equals(((TextView) task.findViewById(R.id.tv_me_integral)).getText().toString())
                && "已完成".equals(((TextView) button(tasks, "分享给好友")).getText().toString()));
        assertEquals("已完成", ((TextView) button(tasks, "分享给好友")).getText().toString());
        assertEquals("领取成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(130, points());
    }

    @Test
    public void theRewardVideoPaysOnlyWhenAnAdIsWatched() {
        TaskActivity task = Screens.start(TaskActivity.class, null);
        ListView tasks = (ListView) task.findViewById(R.id.list_daily_task);
        Screens.settleUntil(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 4);
        Screens.settle(100);
        // Scrolls to row 3, where the video task sits, so its row view exists.
        tasks.setSelection(3);
        Screens.settle(100);
        button(tasks, "观看广告视频").performClick();
        // The ad is confirmed without grantNextReward set, and after 2 seconds the points are
        // still 120, so an ad that was not watched pays nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        Screens.settle(2000);
        assertEquals(120, points());
        // grantNextReward makes the next ad report a reward. Watching it adds 15, taking 120 to
        // 135, and sets task 83 to 999.
        RewardVideoAD.grantNextReward = true;
        button(tasks, "观看广告视频").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        Screens.settleUntil(() -> points() == 135);
        assertEquals("999", TestServer.user("13800000001").getAsJsonObject("tasks").get("83").getAsString());

        // The close row on the help screen finishes it.
        TaskMeActivity help = Screens.start(TaskMeActivity.class, null);
        help.findViewById(R.id.re_guan).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void theBalanceOpensThePointsHistoryWhichPages() {
        CreditActivity credit = Screens.start(CreditActivity.class, null);
        Screens.settleUntil(() -> ((TextView) credit.findViewById(R.id.tv_me_integral)).length() > 0);
        assertEquals("120", ((TextView) credit.findViewById(R.id.tv_me_integral)).getText().toString());
        credit.findViewById(R.id.re_me_xuefen_jilu).performClick();
        Activity history = Screens.followStarted(credit);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.list);
        // The first page of history holds 10 entries, with amounts shown as -5 or with a leading
        // plus such as +6.
        Screens.settleUntil(() -> list.getAdapter().getItemCount() == 10);
        Screens.settle(100);
        assertEquals("-5", ((TextView) list.getChildAt(0).findViewById(R.id.tv_number)).getText().toString());
        assertEquals("+6", ((TextView) list.getChildAt(1).findViewById(R.id.tv_number)).getText().toString());
        // Scrolling far down loads the next page, and the total becomes 12, so that page held 2
        // entries.
        list.scrollBy(0, 100000);
        Screens.settleUntil(() -> list.getAdapter().getItemCount() == 12);
        Screens.settle(100);
        assertEquals(12, list.getAdapter().getItemCount());
    }
}
