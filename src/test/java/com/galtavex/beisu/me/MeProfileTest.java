/*
 * Tests for the profile screen: it shows the name and sex held on the server, and each row opens
 * an editor whose submission is written to the user's server record. The @Before step opens the
 * profile fresh and waits for the name to load, so rows are always clicked on a filled screen.
 * open clicks a row and follows the activity it started, and user() reads back the stored record
 * for the logged-in phone.
 */
package com.galtavex.beisu.me;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavex.beisu.R;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeProfileTest {
    /**
     * The profile screen used by the helpers, created again before each test.
     */
    private MeMainActivity profile;

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void openProfile() {
        TestServer.reset();
        Session.logIn();
        profile = Screens.start(MeMainActivity.class, null);
        // The name field is filled from the server reply, so an empty name means the data has not
        // arrived yet.
        Screens.settleUntil(() -> ((TextView) profile.findViewById(R.id.tv_me_only_name)).length() > 0);
    }

    /**
     * Clicks a profile row and returns the activity that the click started.
     */
    private Activity open(int row) {
        profile.findViewById(row).performClick();
        return Screens.followStarted(profile);
    }

    private static JsonObject user() {
        return TestServer.user("13800000001");
    }

    @Test
    public void showsTheProfileAndANewNameIsStoredButAnEmptyOneRefused() {
        assertEquals("小明", ((TextView) profile.findViewById(R.id.tv_me_only_name)).getText().toString());
        assertEquals("男", ((TextView) profile.findViewById(R.id.tv_me_only_sex)).getText().toString());
        Activity edit = open(R.id.re_me_only_name);
        // Submitting an empty field is refused with a toast, and the screen stays open for a
        // second try.
        edit.findViewById(R.id.bt_me_self_summit).performClick();
        assertEquals("您的输入为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_me_text)).setText("小刚");
        edit.findViewById(R.id.bt_me_self_summit).performClick();
        // The editor finishes after the change succeeds, so waiting on isFinishing puts the record
        // check after the write.
        Screens.settleUntil(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小刚", user().get("name").getAsString());
    }

    @Test
    public void sexAndGradeArePickedAndStored() {
        Activity sex = open(R.id.re_me_only_sex);
        // Picking women stores sex code 2 and closes the picker.
        sex.findViewById(R.id.re_me_sex_women).performClick();
        Screens.settleUntil(sex::isFinishing);
        assertEquals("2", user().get("sex").getAsString());
        Activity grade = open(R.id.re_me_only_grade);
        ListView grades = (ListView) grade.findViewById(R.id.list_grade);
        // Waits until the grade list has more than 7 rows, so position 7 exists.
        Screens.settleUntil(() -> grades.getCount() > 7);
        // setSelection brings row 7 into view. ListView children are indexed from the first
        // visible row, hence the subtraction below. Row 7 is expected to be grade id 8.
        grades.setSelection(7);
        Screens.settle(0);
        grades.getChildAt(7 - grades.getFirstVisiblePosition()).findViewById(R.id.tv_login_grade).performClick();
        Screens.settleUntil(grade::isFinishing);
        assertEquals("8", user().get("grade_id").getAsString());
        assertEquals("初二", user().get("gradename").getAsString());
    }

    @Test
    public void aCameraPictureIsCroppedAndUploadedAsTheAvatar() throws Exception {
        // Grants camera and storage permission and reports external storage as mounted before the
        // picture page is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity pic = open(R.id.li_home_photo);
        ((ViewGroup) pic.findViewById(R.id.pic_rl)).getChildAt(0).performClick();
        Intent camera = shadowOf(pic).getNextStartedActivityForResult().intent;
        // Answers the camera request with success and no data, after which the page is expected to
        // ask for a crop.
        shadowOf(pic).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(pic).getNextStartedActivityForResult().intent;
        // Writes a 480x480 JPEG to crop_photo.jpg on external storage, the file the page is
        // expected to upload once the crop reply arrives.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "crop_photo.jpg"))) {
            Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(pic).receiveResult(crop, Activity.RESULT_OK, null);
        Screens.settleUntil(pic::isFinishing);
        String avatar = user().get("avatar").getAsString();
        // The stored avatar path contains /img/avatar1-, and the same value is kept locally in
        // UserPrefs.
        assertTrue(avatar.contains("/img/avatar1-"));
        assertEquals(avatar, UserPrefs.getAvatar(pic));
    }
}
