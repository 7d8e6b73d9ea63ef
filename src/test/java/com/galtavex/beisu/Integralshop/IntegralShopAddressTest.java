/*
 * Robolectric tests of the delivery-address form that sits between the item's buy dialog and the
 * payment screen. The first test reaches it from the shop and fills the region through the address
 * picker, feeding the picker's result back by hand. It then checks the intent the form starts for
 * payment. The other two start the form directly and check that each invalid entry is refused with
 * a toast and nothing started.
 */
package com.galtavex.beisu.Integralshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galtavex.beisu.Integralshop.IntegralshopActivity1Test.await;
import static com.galtavex.beisu.Integralshop.IntegralshopActivity1Test.row;
import static com.galtavex.beisu.Integralshop.IntegralshopActivity1Test.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntegralShopAddressTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    /** From the shop, the Taobao item at grid position, its detail and "立即兑换"; the dialog it shows. */
    static Dialog buy(int position, IntegralShopDetil[] detailOut) {
        IntegralshopActivity1 shop = IntegralshopActivity1Test.shop();
        IntegralshopActivity1Test.tapItem(IntegralshopActivity1Test.grid(shop), position);
        IntegralShopDetil detail = (IntegralShopDetil) Screens.followStarted(shop);
        detail.findViewById(R.id.shop_buy).performClick();
        detailOut[0] = detail;
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The sure tap validates all three fields together with any picked region.
     */
    private static void fill(Activity form, String people, String phone, String address) {
        ((EditText) form.findViewById(R.id.shop_people)).setText(people);
        ((EditText) form.findViewById(R.id.shop_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.shop_address)).setText(address);
        form.findViewById(R.id.sure_btn).performClick();
    }

    @Test
    public void addressWithFourLevelRegionGoesOnToPayment() {
        IntegralShopDetil[] detail = new IntegralShopDetil[1];
        // Grid position 2 is item 101, priced at 100 points; confirming the buy dialog opens the
        // address form.
        buy(2, detail).findViewById(R.id.buyactivity_sure).performClick();
        IntegralShopAddress form = (IntegralShopAddress) Screens.followStarted(detail[0]);

        form.findViewById(R.id.tv_shop_address).performClick();
        // Tapping the region starts the picker for a result; the test takes that intent and runs
        // the picker itself.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        AddressPickerActivity picker = Screens.start(AddressPickerActivity.class, pick);
        for (String name : new String[]{"广东省", "广州市", "天河区", "石牌街道"}) {
            // Each level loads from the server after the previous one is tapped, so every name is
            // waited for.
            await(() -> row(picker, R.id.tv_address_name, name) != null);
            row(picker, R.id.tv_address_name, name).performClick();
        }
        picker.findViewById(R.id.tv_ture).performClick();
        assertTrue(picker.isFinishing());
        // Delivers the picker's result with the intent it was started from, so the form can match
        // it to its request.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("广东省广州市天河区石牌街道", text(form, R.id.tv_shop_address));

        fill(form, "小明", "13800000001", "学院路1号");
        Intent pay = shadowOf(form).getNextStartedActivity();
        assertEquals(PayGoodsActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("type"));
        assertEquals("101", pay.getStringExtra("id"));
        assertEquals("100", pay.getStringExtra("integral"));
        // The address sent on is the picked region with the typed detail appended.
        assertEquals("广东省广州市天河区石牌街道学院路1号", pay.getStringExtra("address"));
    }

    @Test
    public void missingFieldOrBadPhoneIsRefused() {
        IntegralShopAddress form = Screens.start(IntegralShopAddress.class, new Intent().putExtra("id", "101").putExtra("integral", "100"));
        // Each call breaks one rule and must give its own toast: empty name, a detail address of
        // only a space, then the phone 12345.
        fill(form, "", "13800000001", "学院路1号");
        assertEquals("收货人不能为空", ShadowToast.getTextOfLatestToast());
        fill(form, "小明", "13800000001", " ");
        assertEquals("详细地址不能为空", ShadowToast.getTextOfLatestToast());
        fill(form, "小明", "12345", "学院路1号");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void addressWithoutRegionIsNotSentOn() {
        IntegralShopAddress form = Screens.start(IntegralShopAddress.class, new Intent().putExtra("id", "101").putExtra("integral", "100"));
        // All fields are valid, but no region was picked, which alone stops the form.
        fill(form, "小明", "13800000001", "学院路1号");
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
