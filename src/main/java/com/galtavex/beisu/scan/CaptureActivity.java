/*
 * Runs a scan loop on the activity's Handler. Each pass takes one frame from Camera.frame() and
 * tries to read a barcode; if that fails, the pass queues itself again FRAME_INTERVAL ms later.
 * onResume starts the loop and onPause removes any queued pass, so nothing scans while paused. A
 * hit is not re-queued, so the first text read ends the loop, and open() then finishes the screen.
 */
package com.galtavex.beisu.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Toast;

import com.galtavex.beisu.utils.ActivityRouter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import standin.Camera;

/**
 * The scan screen: reads the camera's frames until one holds a code, then opens what the code names
 * (a web address in its page, any other text shown as a message) and closes.
 */
public class CaptureActivity extends ScanActivity {
    private static final long FRAME_INTERVAL = 200;
    private final Handler handler = new Handler();
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            String code = decode(Camera.frame());
            if (code == null) handler.postDelayed(this, FRAME_INTERVAL);
            else open(code);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(scan);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(scan);
        super.onPause();
    }

    /**
     * Copies the ARGB pixels row by row (stride = width) into one int array for ZXing, so a
     * 640×480 frame needs 307200 ints on each pass. Returns null when there is no frame or no
     * code.
     */
    private static String decode(Bitmap frame) {
        if (frame == null) return null;
        int width = frame.getWidth(), height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    /**
     * ActivityRouter picks the activity class for the address, which goes in the "URL" extra.
     */
    private void open(String code) {
        if (code.startsWith("http://") || code.startsWith("https://")) {
            Intent intent = new Intent(this, ActivityRouter.getActivityClass(code));
            intent.putExtra("URL", code);
            startActivity(intent);
        } else {
            Toast.makeText(this, code, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
