/*
 * Starts the live classroom screen with an empty intent, with the test server also answering as
 * the meeting server. One test waits until the screen's own video view is registered, then checks
 * the media port and that exactly one fragment is attached. The other test takes the server down
 * and expects the screen to finish.
 */
package com.galtavex.beisu.ui.homepage.liveprogram;

import android.content.Intent;

import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import info.emm.sdk.RtmpClientMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Nothing opens the classroom: it starts from its manifest entry. The SDK's native media libraries are a device that
 *  Robolectric stands in for (robolectric.properties instruments info.emm.sdk: loading them and their native calls do nothing). */
@RunWith(RobolectricTestRunner.class)
public class LiveprogramActivityTest {
    @BeforeClass
    public static void server() {
        // The address returned by start is split into host and port and set as system properties
        // before any screen starts, so the classroom connects to the test server.
        URI meetingServer = URI.create(TestServer.start());
        System.setProperty("beisu.meeting.host", meetingServer.getHost());
        System.setProperty("beisu.meeting.port", String.valueOf(meetingServer.getPort()));
    }

    @Before
    public void reset() {
        TestServer.reset();
    }

    private static LiveprogramActivity enter() {
        return Screens.start(LiveprogramActivity.class, new Intent(RuntimeEnvironment.getApplication(), LiveprogramActivity.class));
    }

    @Test
    public void entersTheRoomThroughTheMeetingServerAndShowsTheOwnVideo() {
        LiveprogramActivity room = enter();
        Screens.settleUntil(() -> a.a_2.a().videos.containsValue(room.findViewById(R.id.student_video)));
        assertEquals(room.findViewById(R.id.student_video), a.a_2.a().videos.get(a.a_2.a));
        assertEquals("1935", RtmpClientMgr.mediaServerPort);
        // The room must hold exactly one fragment once entered.
        assertEquals(1, room.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void leavesWhenTheMeetingServerCannotBeReached() {
        // With the server unreachable, the screen must close itself, which the wait below polls
        // for.
        TestServer.down(true);
        LiveprogramActivity room = enter();
        Screens.settleUntil(room::isFinishing);
        assertTrue(room.isFinishing());
    }
}
