package info.emm.sdk;

import android.hardware.Camera;

/** Camera events of the local video. */
public interface VideoCallback {
    void onPictureTaken(boolean success, byte[] data);

    void onCameraOpened(Camera camera, boolean front, int cameraId);
}
