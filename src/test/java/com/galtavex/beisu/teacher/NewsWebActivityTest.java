/*
 * Tests the teacher article screen opened with only an article id: the web page it loads,
 * collecting and uncollecting the article, and sharing it. The collected helper checks the
 * server's favourites for the signed-in user. One test shows that a collect tap made before the
 * article's reply arrives leaves the collected state as it is; the other shows that sharing
 * records task "3" for the user and shares the same page address.
 */
package com.galtavex.beisu.teacher;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.google.gson.JsonElement;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsWebActivityTest {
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
     * True only if a favourite has this article id and belongs to the user with uid "1".
     */
    private static boolean collected(String aid) {
        for (JsonElement f : TestServer.state().getAsJsonArray("favorites")) {
            if (f.getAsJsonObject().get("id").getAsString().equals(aid) && f.getAsJsonObject().get("uid").getAsString().equals("1")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void collectingBeforeTheArticleHasLoadedIsIgnored() {
        // no connection: the article's reply, and with it its collected state, never comes
        TestServer.down(true);
        NewsWebActivity article = Screens.start(NewsWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsWebActivity.class).putExtra("aid", "1"));
        Screens.settle(500);
        article.findViewById(R.id.li_ziliao_home_shoucang).performClick();
        TestServer.down(false);
        Screens.settle(500);
        // The tap was ignored, so article "1" stays collected once the server is back.
        assertTrue(collected("1"));
    }

    @Test
    public void showsTheArticleTakesBackItsCollectingAndASharedArticleCountsForTheShareTask() {
        // an article-list tab opens it with the article id only
        NewsWebActivity article = Screens.start(NewsWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsWebActivity.class).putExtra("aid", "1"));
        WebView page = article.findViewById(R.id.web_home_ziliao);
        // Loading is asynchronous, so this waits until the web view has loaded some address.
        Screens.settleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The page address is built from the server address and the article id.
        assertEquals(TestServer.url() + "/article/page/1.html", shadowOf(page).getLastLoadedUrl());

        // Article "1" starts collected, so the tap uncollects it; the wait ends on the uncollect
        // toast.
        article.findViewById(R.id.li_ziliao_home_shoucang).performClick();
        Screens.settleUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(collected("1"));

        article.findViewById(R.id.iv_ziliao_home_share).performClick();
        // The share button opens a popup board; tapping one of its targets shares the article.
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        board.getContentView().findViewById(R.id.wechat).performClick();
        // Waits until the server lists task "3" for the user, then checks the shared address
        // matches the loaded page.
        Screens.settleUntil(() -> TestServer.user("13800000001").getAsJsonObject("tasks").has("3"));
        assertTrue(TestServer.user("13800000001").getAsJsonObject("tasks").has("3"));
        assertEquals(TestServer.url() + "/article/page/1.html", ShareAction.last.targetUrl);
    }
}
