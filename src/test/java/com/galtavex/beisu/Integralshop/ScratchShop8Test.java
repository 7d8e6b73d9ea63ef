package com.galtavex.beisu.Integralshop;

import android.content.Intent;
import com.galtavex.beisu.testing.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScratchShop8Test {
    @BeforeClass public static void s() { TestServer.start(); }
    @Before public void r() { TestServer.reset(); Session.logIn(); }
    @Test
    public void a() {
        IntegralShopAddress form = Screens.start(IntegralShopAddress.class, new Intent().putExtra("id", "101").putExtra("integral", "100"));

    }
    static android.os.Bundle b() { android.os.Bundle x = new android.os.Bundle(); x.putString("uid","1"); x.putString("key","seedkey1"); x.putString("page","1"); return x; }
    @Test
    public void bb() {
        IntegralshopActivity1 shop = Screens.start(IntegralshopActivity1.class, null);
        Screens.settle(1500);
        System.out.println("TOAST " + System.identityHashCode(shop) + " " + System.identityHashCode(shop.findViewById(com.galtavex.beisu.R.id.goodsnum_tv)) + " " + ShadowToast.getTextOfLatestToast() + " uid " + shop.uid + " " + shop.key);
        try { System.out.println("DIRECT " + com.galtavex.beisu.utils.HttpUtils.request(com.galtavex.beisu.utils.ApiUrls.INTEGRAL_SHOP_LIST, b()).substring(0, 120)); } catch (Exception e) { e.printStackTrace(System.out); }
    }
}
