/*
 * Exercises the article screen end to end. The router maps an article page address to this screen,
 * and the screen loads that address. The collect control then toggles a favorite stored on the
 * test server, and the share icon shares the article's own address. Each test resets the server
 * and logs in, so the favorites list starts from the server's reset state. A second test taps
 * collect twice in a row, then checks that only one favorite is stored and that the next tap
 * removes it.
 */
package com.galtavex.beisu.ui.commonwebview;

import android.content.Intent;
import android.webkit.WebView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.galtavex.beisu.utils.ActivityRouter;
import com.google.gson.JsonElement;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsWeb1ActivityTest {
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
     * Counts the server's favorite records that match both this article id and user id 1. A count
     * above 1 would show duplicate inserts, which is why the double-tap test asserts exactly 1.
     */
    private static int favorites(String aid) {
        int n = 0;
        for (JsonElement f : TestServer.state().getAsJsonArray("favorites")) {
            n += f.getAsJsonObject().get("id").getAsString().equals(aid) && f.getAsJsonObject().get("uid").getAsString().equals("1") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void readsTheArticleCollectsItUncollectsItAndSharesIt() {
        // a study-tips list row, opened as the list opens it: the router picks the screen by the article's address
        String url = TestServer.url() + "/article/page/3.html";
        assertEquals(NewsWeb1Activity.class, ActivityRouter.getActivityClass(url));
        // The is_like extra is 2 here, and the first tap below still collects, so that value reads
        // as not yet collected.
        NewsWeb1Activity article = Screens.start(NewsWeb1Activity.class, new Intent(RuntimeEnvironment.getApplication(), NewsWeb1Activity.class)
                .putExtra("aid", "3").putExtra("is_like", "2").putExtra("title", "作文开头的写法").putExtra("URL", url));
        assertEquals(url, shadowOf((WebView) article.findViewById(R.id.web_home_ziliao)).getLastLoadedUrl());

        // Gives the screen a second of simulated time before the first tap, so its start-up work
        // has run.
        Screens.settle(1000);
        article.findViewById(R.id.li_ziliao_home_shoucang).performClick();
        Screens.settleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, favorites("3"));
        article.findViewById(R.id.li_ziliao_home_shoucang).performClick();
        Screens.settleUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, favorites("3"));

        article.findViewById(R.id.iv_ziliao_home_share).performClick();
        Screens.settle(300);
        // The shared media is a web link built from the same URL the page loaded.
        assertEquals(url, ((UMWeb) ShareAction.last.media).url);
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDoubleTapOnCollectLeavesTheNextTapUncollecting() {
        NewsWeb1Activity article = Screens.start(NewsWeb1Activity.class, new Intent(RuntimeEnvironment.getApplication(), NewsWeb1Activity.class)
                .putExtra("aid", "3").putExtra("URL", TestServer.url() + "/article/page/3.html"));
        Screens.settle(1000);
        article.findViewById(R.id.li_ziliao_home_shoucang).performClick();
        // The second tap comes before the first one's response is processed. The assertions below
        // show it neither adds a second favorite nor undoes the first.
        article.findViewById(R.id.li_ziliao_home_shoucang).performClick();
        Screens.settle(1000);
        assertEquals(1, favorites("3"));
        article.findViewById(R.id.li_ziliao_home_shoucang).performClick();
        Screens.settleUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, favorites("3"));
    }
}
