/*
 * Checks the ranking screen that the follow-reading screen's rank button opens. It reads the
 * user's own name, score and rank, then the other rows, replays the user's own take and shares the
 * rank. The reading screen gets one item that carries only source1. The rank screen is reached
 * through Screens.followStarted, which returns the activity the click started.
 */
package com.galtavex.beisu.iflytek.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.EvalTests;
import com.galtavex.beisu.iflytek.adapter.CepingRankAdapter;
import com.galtavex.beisu.iflytek.bean.CepingRankBean;
import com.galtavex.beisu.iflytek.IfiytekMainActivity;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CepingRankActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void setUp() {
        TestServer.reset();
        Session.logIn();
        EvalTests.sounds(1000);
    }

    @Test
    public void rankShowsOwnScoreAndRankOthersPlaybackAndSharesTheRank() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IfiytekMainActivity.class).putExtra("dianduData",
                "[{spoken_id:'101',spoken_type:'2',english:'Good morning, Miss Li.',text:'早上好，李老师。',source1:'" + TestServer.url() + "/audio/101.mp3'}]");
        Activity reading = Screens.start(IfiytekMainActivity.class, intent);
        reading.findViewById(R.id.li_rank).performClick();
        Activity rank = Screens.followStarted(reading);
        Screens.settle(500);

        // The name 小明, the score 60 and the rank 2 come from the server's rank data for the
        // logged-in user.
        assertEquals("昵称：小明", EvalTests.text(rank, R.id.tv_ceping_rank_name));
        assertEquals("得分：60", EvalTests.text(rank, R.id.tv_ceping_rank_score));
        assertEquals("2", EvalTests.text(rank, R.id.tv_ceping_rank));
        // The rows sit in a CepingRankAdapter wrapped by LRecyclerViewAdapter, so getInnerAdapter
        // unwraps it before the list is read.
        List<CepingRankBean.DataBean.RankinfoBean> rows = ((CepingRankAdapter) ((LRecyclerViewAdapter) ((RecyclerView) rank.findViewById(R.id.list))
                .getAdapter()).getInnerAdapter()).getDataList();
        assertEquals(2, rows.size());
        // The first row is 小红 with 80, which is the score ahead of the user's 60 at rank 2.
        assertEquals("小红 80", rows.get(0).getUsername() + " " + rows.get(0).getScore());

        rank.findViewById(R.id.iv_ceping_video).performClick();
        // While the user's take plays, the button shows the "off" drawable. After 1500 ms, which
        // is longer than the 1000 passed to EvalTests.sounds in setUp, it is back to "on".
        assertEquals(R.drawable.iv_ceping_rank_me_off, EvalTests.image(rank, R.id.iv_ceping_video));
        Screens.settle(1500);
        assertEquals(R.drawable.iv_ceping_rank_me_on, EvalTests.image(rank, R.id.iv_ceping_video));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering a package with this name on the shadow package manager makes the share path
        // see that app as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        rank.findViewById(R.id.iv_ceping_home_share).performClick();
        Screens.settle(100);
        // The description joins the item's English cut down to "Good morning, " plus "...", the
        // score 60 and the rank 2. For example, "Good morning, Miss Li." becomes "Good morning,
        // ...".
        assertEquals("我在“示例应用”里读“Good morning, ...”得了60分，排名第2，你也来试试吧！", ((UMWeb) ShareAction.last.media).description);
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());
    }
}
