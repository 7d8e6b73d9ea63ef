/*
 * Tests the signed-in user's recitation records screen, reached from the main recitation screen.
 * It covers paged loading by scrolling to the end, and the manage mode in which row taps select
 * records for deletion. It checks the server's remaining records after a confirmed delete, then
 * opens one record's result after manage mode is left. A second test takes the server down
 * mid-delete and expects the network-failure toast.
 */
package com.galtavex.beisu.speech;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.galtavex.beisu.speech.ReciteMainActivityTest.row;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReciteRecordsActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The signed-in user's records, opened from the recitation screen. */
    private static Activity openRecords() {
        // Records belong to a user, so the session must exist before the screen asks the server
        // for them.
        Session.logIn();
        ReciteMainActivity main = Screens.start(ReciteMainActivity.class, new Intent());
        main.findViewById(R.id.tv_records).performClick();
        Activity records = Screens.followStarted(main);
        Screens.settle(500);
        return records;
    }

    @Test
    public void recordsListPageDeleteSomeAndOpenOne() {
        Activity records = openRecords();
        View decor = records.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) records.findViewById(R.id.lrv_records);
        // The first page holds 10 rows; the top row's name and time come from the newest stored
        // record.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("静夜思", text(row(decor, R.id.lrv_records, 0), R.id.record_name));
        assertEquals("2024-03-11 19:30", text(row(decor, R.id.lrv_records, 0), R.id.record_time));
        for (int i = 0; i < 2; i++) {
            // Scrolling far past the end triggers loading of the next page; after two such scrolls
            // the list holds 11 rows.
            list.scrollBy(0, 100000);
            Screens.settle(500);
        }
        assertEquals(11, list.getAdapter().getItemCount());

        // The manage toggle turns row taps into selection, so rows 0 and 2 are marked instead of
        // opened.
        records.findViewById(R.id.ll_guanli).performClick();
        row(decor, R.id.lrv_records, 0).performClick();
        row(decor, R.id.lrv_records, 2).performClick();
        records.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        Screens.settle(500);
        List<String> left = new ArrayList<>();
        for (JsonElement r : TestServer.state().getAsJsonArray("recite_records")) {
            left.add(r.getAsJsonObject().get("record_id").getAsString());
        }
        // The confirmed delete removes the two selected records on the server and keeps the order
        // of the rest.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "10", "12"), left);

        // Tapping the toggle again leaves manage mode, so the next row tap opens that record's
        // result screen.
        records.findViewById(R.id.ll_guanli).performClick();
        row(decor, R.id.lrv_records, 0).performClick();
        Screens.settle(500);
        Activity result = Screens.followStarted(records);
        assertEquals("春晓", text(result.getWindow().getDecorView(), R.id.tv_recite_name_2));
        assertEquals("背错：1 处", text(result.getWindow().getDecorView(), R.id.cuo_2));
        assertEquals("用时：38 秒", text(result.getWindow().getDecorView(), R.id.use_time_2));
        // A stored record's result shows its title, error count, time and the full text, one line
        // per row.
        assertEquals("春眠不觉晓，处处闻啼鸟。\n夜来风雨声，花落知多少。\n", text(result.getWindow().getDecorView(), R.id.tv_recite_result_2));
    }

    @Test
    public void aDeleteThatFailsIsShown() {
        Activity records = openRecords();
        records.findViewById(R.id.ll_guanli).performClick();
        row(records.getWindow().getDecorView(), R.id.lrv_records, 0).performClick();
        // The server goes down only after a row is selected, so it is the delete request itself
        // that fails.
        TestServer.down(true);
        records.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        Screens.settle(500);
        assertEquals("网络连接失败,请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
