/*
 * Checks that the bought packages screen loads its list in pages: two rows at first, and a third
 * once the list is scrolled. Tapping a row opens the bought course screen with that package's type
 * id.
 */
package com.galtavex.beisu.diandu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.me.BuyCourseInfoActivity;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DianduInfoActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_buy_course_title)).getText().toString();
    }

    @Test
    public void listsTheBoughtPackagesPageByPageAndATapOpensOne() {
        // The screen is started with an empty extras bundle, and the long settle lets the first
        // page arrive.
        DianduInfoActivity packages = Screens.start(DianduInfoActivity.class, new Intent().putExtras(new Bundle()));
        Screens.settle(3000);
        RecyclerView list = packages.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("自然拼读入门", title(list, 0));

        // The scroll is along x by twice the list's width, and it is what brings in the second
        // page, raising the count from 2 to 3.
        list.scrollBy(list.getWidth() * 2, 0);
        Screens.settle(3000);
        assertEquals(3, list.getAdapter().getItemCount());
        // Scrolling to position 2 gives the new row a view holder before its title is read.
        list.scrollToPosition(2);
        Screens.settle(100);
        assertEquals("小学英语语法", title(list, 2));

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent opened = shadowOf(packages).getNextStartedActivity();
        assertEquals(BuyCourseInfoActivity.class.getName(), opened.getComponent().getClassName());
        // The third package's type id, 23, is passed as coursetypeid.
        assertEquals("23", opened.getStringExtra("coursetypeid"));
    }
}
