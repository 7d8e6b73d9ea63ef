/*
 * Walks the live class flow under Robolectric, with the server reset and user 1 logged in before
 * each test. A test opens the live list and waits for its first three data rows. It taps a row's
 * content block, follows the screen that tap starts, and waits until the play screen's pager has
 * an adapter before asserting. Server state read through TestServer confirms likes, collections
 * and point balances. The tests cover a bought class with like, collect and share, pull-up loading
 * and its failure toast, leaving before details arrive, paying points for a voice question, and
 * the unbought and replay rows.
 */
package com.galtavex.beisu.ui.letv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.galtavex.beisu.ui.letv.videolist.LiveVideoListActivity;
import com.galtavex.beisu.ui.pay.PayActivity;
import com.galtavex.beisu.ui.pay.WXPayActivity;
import com.galtavex.beisu.utils.BackgroundExecutor;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoPlayActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    /** The live list (nothing opens it: its manifest entry, with the extra it reads), once its first page is in. */
    private static LiveVideoListActivity list() {
        LiveVideoListActivity list = Screens.start(LiveVideoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveVideoListActivity.class).putExtra("typename", "直播课堂"));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.gv_lessom)).getRefreshableView();
        // The adapter count includes header views, so this waits for exactly three data rows after
        // the headers.
        Screens.settleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 3);
        return list;
    }

    /** Taps row n of the list (its content block, as a finger does) and starts the screen it opens. */
    private static Activity tap(LiveVideoListActivity list, int n) {
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.gv_lessom)).getRefreshableView();
        // The row view is built straight from the adapter at header count plus n, so n counts data
        // rows only.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + n, null, rows);
        row.findViewById(R.id.ll_content).performClick();
        return Screens.followStarted(list);
    }

    private static JsonObject live(String id) {
        // Looks up a live class in server state by id and returns null when none matches.
        for (JsonElement l : TestServer.state().getAsJsonArray("lives")) {
            if (id.equals(l.getAsJsonObject().get("id").getAsString())) {
                return l.getAsJsonObject();
            }
        }
        return null;
    }

    private static LiveVideoPlayActivity loaded(Activity screen) {
        LiveVideoPlayActivity play = (LiveVideoPlayActivity) screen;
        // Both checks are needed, because the view lookup can return null and the adapter may not
        // yet be set.
        Screens.settleUntil(() -> play.findViewById(R.id.id_page_vp) != null && ((ViewPager) play.findViewById(R.id.id_page_vp)).getAdapter() != null);
        return play;
    }

    /** Opens the chat tab and taps its voice question button. */
    private static void askByVoice(LiveVideoPlayActivity play) {
        play.findViewById(R.id.id_contacts_tv).performClick();
        Screens.settle(200);
        // Finds the voice question button by its visible text anywhere in the window.
        Screens.withText(play.getWindow().getDecorView(), "语音提问").performClick();
    }

    @Test
    public void listsLiveClassesAndWatchesABoughtOneInItsChatRoom() {
        LiveVideoListActivity list = list();
        assertEquals("直播课堂", ((TextView) list.findViewById(R.id.tv_home_title)).getText().toString());
        LiveVideoPlayActivity play = loaded(tap(list, 0));
        // Row 0 is the bought class, shown with its time and buyer count, and it offers asking
        // rather than buying.
        assertEquals("2024-05-01 19:00(已有2人购买)", ((TextView) play.findViewById(R.id.content_live_time)).getText().toString());
        assertEquals("我要提问", ((TextView) play.findViewById(R.id.tv_video_reply_ask)).getText().toString());

        // not on Wi-Fi: the player starts once the user agrees
        Dialog wifi = ShadowDialog.getLatestDialog();
        // Tapping go_login on the not-on-Wi-Fi dialog shows the video area and loads the chat room
        // count of 11.
        wifi.findViewById(R.id.go_login).performClick();
        Screens.settleUntil(() -> "聊天室(11)".equals(((TextView) play.findViewById(R.id.id_contacts_tv)).getText().toString()));
        assertEquals(View.VISIBLE, play.findViewById(R.id.videobody).getVisibility());
        assertEquals("聊天室(11)", ((TextView) play.findViewById(R.id.id_contacts_tv)).getText().toString());

        play.findViewById(R.id.li_kecheng_zan).performClick();
        // A like adds user 1 to liked_by and raises thumbnum to 26 on the server, so the like is
        // awaited before the count is read.
        Screens.settleUntil(() -> live("501").getAsJsonArray("liked_by").size() == 1);
        assertEquals("26", live("501").get("thumbnum").getAsString());
        play.findViewById(R.id.li_kecheng_shou).performClick();
        Screens.settleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[\"1\"]", live("501").getAsJsonArray("collected_by").toString());

        play.findViewById(R.id.li_kecheng_share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wechat).performClick();
        Screens.settle(300);
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());

        play.findViewById(R.id.li_video_reply_ask).performClick();
        // Asking on a bought class moves the pager to its third page, index 2.
        assertEquals(2, ((ViewPager) play.findViewById(R.id.id_page_vp)).getCurrentItem());
    }

    @Test
    public void aPullUpLoadsOnceAndAFailedLoadIsToldAsSuch() {
        LiveVideoListActivity list = list();
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.gv_lessom);
        // The helper returns the list's pending close actions. The first pull-up at the end yields
        // one toast saying everything is loaded.
        List<Runnable> closing = Screens.pullUpAtTheEnd(pull);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("已经加载全部", ShadowToast.getTextOfLatestToast());

        // Running the close actions ends that refresh before the server goes down, so the next
        // load fails and shows the timeout toast.
        closing.forEach(Runnable::run);
        Screens.settleUntil(() -> !pull.isRefreshing());
        TestServer.down(true);
        Screens.comeToRest(pull.getRefreshableView());
        assertEquals("网络连接超时", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingBeforeTheClassArrivesStartsNoPlayer() throws InterruptedException {
        // the background threads are busy, so the class's details come only after the user has left
        CountDownLatch busy = new CountDownLatch(1);
        // Five tasks blocked on the latch fill the background executor, so the class details
        // request waits behind them.
        for (int i = 0; i < 5; i++) {
            BackgroundExecutor.getInstance().execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        ActivityController<LiveVideoPlayActivity> play = Robolectric.buildActivity(LiveVideoPlayActivity.class,
                new Intent().putExtra("cid", "501").putExtra("class_time", "2024-05-01 19:00")).setup();
        // The screen is destroyed before the latch opens, so the details arrive afterwards and
        // must add no player to videobody.
        play.pause().stop().destroy();
        busy.countDown();
        Screens.settle(1000);
        assertEquals(0, ((ViewGroup) play.get().findViewById(R.id.videobody)).getChildCount());
    }

    @Test
    public void aVoiceQuestionCostsPointsAndTooFewPointsOfferARecharge() {
        LiveVideoPlayActivity play = loaded(tap(list(), 0));
        askByVoice(play);
        // A voice question costs 40 points; confirming spends them and leaves user 1 with 80.
        assertEquals("语音提问每次需要40个积分", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure_aler_tv1)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        Screens.settleUntil(() -> "购买成功，请提问".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("80", TestServer.user("13800000001").get("integral").getAsString());

        // The second user has 30 points, fewer than the 40 needed, so confirming leaves the
        // balance at 30 and brings up the recharge prompt.
        Session.logInSecond();
        play = loaded(tap(list(), 0));
        askByVoice(play);
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        // Waits for a dialog other than the confirmation one, which is the recharge prompt.
        Screens.settleUntil(() -> ShadowDialog.getLatestDialog() != first);
        assertEquals("积分不足，请先充值", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure_aler_tv1)).getText().toString());
        assertEquals("30", TestServer.user("13800000002").get("integral").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        // Confirming the recharge opens WXPayActivity.
        assertEquals(WXPayActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnboughtClassShowsItsCoverAndAskingLeadsToPaymentWhileAReplayOpensTheVideoPlayer() {
        LiveVideoListActivity list = list();
        LiveVideoPlayActivity play = loaded(tap(list, 1));
        // Row 1 is not bought, so it shows no video area, a buy button and the 50-point price.
        assertEquals(View.GONE, play.findViewById(R.id.videobody).getVisibility());
        assertEquals("立即购买", ((TextView) play.findViewById(R.id.tv_video_reply_ask)).getText().toString());
        assertEquals("需要50积分", ((TextView) play.findViewById(R.id.tv_video_reply_ask_score)).getText().toString());
        play.findViewById(R.id.li_video_reply_ask).performClick();
        Intent pay = shadowOf(play).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("502", pay.getStringExtra("cid"));
        // The pay screen receives the class id and price under the extra keys cid and scroce, and
        // the play screen finishes.
        assertEquals("50", pay.getStringExtra("scroce"));
        assertTrue(play.isFinishing());

        // Row 2 is a replay and opens PlayActivity directly with cid 104.
        Activity replay = tap(list, 2);
        assertEquals(PlayActivity.class, replay.getClass());
        assertEquals("104", replay.getIntent().getStringExtra("cid"));
    }
}
