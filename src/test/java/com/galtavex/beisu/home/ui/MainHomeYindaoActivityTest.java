/*
 * Opens the guide screen with no server or login. It checks that the guide's top area gets a
 * height above zero, and that the guide's button finishes the screen and stores guide_shown as
 * "1".
 */
package com.galtavex.beisu.home.ui;

import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainHomeYindaoActivityTest {
    @Test
    public void theGuideShowsAndItsButtonClosesItForGood() {
        MainHomeYindaoActivity guide = Screens.start(MainHomeYindaoActivity.class, null);
        assertTrue(guide.findViewById(R.id.li_main_top).getLayoutParams().height > 0);
        guide.findViewById(R.id.buyactivity_sure).performClick();
        assertTrue(guide.isFinishing());
        assertEquals("1", UserPrefs.getString(guide, "guide_shown"));
    }
}
