// Stand-in for the phone's camera, used by the QR scan screen: a run or a test hands it the picture the
// camera sees, and the scan screen reads the current picture as its preview frame.
package standin;

import android.graphics.Bitmap;

public final class Camera {
    private static Bitmap picture;

    private Camera() {
    }

    /** The camera now sees this picture (null: it sees nothing). */
    public static synchronized void show(Bitmap image) {
        picture = image;
    }

    /** The current preview frame, or null when the camera sees nothing. */
    public static synchronized Bitmap frame() {
        return picture;
    }
}
