/*
 * Drives the course package cover screen against the test server with a logged-in user. The first
 * test checks the header texts, the outline list and its lesson link, the intro page, liking,
 * sharing and the buy button. The second checks that a bought package and an unknown one each show
 * their own state. Server data is reset before every test, so a like in one test is not seen by
 * the next. The static cover and text helpers are reused by the pay screen tests, which rely on
 * the same server data.
 */
package com.galtavex.beisu.course;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.course.ui.CourseCoverActivity;
import com.galtavex.beisu.course.ui.CourseCoverPayActivity;
import com.galtavex.beisu.course.ui.CourseIntroFragment;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.google.gson.JsonObject;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseCoverActivityTest {
    @BeforeClass
    public static void server() {
        // The server is started once for the class; reset, run before each test, restores its data
        // and logs the user in again, so the tests don't depend on their order.
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    /** The cover of package vid, opened as a home banner of type 4 does (vid = its url, name = its explain). */
    static CourseCoverActivity cover(String vid, String name) {
        // The settle after start gives the screen's requests time to return before callers read
        // any text.
        CourseCoverActivity cover = Screens.start(CourseCoverActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CourseCoverActivity.class).putExtra("vid", vid).putExtra("name", name));
        Screens.settle(1000);
        return cover;
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePackageItsOutlineAndIntroLikesSharesAndGoesToBuy() {
        CourseCoverActivity cover = cover("1", "小学英语同步精讲");
        assertEquals("小学英语同步精讲", text(cover, R.id.tv_course_fengmian_title));
        assertEquals("课时：3", text(cover, R.id.tv_course_fengmian_cnum));
        assertEquals("12人已买", text(cover, R.id.tv_course_fengmian_rnum));
        assertEquals("￥30", text(cover, R.id.tv_coursecover_price));
        assertEquals("立即购买", text(cover, R.id.btn_course_fengmian_buy));

        RecyclerView outline = (RecyclerView) cover.findViewById(R.id.list);
        // Measured and laid out by hand at 480 by 2000 px so the rows get view holders; without a
        // layout pass findViewHolderForAdapterPosition returns null.
        outline.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        outline.layout(0, 0, 480, 2000);
        assertEquals(3, outline.getAdapter().getItemCount());
        // Position 1 is the second of the three lessons, and its cid 102 must reach the play
        // screen.
        outline.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent lesson = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("102", lesson.getStringExtra("cid"));

        ((android.support.v4.view.ViewPager) cover.findViewById(R.id.masterInfo_viewPager)).setCurrentItem(1);
        Screens.settle(500);
        // Index 1 of the fragment list is taken as the page behind pager item 1, which must be the
        // intro fragment.
        Fragment intro = cover.getSupportFragmentManager().getFragments().get(1);
        assertTrue(intro instanceof CourseIntroFragment);
        WebView page = (WebView) intro.getView().findViewById(R.id.web_home_ziliao);
        assertEquals(TestServer.url() + "/img/packintro1.png", shadowOf(page).getLastLoadedUrl());

        cover.findViewById(R.id.li_home_video_zan).performClick();
        Screens.settle(500);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // After one like, the label and the count stored for the first package on the server must
        // both read 9.
        assertEquals("9", text(cover, R.id.tv_course_fengmian_zan));
        JsonObject pack = TestServer.state().getAsJsonArray("course_packages").get(0).getAsJsonObject();
        assertEquals(9, pack.get("thumbnum").getAsInt());

        cover.findViewById(R.id.iv_top_home_share).performClick();
        Screens.settle(300);
        // ShareAction.last is read as the share most recently built, and its web media must point
        // at the package's share image on the test server.
        assertEquals(TestServer.url() + "/img/packshare1.png", ((UMWeb) ShareAction.last.media).url);

        cover.findViewById(R.id.btn_course_fengmian_buy).performClick();
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseCoverPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("vid"));
        // Besides starting the pay screen with vid 1, the buy click stores the package name in the
        // user preferences.
        assertEquals("小学英语同步精讲", UserPrefs.getVideoName(cover));
    }

    @Test
    public void aBoughtPackageSaysSoAndAMissingOneIsInTheMaking() {
        // Package 21 is already bought by this user in the server data, so the button shows the
        // bought label and a tap only toasts.
        CourseCoverActivity bought = cover("21", "自然拼读");
        assertEquals("已购买", text(bought, R.id.btn_course_fengmian_buy));
        bought.findViewById(R.id.btn_course_fengmian_buy).performClick();
        assertEquals("该套视频已经购买", ShadowToast.getTextOfLatestToast());

        // The server has no package 99, so the empty view's text is expected instead of a cover.
        CourseCoverActivity missing = cover("99", "");
        assertEquals("内容正在制作中", text(missing, R.id.tv_empty_content));
    }
}
