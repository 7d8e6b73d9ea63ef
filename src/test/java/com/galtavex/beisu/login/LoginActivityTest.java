/*
 * Robolectric tests for the login screen. logIn fills in the phone and password and taps submit.
 * The tests then check which screen follows, the activity result and what UserPrefs stores. The
 * server starts once for the class and is reset before each test, with no login beforehand.
 */
package com.galtavex.beisu.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.TestServer;
import com.galtavex.beisu.ui.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
    }

    /** Fills the form and taps log in; waits for the toast the screen shows on every answer. */
    static void logIn(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.tv_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.tv_login_pwd)).setText(password);
        // Clearing toasts first makes the wait below end on this tap's toast. Without it, a toast
        // left by an earlier logIn call would end the wait at once.
        ShadowToast.reset();
        login.findViewById(R.id.tv_login_sure).performClick();
        Screens.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void rightPasswordLandsOnTheMainScreenLoggedIn() {
        LoginActivity login = Screens.start(LoginActivity.class, null);
        logIn(login, "13800000001", "123456");
        // A right password must start MainActivity and save the logged-in state, uid 1 and the
        // phone.
        assertTrue(Screens.followStarted(login) instanceof MainActivity);
        assertTrue(UserPrefs.isLoggedIn(login));
        assertEquals("1", UserPrefs.getUid(login));
        assertEquals("13800000001", UserPrefs.getSavedPhone(login));
    }

    @Test
    public void openedByAnotherScreenItReturnsThere() {
        // With isfinish set to "1", the screen finishes itself and starts no other screen.
        LoginActivity login = Screens.start(LoginActivity.class, new Intent().putExtra("isfinish", "1"));
        logIn(login, "13800000002", "654321");
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Opened from ReciteMainActivity, it finishes with result code 2 instead.
        login = Screens.start(LoginActivity.class, new Intent().putExtra("from", "ReciteMainActivity"));
        logIn(login, "13800000002", "654321");
        assertTrue(login.isFinishing());
        assertEquals(2, shadowOf(login).getResultCode());
    }

    @Test
    public void emptyFieldAndWrongPasswordAreRefused() {
        LoginActivity login = Screens.start(LoginActivity.class, null);
        // An empty password gets the incomplete-form toast and a wrong one gets the wrong-password
        // toast. Neither starts a screen or logs in.
        logIn(login, "13800000001", "");
        assertEquals("请完善登录信息！", ShadowToast.getTextOfLatestToast());
        logIn(login, "13800000001", "000000");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserPrefs.isLoggedIn(login));
    }
}
