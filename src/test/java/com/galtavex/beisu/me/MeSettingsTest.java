/*
 * Tests the settings screen's cache row and navigation rows, and the feedback screen's length
 * check and storage. The cache test writes a file of known size into the app cache directory
 * before opening settings, so the size label has a fixed value to check. opened reads the class of
 * the next started activity without following it, so settings stays the current screen for every
 * row.
 */
package com.galtavex.beisu.me;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.login.ForgetPswdActivity;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.login.UpdatePhoneActivity;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeSettingsTest {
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
     * Clicks a row and returns the class name of the activity it asked to start.
     */
    private static String opened(Activity from, int row) {
        from.findViewById(row).performClick();
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void clearsTheCacheAndItsRowsOpenPasswordPhoneAndLogout() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // 2048 zero bytes give a size label of 2.0KB, that is 2048 / 1024.
        File cached = new File(app.getCacheDir(), "page.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        MeSettingActivity settings = Screens.start(MeSettingActivity.class, null);
        // Gives the size calculation time to fill in the label.
        Screens.settle(500);
        TextView size = (TextView) settings.findViewById(R.id.tv_huancun);
        assertEquals("2.0KB", size.getText().toString());
        settings.findViewById(R.id.re_me_setting_huancun).performClick();
        // Clearing the cache deletes the file, and the label drops to 0.0B.
        assertFalse(cached.exists());
        assertEquals("0.0B", size.getText().toString());
        assertEquals(ForgetPswdActivity.class.getName(), opened(settings, R.id.re_me_setting_psw));
        assertEquals(UpdatePhoneActivity.class.getName(), opened(settings, R.id.re_me_setting_updatephone));
        // Logging out also clears the local logged-in flag.
        assertEquals(LoginActivity.class.getName(), opened(settings, R.id.bt_quit));
        assertFalse(UserPrefs.isLoggedIn(app));
    }

    @Test
    public void feedbackOfTenToHundredFiftyCharactersIsStored() {
        SettingFanActivity feedback = Screens.start(SettingFanActivity.class, null);
        EditText text = (EditText) feedback.findViewById(R.id.et_me_text);
        // Three characters is under the 10-character minimum, so a toast refuses it.
        text.setText("太短了");
        feedback.findViewById(R.id.bt_me_self_summit).performClick();
        assertEquals("输入的字数不得小于10个字", ShadowToast.getTextOfLatestToast());
        // Fifteen characters falls within the 10 to 150 range, and the text is stored under the
        // user's uid.
        text.setText("希望增加更多英语听力的课程内容");
        feedback.findViewById(R.id.bt_me_self_summit).performClick();
        Screens.settleUntil(feedback::isFinishing);
        JsonObject stored = TestServer.state().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("1", stored.get("uid").getAsString());
        assertEquals("希望增加更多英语听力的课程内容", stored.get("content").getAsString());
    }
}
