/*
 * Registers a one-minute sample video with Robolectric's media player shadow, then starts each of
 * the two player screens in turn. For each screen it reports the surface as created by hand,
 * waits, and reads the screen's private player by reflection to check that it is playing. Both
 * screens share the one registered entry, so both must load that same address.
 */
package com.galtavex.beisu.alivod;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alivc.player.AliVcMediaPlayer;
import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nothing opens the two player screens: they start from their manifest entries. */
@RunWith(RobolectricTestRunner.class)
public class AliMainVodplayerActivityTest {
    @Test
    public void bothScreensPlayTheSampleVideoOnceTheirSurfaceIsThere() throws Exception {
        // the device's media player knows the sample video (a minute long)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://player.alicdn.com/video/aliyunmedia.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        for (Class<? extends Activity> type : new Class[]{AliMainVodplayerActivity.class, AliMainVodplayer2Activity.class}) {
            Activity screen = Screens.start(type, new Intent(RuntimeEnvironment.getApplication(), type));
            SurfaceView surface = (SurfaceView) screen.findViewById(R.id.mSurfaceView);
            // Robolectric's fake surface holder does not report a surface by itself, so every
            // registered callback is told directly; a player that starts in surfaceCreated would
            // otherwise stay idle.
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
            Screens.settle(200);
            // getDeclaredField finds mPlayer only if it is declared in that exact class, not
            // inherited, and setAccessible is needed because it is read from outside.
            Field player = type.getDeclaredField("mPlayer");
            player.setAccessible(true);
            assertTrue(type.getSimpleName(), ((AliVcMediaPlayer) player.get(screen)).isPlaying());
        }
    }
}
