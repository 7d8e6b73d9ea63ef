/*
 * Exercises the reply thread of reply 1 on lesson 101. It covers reading rows, posting with a
 * length check, answering a chosen row, sending again after a network failure, liking, reporting
 * and opening an avatar. A last case checks the login prompt shown to a user who is not logged in.
 * reset does not log in here, so each test that posts calls Session.logIn itself, and the last
 * test stays logged out. Results are checked both in the list and in the server's replies and
 * reply_reports arrays.
 */
package com.galtavex.beisu.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.VideoPicActivity;
import com.galtavex.beisu.home.ui.VideoReplyAvtivity;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.google.gson.JsonArray;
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
public class VideoReplyAvtivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
    }

    /** The thread of reply 1, opened as the video screen's replies tab does when its row is tapped. */
    private static VideoReplyAvtivity thread() {
        // These extras match what the video screen's replies tab sends: lesson cid 101, replytid 0
        // and thread id 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoReplyAvtivity.class)
                .putExtra("cid", "101").putExtra("replytid", "0").putExtra("id", "1");
        VideoReplyAvtivity screen = Screens.start(VideoReplyAvtivity.class, intent);
        Screens.settle(1000);
        return screen;
    }

    private static View row(Activity screen, int i) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.li_video_replay);
        // 4000 px tall so every row, including a fourth posted one, gets a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static JsonObject lastReply() {
        JsonArray replies = TestServer.state().getAsJsonArray("replies");
        // The last element of replies is taken as the most recently stored reply.
        return replies.get(replies.size() - 1).getAsJsonObject();
    }

    private static void post(Activity screen, String content) {
        ((EditText) screen.findViewById(R.id.et_video_reply)).setText(content);
        screen.findViewById(R.id.bt_video_reply).performClick();
        // The settle lets the post's response and the list refresh arrive before the caller
        // asserts.
        Screens.settle(1000);
    }

    @Test
    public void readsPostsAndAnswersARowOfTheThread() {
        Session.logIn();
        VideoReplyAvtivity screen = thread();
        assertEquals("老师讲得很清楚，谢谢老师！", text(row(screen, 0), R.id.iv_video_user_content));
        // The third row shows number 3 and the name 小明.
        assertEquals("3", text(row(screen, 2), R.id.iv_video_user_number));
        assertEquals("小明", text(row(screen, 2), R.id.iv_video_user_title));

        post(screen, "对的");
        // The first text has two characters, fewer than the five the toast asks for; the longer
        // one is accepted.
        assertEquals("回复内容不少于5个字", ShadowToast.getTextOfLatestToast());
        post(screen, "我也觉得讲得很好");
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // The accepted post becomes row 3 and is stored with rid 1, the thread's id.
        assertEquals("我也觉得讲得很好", text(row(screen, 3), R.id.iv_video_user_content));
        assertEquals("1", lastReply().get("rid").getAsString());

        // Tapping answer on row 1 sets the input hint to 回复小明, and the next post is stored with
        // rid 3 and replytid 1.
        row(screen, 1).findViewById(R.id.li_video_huifu).performClick();
        assertEquals("回复小明", ((EditText) screen.findViewById(R.id.et_video_reply)).getHint().toString());
        post(screen, "谢谢你的回复呀");
        assertEquals("3", lastReply().get("rid").getAsString());
        assertEquals("1", lastReply().get("replytid").getAsString());
    }

    @Test
    public void aReplyThatFailedToSendCanBeSentAgain() {
        Session.logIn();
        VideoReplyAvtivity screen = thread();
        // While the server is down the post fails with a toast; posting the same text after it is
        // back makes it row 3, so the failed attempt left no row of its own.
        TestServer.down(true);
        post(screen, "我也觉得讲得很好");
        assertEquals("网络连接失败,请稍后再试", ShadowToast.getTextOfLatestToast());
        TestServer.down(false);
        post(screen, "我也觉得讲得很好");
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals("我也觉得讲得很好", text(row(screen, 3), R.id.iv_video_user_content));
    }

    @Test
    public void likesReportsAndOpensAnAvatar() {
        Session.logIn();
        VideoReplyAvtivity screen = thread();
        row(screen, 0).findViewById(R.id.li_video_zan).performClick();
        Screens.settle(1000);
        // One like raises the first row's count and its stored thumbnum to 1, and liked_by holds
        // "2".
        assertEquals("1", text(row(screen, 0), R.id.tv_home_video_zan));
        JsonObject first = TestServer.state().getAsJsonArray("replies").get(0).getAsJsonObject();
        assertEquals(1, first.get("thumbnum").getAsInt());
        assertEquals("[\"2\"]", first.getAsJsonArray("liked_by").toString());

        row(screen, 1).findViewById(R.id.li_home_video_jubao).performClick();
        View report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        report.findViewById(R.id.bt_jubao).performClick();
        // Submitting the report popup with no reason chosen only toasts; after choosing one it
        // files a report with rid 3 and type 3.
        assertEquals("请选择后提交", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.Li_jubao_shua).performClick();
        report.findViewById(R.id.bt_jubao).performClick();
        Screens.settle(1000);
        assertEquals("举报成功!", ShadowToast.getTextOfLatestToast());
        JsonObject filed = TestServer.state().getAsJsonArray("reply_reports").get(0).getAsJsonObject();
        assertEquals("3", filed.get("rid").getAsString());
        assertEquals("3", filed.get("type").getAsString());

        // Tapping the third row's avatar opens the picture screen with the avatar address under
        // photourl.
        row(screen, 2).findViewById(R.id.iv_video_user_photo).performClick();
        Activity pic = Screens.followStarted(screen);
        assertTrue(pic instanceof VideoPicActivity);
        assertEquals(TestServer.url() + "/img/avatar2.png", pic.getIntent().getStringExtra("photourl"));
    }

    @Test
    public void aUserNotLoggedInReadsButIsSentToLogInToPost() {
        VideoReplyAvtivity screen = thread();
        assertEquals("老师讲得很清楚，谢谢老师！", text(row(screen, 0), R.id.iv_video_user_content));
        post(screen, "我也觉得讲得很好");
        // A logged-out post brings up a dialog whose login button starts the login screen with
        // isfinish 1. The server still holds 5 replies afterwards, so the post was not stored.
        TextView login = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_cancel);
        assertEquals("登录", login.getText().toString());
        login.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("isfinish"));
        assertEquals(5, TestServer.state().getAsJsonArray("replies").size());
    }
}
