/*
 * Robolectric tests for the video player screen. Each test opens a video by its cid through watch,
 * then drives the tabs, lists and buttons. It checks both the views and the state the test server
 * recorded. tab finds a hosted fragment by class, and video looks a video up in the server state.
 * The server starts once for the class and is reset, with a fresh login, before each test.
 */
package com.galtavex.beisu.letv;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.ChatFragment;
import com.galtavex.beisu.home.ui.ContactsFragment;
import com.galtavex.beisu.home.ui.FriendFragment;
import com.galtavex.beisu.home.ui.VideoReplyAvtivity;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    /** Opens the video cid as a lesson row does, lets the course load, gives the player its surface and skips the ad. */
    private static ActivityController<PlayActivity> watch(String cid) {
        // setup() takes the activity through create, start and resume with the cid extra. The
        // settle then gives the course request time to answer before the video container is
        // searched.
        ActivityController<PlayActivity> play = Robolectric.buildActivity(PlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class).putExtra("cid", cid)).setup();
        Screens.settle(1000);
        // The player's SurfaceView is expected to be the first child of the video container.
        SurfaceView surface = (SurfaceView) ((ViewGroup) play.get().findViewById(R.id.videobody)).getChildAt(0);
        // Robolectric's fake surface holder only records callbacks and never creates a surface
        // itself. Each registered callback is therefore told by hand that the surface exists;
        // without this, no callback would ever be called.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        play.get().findViewById(R.id.tv_video_off).performClick();
        Screens.settle(300);
        return play;
    }

    /**
     * Returns the first attached support fragment of the given class, or fails the test with an
     * AssertionError naming the class. The pager hosts several tab fragments, so the instance
     * check picks the wanted one.
     */
    private static <T extends Fragment> T tab(PlayActivity play, Class<T> type) {
        for (Fragment f : play.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Linear search of the server state's videos array by string id. It returns null when no id
     * matches, so a caller chaining get() on the result would then throw a NullPointerException.
     */
    private static JsonObject video(String id) {
        for (JsonElement v : TestServer.state().getAsJsonArray("videos")) {
            if (id.equals(v.getAsJsonObject().get("id").getAsString())) {
                return v.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void watchesTheCourseSwitchesVideoAndShowsIntroAndReplies() {
        PlayActivity play = watch("101").get();
        ChatFragment list = tab(play, ChatFragment.class);
        assertEquals("第1课 字母歌", ((TextView) list.getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("37人在看", ((TextView) list.getView().findViewById(R.id.tv_look)).getText().toString());
        ListView lessons = (ListView) list.getView().findViewById(R.id.li_video_listmm);
        // The course is expected to list three lessons.
        assertEquals(3, lessons.getAdapter().getCount());

        // Clicking position 1 switches to the second lesson. The server must then show video 102
        // with a view count of 22 and at the head of the watch history, and the title tab must
        // follow the switch.
        lessons.performItemClick(null, 1, 0);
        Screens.settle(1000);
        assertEquals(22, video("102").get("looknum").getAsInt());
        assertEquals("102", TestServer.state().getAsJsonArray("watch_history").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("第2课 问候语", ((TextView) tab(play, ChatFragment.class).getView().findViewById(R.id.tv_title)).getText().toString());

        play.findViewById(R.id.id_friend_tv).performClick();
        Screens.settle(300);
        WebView page = (WebView) tab(play, FriendFragment.class).getView().findViewById(R.id.web_home_ziliao);
        // The intro tab is expected to load the intro image of video 101 under the test server's
        // URL, even after the switch to 102.
        assertEquals(TestServer.url() + "/img/intro101.png", shadowOf(page).getLastLoadedUrl());

        play.findViewById(R.id.id_contacts_tv).performClick();
        Screens.settle(1000);
        PullToRefreshListView replies = (PullToRefreshListView) tab(play, ContactsFragment.class).getView().findViewById(R.id.li_video_replay);
        // 2 + 1 is two replies plus one extra row that the list's adapter counts. Clicking
        // position 1 therefore opens the first reply, whose id "1" is passed to the thread screen.
        assertEquals(2 + 1, replies.getRefreshableView().getAdapter().getCount());
        replies.getRefreshableView().performItemClick(null, 1, 0);
        // getNextStartedActivity takes the next started intent from the application's queue.
        Intent thread = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoReplyAvtivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("1", thread.getStringExtra("id"));
    }

    @Test
    public void tappingTheRepliesTabShowsTheRepliesPage() {
        PlayActivity play = watch("101").get();
        // Tapping the tab's container, not its text as the first test does, must move the pager to
        // page index 2.
        play.findViewById(R.id.id_tab_contacts_ll).performClick();
        Screens.settle(300);
        assertEquals(2, ((ViewPager) play.findViewById(R.id.id_page_vp)).getCurrentItem());
    }

    @Test
    public void aListedLessonPlaysItsVideo() {
        // cid "1" must load that video's own title into the first tab.
        PlayActivity play = watch("1").get();
        assertEquals("大数的认识", ((TextView) tab(play, ChatFragment.class).getView().findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * Reads the saved playback position for video 101 from the letv_last_position preferences
     * under that literal key, or 0 when none was saved.
     */
    private static long resumePoint() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("letv_last_position", Context.MODE_PRIVATE)
                .getLong("YOUR_LETV_UUID_101", 0);
    }

    @Test
    public void leavingKeepsThePlaceAndComingBackResumesThere() {
        ActivityController<PlayActivity> first = watch("101");
        Screens.settle(3000);
        // Pausing and stopping the first player is what must store its position before the second
        // screen opens.
        first.pause().stop();
        long left = resumePoint();
        ActivityController<PlayActivity> again = watch("101");
        Screens.settle(2000);
        again.pause();
        assertTrue(left >= 3000);
        // Example: if 3000 was saved on leaving, the second run plays another 2000, so the stored
        // point must reach at least 5000. That holds only if playback resumed from 3000 rather
        // than from 0.
        assertTrue(resumePoint() >= left + 2000);
    }

    @Test
    public void aPostedReplyJoinsTheRepliesTabOnce() {
        PlayActivity play = watch("101").get();
        play.findViewById(R.id.id_contacts_tv).performClick();
        Screens.settle(1000);
        PullToRefreshListView replies = (PullToRefreshListView) tab(play, ContactsFragment.class).getView().findViewById(R.id.li_video_replay);
        assertEquals(2 + 1, replies.getRefreshableView().getAdapter().getCount());
        play.findViewById(R.id.li_video_reply_ask).performClick();
        ((EditText) play.findViewById(R.id.et_video_reply)).setText("这节课讲得非常清楚");
        play.findViewById(R.id.bt_video_reply).performClick();
        Screens.settle(1000);
        // Going from 2 + 1 to 3 + 1 rows means the posted reply is added exactly once, not
        // duplicated by a reload.
        assertEquals(3 + 1, replies.getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void postsAReplyCollectsTheCourseAndSharesIt() {
        PlayActivity play = watch("101").get();
        play.findViewById(R.id.li_video_reply_ask).performClick();
        EditText text = (EditText) play.findViewById(R.id.et_video_reply);
        // A two-character reply is below the five-character minimum that the toast states, so it
        // is refused.
        text.setText("很好");
        play.findViewById(R.id.bt_video_reply).performClick();
        Screens.settle(500);
        assertEquals("回复内容为5~100个字", ShadowToast.getTextOfLatestToast());
        text.setText("这节课讲得非常清楚");
        play.findViewById(R.id.bt_video_reply).performClick();
        Screens.settle(500);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // Index 5 of the server's replies is where the new reply is expected to land, carrying the
        // typed text and course id 101.
        JsonObject reply = TestServer.state().getAsJsonArray("replies").get(5).getAsJsonObject();
        assertEquals("这节课讲得非常清楚", reply.get("content").getAsString());
        assertEquals("101", reply.get("cid").getAsString());

        play.findViewById(R.id.li_kecheng_shou).performClick();
        Screens.settle(500);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Collecting records uid "1" as the first collector of video 101.
        assertEquals("1", video("101").getAsJsonArray("collected_by").get(0).getAsString());

        play.findViewById(R.id.li_kecheng_share).performClick();
        // Sharing opens a popup, and its WeChat button is tapped through the latest popup window
        // Robolectric tracked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wechat).performClick();
        Screens.settle(500);
        // The expected toast starts with a space, and assertEquals compares the strings exactly.
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());
        // ShareAction.last holds the most recent share; its platform and share image URL are
        // checked.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last.platform);
        assertEquals(TestServer.url() + "/img/share101.png", ShareAction.last.targetUrl);
    }
}
