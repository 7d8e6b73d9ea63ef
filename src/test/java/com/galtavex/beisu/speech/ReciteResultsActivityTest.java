/*
 * Tests the results screen after a full recitation of the poem's chosen lines, reusing the
 * line-choosing and start helpers of the recite test. It covers the error, hint and time figures,
 * and collecting and uncollecting, checked against the server's stored records. It also covers
 * sharing the result as an image, choosing again, and reciting again until the collection limit
 * stops a further collect. Every test starts with a reset server and a logged-in user.
 */
package com.galtavex.beisu.speech;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.Microphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReciteResultsActivityTest {
    /**
     * The whole two-line text, so saying it leaves no blanks and no errors.
     */
    private static final String POEM = "床前明月光，疑是地上霜。举头望明月，低头思故乡。";

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        // Each test needs a session, and the login runs after the server reset.
        Session.logIn();
    }

    /** Recites the whole of the recite screen's text: the results open by themselves. */
    private static Activity recite(Activity recite) {
        recite.findViewById(R.id.button).performClick();
        Microphone.say(POEM);
        Screens.settle(10000);
        return Screens.followStarted(recite);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Counts only the stored records whose uid is "1", the logged-in user.
     */
    private static int records() {
        int n = 0;
        for (JsonElement r : TestServer.state().getAsJsonArray("recite_records")) {
            n += r.getAsJsonObject().get("uid").getAsString().equals("1") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void resultShowsErrorsHintsAndTimeAndIsCollectedUncollectedSharedAndChosenAgain() {
        Activity result = recite(ReciteContentActivityTest.begin(ReciteContentActivityTest.chooseLines()));
        assertEquals("床前明月光，疑是地上霜。\n举头望明月，低头思故乡。\n", text(result, R.id.tv_recite_result));
        assertEquals("背错：0 处", text(result, R.id.cuo));
        assertEquals("提示：0 次", text(result, R.id.tip));
        // The time depends on how long the run took, so only its form is checked.
        assertTrue(text(result, R.id.use_time).matches("用时：\\d+ 秒"));

        result.findViewById(R.id.btn_shoucang).performClick();
        Screens.settle(500);
        JsonArray all = TestServer.state().getAsJsonArray("recite_records");
        JsonObject stored = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("101", stored.get("recite_cn_id").getAsString());
        // Collecting stores the text id, the line ids joined by commas and an empty error-position
        // list, since nothing was wrong.
        assertEquals("1001,1002", stored.get("content_id").getAsString());
        assertEquals("[]", stored.get("position").getAsString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.btn_quxiao_shoucang).getVisibility());
        result.findViewById(R.id.btn_quxiao_shoucang).performClick();
        Screens.settle(500);
        // Uncollecting deletes the record just added, leaving the user's 11 records, and the
        // collect button returns.
        assertEquals(11, records());
        assertEquals(View.VISIBLE, result.findViewById(R.id.btn_shoucang).getVisibility());

        result.findViewById(R.id.iv_top_home_share).performClick();
        long saved = System.currentTimeMillis() + 20000;
        // Making the share image takes time, so this polls for up to 20 seconds until a share
        // action from this screen appears.
        while ((ShareAction.last == null || ShareAction.last.activity != result) && System.currentTimeMillis() < saved) {
            Screens.settle(100);
        }
        assertSame(result, ShareAction.last.activity);
        // The shared image is a file on disk and must not be empty.
        assertTrue(((File) ((UMImage) ShareAction.last.media).source).length() > 0);

        // Choosing again returns to the units list of the same book.
        result.findViewById(R.id.again_select_btn).performClick();
        Activity units = Screens.followStarted(result);
        Screens.settle(500);
        assertEquals("一年级-部编版一年级上册", text(units, R.id.tv_home_title));
    }

    @Test
    public void reciteAgainThenCollectingBeyondTheLimitOffersToManageTheRecords() {
        Activity result = recite(ReciteContentActivityTest.begin(ReciteContentActivityTest.chooseLines()));
        result.findViewById(R.id.btn_shoucang).performClick();
        Screens.settle(500);
        result.findViewById(R.id.again).performClick();
        Activity again = recite(Screens.followStarted(result));
        again.findViewById(R.id.btn_shoucang).performClick();
        Screens.settle(500);
        // The first collect brings the user to 12 records; the collect after reciting again hits
        // the limit, so no record is added and a dialog opens instead.
        assertEquals(12, records());
        assertEquals("最多收藏12条背诵记录，请先删除一些再收藏",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure_aler_tv1)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        // Confirming the limit dialog opens the records screen so some can be deleted.
        assertTrue(Screens.followStarted(again) instanceof ReciteRecordsActivity);
    }
}
