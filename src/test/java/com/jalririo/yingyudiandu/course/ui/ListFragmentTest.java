/*
 * Tests the course video list fragment hosted on a plain FragmentActivity, with the course id in
 * vid and is_buy set to "1". The first case expects two videos from the test server. Clicking the
 * second must show a purchase toast and start nothing; clicking the first must start PlayActivity
 * with cid 101. The second case detaches and reattaches the fragment and expects the list rebuilt.
 * It then adds and at once removes a fragment while the server is down, and passes as long as
 * handling the late failure throws nothing.
 */
package com.jalririo.yingyudiandu.course.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.jalririo.yingyudiandu.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListFragmentTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    @Test
    public void listsTheCoursesVideosAndOpensOnlyTheFreeOnesBeforeBuying() throws InterruptedException {
        FragmentActivity host = Screens.start(FragmentActivity.class, new Intent());
        ListFragment videos = new ListFragment();
        Bundle args = new Bundle();
        args.putString("vid", "7");
        args.putString("is_buy", "1");
        videos.setArguments(args);
        // commitNow runs the transaction at once, so the fragment's view exists right after this
        // call.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, videos).commitNow();
        Screens.settle(3000);
        RecyclerView list = videos.getView().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 is the second video. Its view holder exists only if that row has been bound,
        // otherwise this line throws.
        TextView second = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_video_title);
        assertEquals("第2课 问候语", second.getText().toString());

        // Thread.sleep passes real wall-clock time before each click; it does not advance the
        // looper's simulated clock.
        Thread.sleep(1000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("请先购买课程", ShadowToast.getTextOfLatestToast());
        // The purchase toast must come instead of a screen start, so no started activity may be
        // queued.
        assertNull(shadowOf(host).getNextStartedActivity());
        Thread.sleep(1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("101", play.getStringExtra("cid"));
    }

    @Test
    public void keepsWorkingWhenItsViewIsRebuiltAndWhenAFailureArrivesAfterItLeft() {
        FragmentActivity host = Screens.start(FragmentActivity.class, new Intent());
        Bundle args = new Bundle();
        args.putString("vid", "7");
        args.putString("is_buy", "1");
        ListFragment videos = new ListFragment();
        videos.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, videos).commitNow();
        Screens.settle(1000);
        // Detach and attach destroy and rebuild the fragment's view but keep the fragment itself,
        // so the list must be filled again for the new view.
        host.getSupportFragmentManager().beginTransaction().detach(videos).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(videos).commitNow();
        Screens.settle(1000);
        assertEquals(2, ((RecyclerView) videos.getView().findViewById(R.id.list)).getAdapter().getItemCount());

        TestServer.down(true);
        ListFragment left = new ListFragment();
        left.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, left).commitNow();
        // Removed at once, so the failed request can only come back after the fragment has lost
        // its view and host.
        host.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
        Screens.settle(1000);
    }
}
