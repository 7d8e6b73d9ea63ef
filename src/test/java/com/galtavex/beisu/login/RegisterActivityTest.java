/*
 * Robolectric tests for registering and for resetting a password by SMS code. codeScreen opens
 * RegisterActivity from one of the login screen's links, requests a code, reads it back with
 * TestServer.lastCode and fills in the form. Each test then submits the form. Both the register
 * and forget-password links must lead to RegisterActivity. Results are checked in the server's
 * user record and in UserPrefs.
 */
package com.galtavex.beisu.login;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
    }

    /** Opens the register screen from the login screen's link, asks for the code and fills the form with it. */
    private static Activity codeScreen(int link, String phone, String password) {
        LoginActivity login = Screens.start(LoginActivity.class, null);
        // link is the id of the login screen's register view or its forget-password view.
        login.findViewById(link).performClick();
        Activity screen = Screens.followStarted(login);
        assertTrue(screen instanceof RegisterActivity);
        ((EditText) screen.findViewById(R.id.tv_login_phone)).setText(phone);
        screen.findViewById(R.id.tv_login_getcode).performClick();
        // Waiting for the code-sent toast ensures the server has issued a code before lastCode
        // reads it.
        Screens.settleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.tv_login_code)).setText(TestServer.lastCode(phone));
        ((EditText) screen.findViewById(R.id.tv_login_pwd)).setText(password);
        return screen;
    }

    @Test
    public void registerWithTheSmsCodeLogsTheNewUserIn() {
        Activity register = codeScreen(R.id.tv_login_register, "13900000009", "pass99");
        TextView getCode = (TextView) register.findViewById(R.id.tv_login_getcode);
        // Right after the request the button shows the 60-second countdown. Once its text changes
        // it must read 59, so the countdown steps down by one.
        assertEquals("60s后重新获取", getCode.getText().toString());
        Screens.settleUntil(() -> !"60s后重新获取".equals(getCode.getText().toString()));
        assertEquals("59秒后重新获取", getCode.getText().toString());

        register.findViewById(R.id.tv_login_sure).performClick();
        assertTrue(Screens.awaitStarted(register) instanceof MainActivity);
        // The new account must hold the typed password, and its uid must match the one saved
        // locally.
        assertEquals("pass99", TestServer.user("13900000009").get("password").getAsString());
        assertEquals(TestServer.user("13900000009").get("uid").getAsString(), UserPrefs.getUid(register));
        assertTrue(UserPrefs.isLoggedIn(register));
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() {
        Activity register = codeScreen(R.id.tv_login_register, "13900000009", "pass99");
        ((EditText) register.findViewById(R.id.tv_login_code)).setText("0000");
        register.findViewById(R.id.tv_login_sure).performClick();
        Screens.settleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, TestServer.user("13900000009"));
    }

    @Test
    public void resetPasswordLogsInWithTheNewOneAndTheOldOneNoLongerWorks() {
        // The forget link on an existing phone keeps uid 1 and logs in with the new password.
        Activity reset = codeScreen(R.id.tv_login_forget, "13800000001", "newpass");
        reset.findViewById(R.id.tv_login_sure).performClick();
        assertTrue(Screens.awaitStarted(reset) instanceof MainActivity);
        assertEquals("1", UserPrefs.getUid(reset));

        LoginActivity login = Screens.start(LoginActivity.class, null);
        // The old password is then refused; logIn is reused from LoginActivityTest in the same
        // package.
        LoginActivityTest.logIn(login, "13800000001", "123456");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }
}
