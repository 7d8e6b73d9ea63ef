/*
 * Tests the account rows of the settings screen: change password, change phone by SMS code, log
 * out, and the forced log-in after a call answered with 99. Each test resets the server and logs
 * in, opens settings fresh through fromSettings, and then checks the next screen, the server
 * record and what UserPrefs keeps locally. changePassword clears the toast record before
 * submitting, so waiting for any toast waits for this request's result.
 */
package com.galtavex.beisu.me;

import android.app.Activity;
import android.widget.EditText;

import com.galtavex.beisu.R;
import com.galtavex.beisu.login.ForgetPswdActivity;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.login.UpdatePhoneActivity;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.share.SharepUtils;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;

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

@RunWith(RobolectricTestRunner.class)
public class MeSettingAccountTest {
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
     * Opens settings, clicks a row, and returns the activity that click started.
     */
    private static Activity fromSettings(int row) {
        MeSettingActivity settings = Screens.start(MeSettingActivity.class, null);
        settings.findViewById(row).performClick();
        return Screens.followStarted(settings);
    }

    private static void changePassword(Activity screen, String old, String typed) {
        ((EditText) screen.findViewById(R.id.et_login_pwd)).setText(old);
        ((EditText) screen.findViewById(R.id.et_login_newpwd)).setText(typed);
        // Clearing toasts first makes the wait below end on the toast from this submission, not on
        // one left over from earlier.
        ShadowToast.reset();
        screen.findViewById(R.id.im_login_go).performClick();
        Screens.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void changePasswordStoresTheNewOne() {
        Activity screen = fromSettings(R.id.re_me_setting_psw);
        assertTrue(screen instanceof ForgetPswdActivity);
        // The seeded password is 123456, so the right old password lets the change through and the
        // screen closes.
        changePassword(screen, "123456", "abc123");
        assertTrue(screen.isFinishing());
        assertEquals("abc123", TestServer.user("13800000001").get("password").getAsString());
    }

    @Test
    public void wrongOldPasswordShowsTheServersMessage() {
        Activity screen = fromSettings(R.id.re_me_setting_psw);
        // A wrong old password leaves the screen open, keeps 123456 stored, and shows the message
        // the server sent.
        changePassword(screen, "000000", "abc123");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("123456", TestServer.user("13800000001").get("password").getAsString());
    }

    @Test
    public void changePhoneWithTheSmsCodeToTheNewNumber() {
        Activity screen = fromSettings(R.id.re_me_setting_updatephone);
        assertTrue(screen instanceof UpdatePhoneActivity);
        ((EditText) screen.findViewById(R.id.tv_login_phone)).setText("13900000005");
        screen.findViewById(R.id.tv_login_getcode).performClick();
        // Waits for the server to have issued a code to the new number, then types that code in.
        Screens.settleUntil(() -> TestServer.lastCode("13900000005") != null);
        ((EditText) screen.findViewById(R.id.tv_login_code)).setText(TestServer.lastCode("13900000005"));
        screen.findViewById(R.id.tv_login_sure).performClick();
        Screens.settleUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // The new number now belongs to uid 1, the logged-in user, and the locally stored phone is
        // updated to match.
        assertEquals("1", TestServer.user("13900000005").get("uid").getAsString());
        assertEquals("13900000005", UserPrefs.getPhone(screen));
    }

    @Test
    public void logOutOpensTheLoginScreenLoggedOut() {
        MeSettingActivity settings = Screens.start(MeSettingActivity.class, null);
        settings.findViewById(R.id.bt_quit).performClick();
        // Logging out starts the login screen, finishes settings, and clears the logged-in flag
        // and the uid.
        assertTrue(Screens.followStarted(settings) instanceof LoginActivity);
        assertTrue(settings.isFinishing());
        assertFalse(UserPrefs.isLoggedIn(settings));
        assertEquals("", UserPrefs.getUid(settings));
    }

    @Test
    public void aCallAnsweredWith99SendsTheUserToLogInAgain() {
        // Replaces the stored user key with an unknown value, which the test expects the server to
        // answer with code 99.
        UserPrefs.saveString(RuntimeEnvironment.getApplication(), "expired", SharepUtils.USER_KEY);
        MeMainActivity profile = Screens.start(MeMainActivity.class, null);
        // The profile screen itself starts the login screen with isfinish set to 1, and the local
        // session is cleared.
        Activity login = Screens.awaitStarted(profile);
        assertTrue(login instanceof LoginActivity);
        assertEquals("1", login.getIntent().getStringExtra("isfinish"));
        assertFalse(UserPrefs.isLoggedIn(login));
        assertEquals("", UserPrefs.getUid(login));
    }
}
