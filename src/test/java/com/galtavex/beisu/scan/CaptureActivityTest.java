package com.galtavex.beisu.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.ui.commonwebview.Othersx5WebActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    /**
     * The camera image is static and outlives a test, so it is cleared here; otherwise the next
     * test's scanner could decode a leftover code at once.
     */
    @After
    public void cameraOff() {
        Camera.show(null);
    }

    /** A printed QR code holding the text, as the camera sees it. */
    private static Bitmap qr(String text) throws Exception {
        // Encodes at 200 by 200 with a UTF-8 character-set hint, so that non-ASCII text such as
        // the Chinese in the plain-text test comes back unchanged when decoded.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
                java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Copies the matrix module by module into a bitmap of the same size: set modules
                // black, the rest white, as a printed code would look.
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    /** The scan screen as a web page's scan button opens it. */
    private static CaptureActivity scan() {
        // The "type" extra of "1" is what this test treats as the web-page launch; both tests
        // start the screen this way.
        return Screens.start(CaptureActivity.class, new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("type", "1"));
    }

    @Test
    public void scanningAnAddressOpensItsPage() throws Exception {
        CaptureActivity screen = scan();
        Screens.settle(500);
        // With no image shown yet, nothing can be decoded, so the scanner must still be open
        // before the code appears.
        assertFalse(screen.isFinishing());
        Camera.show(qr("https://www.learnhub.example/class/9"));
        Screens.settle(500);
        // The address goes to the web page under the "URL" extra, and the scanner finishes itself
        // once that page starts.
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Othersx5WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.learnhub.example/class/9", page.getStringExtra("URL"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void scanningPlainTextShowsIt() throws Exception {
        // Here the code is in front of the camera before the screen starts, so the very first
        // frames already hold it.
        Camera.show(qr("课堂签到 2024"));
        CaptureActivity screen = scan();
        Screens.settle(500);
        assertEquals("课堂签到 2024", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
