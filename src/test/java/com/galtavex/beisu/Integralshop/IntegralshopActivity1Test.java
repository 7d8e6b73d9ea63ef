/*
 * Robolectric tests of the points shop, plus helpers the other shop tests import: text lookup,
 * await, shop start, grid access, item taps and row search. The shop's GridView shows a header row
 * in its first two positions, then the items in two columns. Tests check each item type's cell,
 * the end-of-list toast when paging on, the Taobao item's detail and link, the header tap, and a
 * second RecyclerView-based shop screen.
 */
package com.galtavex.beisu.Integralshop;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntegralshopActivity1Test {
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
     * The view must exist and be a TextView, or this throws.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Lets the screens run until done holds (server calls answer on worker threads), at most about 10 seconds. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Screens.settle(0);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // Rethrown unchecked so the loop fits callers that cannot throw.
                throw new IllegalStateException(e);
            }
        }
        Screens.settle(200);
    }

    /** The shop as the discovery tab opens it, loaded. */
    static IntegralshopActivity1 shop() {
        IntegralshopActivity1 shop = Screens.start(IntegralshopActivity1.class, null);
        // More than two entries means the header's two slots plus at least one item.
        await(() -> grid(shop).getAdapter().getCount() > 2);
        return shop;
    }

    static GridView grid(Activity shop) {
        // The shop's grid uses the platform list id.
        return (GridView) shop.findViewById(android.R.id.list);
    }

    /** Taps the item shown at grid position (the header row takes the first two). */
    static void tapItem(GridView grid, int position) {
        // Children exist only for visible positions, so the child index is the position minus the
        // first visible one; position 2 with first visible 0 is child 2.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, 0);
    }

    /** The shown row of a list on the screen whose view textId reads text, or null. */
    public static View row(Activity screen, int textId, String text) {
        return find(screen.getWindow().getDecorView(), textId, text);
    }

    /**
     * Searches only the direct rows of the first shown RecyclerView or AbsListView on each branch;
     * a list that is not shown is walked like any group, and since its rows are not shown either,
     * it finds nothing.
     */
    private static View find(View view, int textId, String text) {
        if ((view instanceof RecyclerView || view instanceof AbsListView) && view.isShown()) {
            ViewGroup list = (ViewGroup) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                View label = list.getChildAt(i).findViewById(textId);
                // The match must be exact; the row, not its label, is returned.
                if (label instanceof TextView && text.equals(((TextView) label).getText().toString())) {
                    return list.getChildAt(i);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), textId, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View cell(GridView grid, int position) {
        // Builds a fresh cell with no recycled view, so positions off screen can be read too.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static void drag(View view, float fromY, float toY) {
        // One press at x 50, ten moves 100 ms apart, release at 1200 ms; from grid height minus 5
        // to 5, each move goes a tenth of the way up.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void shopShowsEachItemTypeInTwoColumnsAndPagesOnAtTheEnd() {
        IntegralshopActivity1 shop = shop();
        GridView grid = grid(shop);
        assertEquals(2, grid.getNumColumns());
        // Two header slots plus six items.
        assertEquals(2 + 6, grid.getAdapter().getCount());
        assertEquals("共6件商品", text(shop, R.id.goodsnum_tv));
        assertEquals("120", text(shop, R.id.tv_me_integral));
        // Positions 2, 4 and 6 are a Taobao item, a goods item and a coupon, each with its own
        // cell layout.
        View taobao = cell(grid, 2), goods = cell(grid, 4), coupon = cell(grid, 6);
        assertEquals("护眼台灯", text(taobao, R.id.tv_me_shop_name));
        assertEquals("100积分(1.0元)", text(taobao, R.id.integralshop_youhui));
        assertEquals("39", text(goods, R.id.tv_me_shop_score1));
        assertEquals("20积分", text(coupon, R.id.integralshop_point_tv));

        // Four upward drags reach the end of the grid and ask for the next page; the server has
        // none, so a toast shows and the count stays at 8.
        for (int i = 0; i < 4; i++) {
            drag(grid, grid.getHeight() - 5, 5);
        }
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有更多商品", ShadowToast.getTextOfLatestToast());
        assertEquals(2 + 6, grid.getAdapter().getCount());
    }

    @Test
    public void taobaoItemOpensItsDetailAndTheTaobaoPageWithItsCodeCopied() {
        IntegralshopActivity1 shop = shop();
        tapItem(grid(shop), 2);
        Activity detail = Screens.followStarted(shop);
        assertTrue(detail instanceof IntegralShopDetil);
        assertEquals("护眼台灯", text(detail, R.id.shop_detail_tv));
        // The detail's points text starts with a space.
        assertEquals(" 100积分(1.0元)", text(detail, R.id.shop_detail_integral));

        // Opens the item's Taobao page and copies its code to the clipboard in the same tap.
        detail.findViewById(R.id.shop_to_web_tv).performClick();
        Intent taobao = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, taobao.getAction());
        assertEquals("https://item.taobao.com/item.htm?id=101", taobao.getDataString());
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("TB101", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void tappingTheHeaderRowOpensNothing() {
        IntegralshopActivity1 shop = shop();
        // Position 0 is a header slot, so nothing is started.
        tapItem(grid(shop), 0);
        assertNull(shadowOf(shop).getNextStartedActivity());
    }

    @Test
    public void theOtherShopListPagesTheSameGoods() {
        IntegralshopActivity list = Screens.start(IntegralshopActivity.class, null);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.list);
        await(() -> rows.getAdapter().getItemCount() > 1);
        assertEquals("120", text(list, R.id.tv_me_integral));
        // This screen has a single header item, so position 1 is the first item.
        assertEquals(1 + 6, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = Screens.followStarted(list);
        assertTrue(detail instanceof IntegralShopDetil);
        assertEquals("护眼台灯", text(detail, R.id.shop_detail_tv));
    }
}
