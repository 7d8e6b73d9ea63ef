/*
 * Robolectric tests for login and registration against a local server that decides by phone number
 * whether a user exists. phoneStep() enters a number on the login screen. enter() fills a field,
 * presses the shared go arrow and returns the screen that opens. typeSentCode() waits for the
 * server to record the SMS code and types it, and the code screen then moves on by itself. Known
 * numbers reach the password screen, new ones go through registration and the code screen, and a
 * forgotten password leads to a reset screen; each path must end on MainActivity with a uid
 * stored.
 */
package com.galtavex.beisu.ui.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavex.beisu.GradeActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.TestServer;
import com.galtavex.beisu.ui.MainActivity;
import com.galtavex.beisu.unuse.RegisterActivityfeiqi;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TwoStepLoginTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        // The code screens read phone state, so that permission is granted before each test; one
        // test revokes it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Types into the screen's field and taps its go arrow; the screen it then starts. */
    private static Activity enter(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(R.id.im_login_go).performClick();
        return Screens.awaitStarted(screen);
    }

    /** The code screen: the code it sent is typed; it goes on by itself at its next one-second tick. */
    private static Activity typeSentCode(Activity codeScreen, String phone) {
        // The code is sent asynchronously, so the loop settles until the server holds one for this
        // phone before reading it.
        Screens.settleUntil(() -> TestServer.lastCode(phone) != null);
        ((EditText) codeScreen.findViewById(R.id.gv_login_code)).setText(TestServer.lastCode(phone));
        return Screens.awaitStarted(codeScreen);
    }

    private static Activity phoneStep(String phone) {
        return enter(Screens.start(LoginActivity.class, null), R.id.et_login_phone, phone);
    }

    @Test
    public void knownPhoneThenPasswordLogsIn() {
        // 13800000001 is a user the server knows, so a password is asked next; that screen's
        // password field reuses the et_login_phone id.
        Activity password = phoneStep("13800000001");
        assertTrue(password instanceof LoginPswdActivity);
        assertTrue(enter(password, R.id.et_login_phone, "123456") instanceof MainActivity);
        // A password login stores uid "1" and the logged-in flag.
        assertEquals("1", UserPrefs.getUid(password));
        assertTrue(UserPrefs.isLoggedIn(password));
    }

    @Test
    public void newPhoneRegistersWithTheSmsCode() {
        Activity register = phoneStep("13900000007");
        assertTrue(register instanceof RegisterActivity);
        // Registration takes its password in et_login_pwd and then opens the code screen for that
        // number.
        Activity code = enter(register, R.id.et_login_pwd, "pass77");
        assertTrue(code instanceof LoginCodeActivity);
        assertTrue(typeSentCode(code, "13900000007") instanceof MainActivity);
        // The server must hold the password typed at registration, and the app must store the uid
        // the server gave the new user.
        assertEquals("pass77", TestServer.user("13900000007").get("password").getAsString());
        assertEquals(TestServer.user("13900000007").get("uid").getAsString(), UserPrefs.getUid(code));
    }

    @Test
    public void aWrongCodeIsSentOnceThenTheRightOneRegisters() throws InterruptedException {
        Activity code = enter(phoneStep("13900000007"), R.id.et_login_pwd, "pass77");
        // The count is taken only after the send-success toast, so it counts just the toasts the
        // typed code causes.
        Screens.settleUntil(() -> ShadowToast.showedToast("发送验证码成功"));
        int toasts = ShadowToast.shownToastCount();
        ((EditText) code.findViewById(R.id.gv_login_code)).setText("0000");
        // Three real one-second ticks pass with a code in the field; exactly one new toast, the
        // wrong-code one, shows the wrong code is checked once and not at every tick.
        for (int tick = 0; tick < 3; tick++) {
            Thread.sleep(1000);
            Screens.settle(200);
        }
        assertEquals(1, ShadowToast.shownToastCount() - toasts);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(typeSentCode(code, "13900000007") instanceof MainActivity);
    }

    @Test
    public void denyingThePhonePermissionKeepsTheCodeScreen() {
        // Both the application grant and the TelephonyManager shadow's permission are turned off,
        // so the screen has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        Activity code = Screens.start(LoginCodeActivity.class, new Intent().putExtra("photoNumber", "13900000007"));
        ShadowActivity.PermissionsRequest asked = shadowOf(code).getLastRequestedPermission();
        // The request is answered by hand as denied; the screen must stay open rather than finish.
        code.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(code.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndLogsIn() {
        Activity password = phoneStep("13800000002");
        // The forget link opens the reset-code screen, and the right code leads on to the reset
        // screen.
        password.findViewById(R.id.tv_login_pswd_forget).performClick();
        Activity code = Screens.followStarted(password);
        assertTrue(code instanceof LoginForgetCodeActivity);
        Activity reset = typeSentCode(code, "13800000002");
        assertTrue(reset instanceof ResetpswdActivity);
        assertTrue(enter(reset, R.id.et_login_phone, "fresh1") instanceof MainActivity);
        // The new password replaces the old one on the server, and user 2 ends up logged in.
        assertEquals("fresh1", TestServer.user("13800000002").get("password").getAsString());
        assertEquals("2", UserPrefs.getUid(reset));
    }

    @Test
    public void gradePickedAtRegistrationIsStoredWithTheNewUser() {
        // Built through a controller so the test can pause and resume it after the grade screen
        // closes.
        ActivityController<RegisterActivityfeiqi> screen = Robolectric.buildActivity(RegisterActivityfeiqi.class,
                new Intent().putExtra("photoNumber", "13900000008")).setup();
        RegisterActivityfeiqi register = screen.get();
        register.findViewById(R.id.re_login_grade).performClick();
        Activity grades = Screens.followStarted(register);
        assertTrue(grades instanceof GradeActivity);
        ListView list = (ListView) grades.findViewById(R.id.list_grade);
        Screens.settleUntil(() -> list.getAdapter().getCount() > 0);
        // Index 2 is the third row; its text view is taken from the adapter and clicked directly.
        TextView third = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_login_grade);
        assertEquals("三年级", third.getText().toString());
        third.performClick();
        assertTrue(grades.isFinishing());
        // Pausing and resuming lets the register screen show the grade chosen on the grade screen,
        // which has finished by then.
        screen.pause().resume();
        assertEquals("三年级", ((TextView) register.findViewById(R.id.tv_login_grade)).getText().toString());

        Activity code = enter(register, R.id.et_login_pwd, "pass88");
        assertTrue(typeSentCode(code, "13900000008") instanceof MainActivity);
        // The third-row grade reaches the server with the new user as grade_id 3.
        assertEquals("3", TestServer.user("13900000008").get("grade_id").getAsString());
    }
}
