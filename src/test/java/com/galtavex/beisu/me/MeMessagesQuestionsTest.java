/*
 * Robolectric tests for the Me area's message and question screens: the message list, the list of
 * questions asked, its paged loading and its offline state. text reads a TextView from a
 * RecyclerView child, whose index counts only rows laid out on screen. Each test runs against a
 * reset server with a fresh login; the last test takes the server down first.
 */
package com.galtavex.beisu.me;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.VideoReplyAvtivity;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeMessagesQuestionsTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void messagesAreListedNewestFirstMarkedReadAndALinkOneOpensItsPage() {
        MessageInfoActivity messages = Screens.start(MessageInfoActivity.class, null);
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.list_me_message);
        // Two messages are expected, with the first shown in row 0.
        Screens.settleUntil(() -> list.getChildCount() == 2);
        assertEquals("五一活动开始啦", text(list, 0, R.id.tv_me_message));
        assertEquals("今晚零点系统升级", text(list, 1, R.id.tv_me_content));
        // Opening the list must store the badge_message preference, compared as a literal string.
        assertEquals("beisu112", UserPrefs.getString(messages, "badge_message"));
        // Tapping the first message opens a page whose URL is the test server's base URL plus the
        // article path, and whose title is the message title.
        list.getChildAt(0).performClick();
        Intent page = shadowOf(messages).getNextStartedActivity();
        assertEquals(TestServer.url() + "/article/12.html", page.getStringExtra("URL"));
        assertEquals("五一活动开始啦", page.getStringExtra("title"));
    }

    @Test
    public void myQuestionsListWhatIAskedAndTheAnswersAndOpenTheThread() {
        MyAskActivity ask = Screens.start(MyAskActivity.class, null);
        ListView rows = ((PullToRefreshListView) ask.findViewById(R.id.li_news_listview)).getRefreshableView();
        // Five adapter rows are waited for before any lookup.
        Screens.settleUntil(() -> rows.getAdapter().getCount() == 5);
        // withText finds the view showing the text; its id shows whether the text landed in the
        // content field or the user-name field.
        assertEquals(R.id.iv_video_user_content, Screens.withText(rows, "我家孩子也很喜欢这首歌").getId());
        assertEquals(R.id.iv_video_user_name, Screens.withText(rows, "小红").getId());
        // Position 4 opens the player for cid 101.
        rows.performItemClick(null, 4, 4);
        Intent play = shadowOf(ask).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("101", play.getStringExtra("cid"));

        MeQuestionActivity questions = Screens.start(MeQuestionActivity.class, null);
        RecyclerView list = (RecyclerView) questions.findViewById(R.id.list);
        // Four questions; the extra settle lets the rows lay out before getChildAt reads them.
        Screens.settleUntil(() -> list.getAdapter().getItemCount() == 4);
        Screens.settle(100);
        assertEquals("我家孩子也很喜欢这首歌", text(list, 0, R.id.iv_video_user_content));
        list.getChildAt(0).performClick();
        Intent thread = shadowOf(questions).getNextStartedActivity();
        assertEquals(VideoReplyAvtivity.class.getName(), thread.getComponent().getClassName());
        // The thread opens with reply id 2 and its course id 101.
        assertEquals("2", thread.getStringExtra("id"));
        assertEquals("101", thread.getStringExtra("cid"));
    }

    @Test
    public void aPullUpAtTheEndOfMyQuestionsAsksOnce() {
        MyAskActivity ask = Screens.start(MyAskActivity.class, null);
        PullToRefreshListView pull = (PullToRefreshListView) ask.findViewById(R.id.li_news_listview);
        ListView rows = pull.getRefreshableView();
        Screens.settleUntil(() -> rows.getAdapter().getCount() == 5);
        // Once every row is loaded, a pull-up at the end must show exactly one toast saying all is
        // loaded, not one per pull event.
        Screens.pullUpAtTheEnd(pull);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("已经加载全部", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myQuestionsOfflineSayTheNetworkFailedNotThatIAskedNothing() {
        // With the server down, the screen must show the timeout toast and leave the title empty,
        // rather than showing a no-questions state.
        TestServer.down(true);
        MyAskActivity ask = Screens.start(MyAskActivity.class, null);
        Screens.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接超时", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) ask.findViewById(R.id.tv_main_title)).getText().toString());
    }
}
