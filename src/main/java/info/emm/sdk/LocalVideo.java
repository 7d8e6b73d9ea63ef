/*
 * Drives one device camera whose preview frames go to native capture and encoding code, both for
 * local viewing and for publishing a stream. Two flags, watching and publishing, control the
 * camera's lifetime: startWatching and startPublish open the camera, and stopIfIdle closes it only
 * when both flags are clear. openCamera picks and applies a preview size, then resumePreview binds
 * an off-screen texture and a single reused callback buffer, and onPreviewFrame hands each
 * accepted frame to PutData with a format code and rotation. Photos move through captureState
 * across setPictureSize, takePicture and pictureCallback.
 */
package info.emm.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LocalVideo extends BaseVideo implements Camera.PreviewCallback {

    private Context context;
    private VideoCallback listener;

    /**
     * Requested preview size; resumePreview overwrites both with the size the camera actually
     * reports, so after opening they hold the real frame dimensions.
     */
    private int previewWidth = 640;
    private int previewHeight = 480;
    /**
     * Encoder output size, changed only by setVideoParam and read whenever StartSend or
     * SetCompressParam is called.
     */
    private int publishWidth = 320;
    private int publishHeight = 240;
    private int frameRate = 10;
    /**
     * Kept as 1000 / frameRate - 1 by setVideoParam; for example 15 fps gives 66 - 1 = 65.
     */
    private int frameIntervalMs = 100;

    /**
     * ImageFormat value read back after startPreview, which onPreviewFrame maps to the format code
     * passed to PutData.
     */
    private int previewFormat = 0;
    /**
     * True on one device model; for that model, NV21 frames are passed with format code 3 instead
     * of 0.
     */
    private boolean isSpecialModel = false;

    private long lastFrameTime = 0;
    /**
     * Rotation in degrees (0, 90, 180 or 270) set only through setRotation; volatile so the
     * preview thread sees updates.
     */
    public volatile int displayRotation = 0;
    public int reserved = 0;
    private float zoom = 1.0f;
    private int sdkVersion = 0;
    private Object previewSurface = null;
    /**
     * Null whenever the camera is closed or failed to open; openCamera reuses a non-null camera
     * instead of opening another.
     */
    private volatile Camera camera = null;
    /**
     * True only after resumePreview has started the preview and queued the buffer; closeCamera and
     * stopPreview clear it.
     */
    private volatile boolean previewing = false;
    /**
     * The camera stays open while either watching or publishing is true; stopIfIdle checks both.
     */
    private volatile Boolean watching = false;
    private Boolean publishing = false;
    /**
     * Facing that openBestCamera looks for; a change takes effect on the next open.
     */
    private Boolean preferFrontCamera = true;
    private Boolean muted = false;

    private boolean cameraIsFront = true;
    /**
     * Index of the open camera, or -1 after a failed open.
     */
    private int cameraId = -1;

    /**
     * Remembered so that setVideoParam can restart sending with the same audio choice.
     */
    private boolean sendAudio = false;

    private Date lastOpenTime = null;

    /**
     * Single preview buffer returned to the camera after every frame; chromaBuffer is allocated
     * alongside it and filled with -1 bytes.
     */
    private byte[] previewBuffer = null;
    private byte[] chromaBuffer = null;

    public static Boolean audioEnabled = false;
    /**
     * Guards StartSend/StopSend so repeated start or stop calls do nothing.
     */
    private volatile Boolean sending = false;

    /**
     * Photo state: 0 idle, 1 setting the picture size, 2 ready to shoot, 3 shot requested; every
     * result or failure path resets it to 0.
     */
    private int captureState = 0;

    /**
     * True on one device model, where setRotation uses the back-camera angles for the front camera
     * as well.
     */
    private Boolean isNexus6 = false;

    /**
     * Registered in the constructor and unregistered in release.
     */
    private ScreenReceiver screenReceiver = new ScreenReceiver();

    /**
     * On screen-on, checkCameraAlive probes the camera, so one lost while the screen was off gets
     * reopened.
     */
    private class ScreenReceiver extends BroadcastReceiver{
        private String lastAction = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            if(Intent.ACTION_SCREEN_ON.equals(lastAction)) {
                Log.i(LOG_TAG, "Device activited");
                checkCameraAlive();
            }
        }
    }

    /**
     * Passed as the third (JPEG) callback of Camera.takePicture; it always resets captureState and
     * reports success with the received bytes.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] yuvData, Camera camera) {
            DebugLog.log(LOG_TAG, "Photo taken " + (yuvData != null ? yuvData.length : ""));
            // Ends any autoFocus cycle that setPictureSize started before shooting.
            if(camera != null) {
                camera.cancelAutoFocus();
            }
            // Only touches the camera if it is still the current one and previewing, so a camera
            // closed or switched meanwhile is left alone.
            if(camera == LocalVideo.this.camera && previewing) {
                try {
                    Camera.Parameters params = LocalVideo.this.camera.getParameters();
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    DebugLog.log(LOG_TAG, "Focus Mode = " + params.getFocusMode());
                    LocalVideo.this.camera.setParameters(params);
                } catch (Exception e) {
                    DebugLog.log(LOG_TAG, "Error focus mode: " + e.getMessage());
                }
                // The camera stops its preview after taking a picture, so frames resume only after
                // this restart.
                LocalVideo.this.camera.startPreview();
            }
            captureState = 0;
            listener.onPictureTaken(true, yuvData);
        }
    };

    /**
     * Records device checks and the API level, then registers for screen-on broadcasts, so the
     * context must accept registerReceiver.
     */
    public LocalVideo(android.content.Context context, VideoCallback callback) {
        DebugLog.log(LOG_TAG, "init localvideo " + Build.MODEL);

        isNexus6 = Build.MODEL.equalsIgnoreCase("Nexus 6");
        isSpecialModel = Build.MODEL.equalsIgnoreCase("DS-6102HL-T");
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK_INT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.context = context;
        listener = callback;
        // register screen receiver
        registerScreenReceiver();
    }

    /**
     * Clears both flags so stopIfIdle stops sending, closes the camera and releases the view; then
     * drops the screen receiver.
     */
    protected void release() {
        DebugLog.log(LOG_TAG, "finalize");
        try {
            watching = false;
            publishing = false;
            stopIfIdle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterScreenReceiver();
    }

    /**
     * 开始观看
     *
     * @return null
     */
    public SurfaceView startWatching(SurfaceView sv, float left, float top, float width, float height
            , int rotation, boolean relative, int displayMode) {

        DebugLog.log(LOG_TAG, "func_startwatchmyself");

        // The view is set up on every call, but the camera opens only when watching was false; the
        // method always returns null.
        setupView(sv, left, top, width, height, rotation, relative, displayMode);
        if (!watching) {
            try {
                watching = true;
                openBestCamera();
            } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        return null;
    }

    /**
     * 停止观看
     */
    public void stopWatching() {
        DebugLog.log(LOG_TAG, "func_stopwatchmyself");
        try {
            watching = false;
            // stopIfIdle keeps the camera open if a publish is still running.
            releaseView();
            stopIfIdle();
        } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * 开始推流
     */
    public int startPublish(String address, boolean audio) {
        DebugLog.log(LOG_TAG, "publishVideo " + audioEnabled);

        // A null address returns 0 without changing any state.
        if (address == null) {
            return 0;
        }
        try {
            DebugLog.log(LOG_TAG, "address = " + address);
            // Set before openBestCamera so openCamera pushes encoder parameters; startSending then
            // starts the transfer. The return value for width 320 is 131072.
            publishing = true;
            openBestCamera();
            sendAudio = audio;
            startSending(address, true, audio);
        } catch (Exception e) {
                e.printStackTrace();
            }
        return getBitrate(publishWidth, frameRate);
    }

    /**
     * 停止推流
     */
    public void stopPublish() {
        DebugLog.log(LOG_TAG, "unpublishVideo");
        try {
            publishing = false;
            stopIfIdle();
        } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Returns null when no camera is open or its parameters cannot be read; otherwise supported
     * picture sizes sorted ascending by width, then height.
     */
    public List<Camera.Size> getPictureSizes() {
        DebugLog.log(LOG_TAG, "func_getresolutions");
        List<Camera.Size> sizeList = null;
        if (camera == null)
            return sizeList;
        try {
            Camera.Parameters params = camera.getParameters();
            sizeList = params.getSupportedPictureSizes();
        } catch (Exception e) {
            DebugLog.log(LOG_TAG, "Error getresolutions: " + e.getMessage());
            return sizeList;
        }
        Collections.sort(sizeList, new SizeComparator());
        return sizeList;
    }

    /**
     * 设置参数
     * @param resolution "width*height"
     * @param frameRate
     * @return 码率
     */
    public int setVideoParam(String resolution, int frameRate) {
        try {
            DebugLog.log(LOG_TAG, "func_setvideoparam " + resolution + " , " + frameRate);
            String[] arr = resolution.split("\\*");
            int width = Integer.parseInt(arr[0]);
            int height = Integer.parseInt(arr[1]);

            if (width == publishWidth && height == publishHeight && frameRate == this.frameRate)
                return getBitrate(publishWidth, this.frameRate);

            // stopSending(false) clears the sending flag without StopSend, so startSending(null,
            // false, ...) below takes the SetCompressParam path and reconfigures the encoder
            // without resetting the transfer.
            if (publishing)
                stopSending(false);

            // Rates outside 1..30 are ignored, while the new size is still applied.
            if (frameRate > 0 && frameRate <= 30) {
                this.frameRate = frameRate;
                frameIntervalMs = (1000 / this.frameRate) - 1;
            }

            publishWidth = width;
            publishHeight = height;

            if (publishing)
                startSending(null, false, sendAudio);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getLocalizedMessage());
                e.printStackTrace();
            }

        return getBitrate(publishWidth, this.frameRate);
    }

    /**
     * 停止摄像头
     */
    public void stopCamera() {
        closeCamera();
    }

    /**
     * 重开摄像头
     */
    public void reopenCamera() {
        if (watching || publishing) {
            openBestCamera();
        }
    }

    /**
     * 设置照片尺寸并拍照
     * @param width
     * @param height
     */
    public void setPictureSize(int width, int height) {
        if (camera == null) {
            listener.onPictureTaken(false, new byte[0]);
            return;
        }
        if (captureState > 0)
            return;
        captureState = 1;

        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> fmts = params.getSupportedPictureSizes();
        Camera.Size currPictureSize = params.getPictureSize();
        // The Size returned by getPictureSize is reused as a probe for contains(), which compares
        // width and height.
        if (currPictureSize.width != width || currPictureSize.height != height) {
            currPictureSize.width = width;
            currPictureSize.height = height;
            if (!fmts.contains(currPictureSize)) {
                captureState = 0;
                listener.onPictureTaken(false, new byte[0]);
                return;
            }
            params.setPictureSize(width, height);
            try {
                camera.setParameters(params);
                DebugLog.log(LOG_TAG, "Picture size = " + params.getPictureSize().width + " " + params.getPictureSize().height);
            } catch (Exception e) {
                DebugLog.log(LOG_TAG, "Error setSize: " + e.getMessage());
                captureState = 0;
                listener.onPictureTaken(false, new byte[0]);
                return;
            }
        }

        // focus
        params = camera.getParameters();
        try {
            // Continuous-picture focus on API 14 and up, except for one manufacturer, which gets
            // auto focus.
            if (sdkVersion >= 14 && !Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(params);
        } catch (Exception e) {
            DebugLog.log(LOG_TAG, "Error focus mode: " + e.getMessage());
        }

        captureState = 2;
        params = camera.getParameters();
        DebugLog.log(LOG_TAG, "Focus Mode = " + params.getFocusMode());
        // Shoots at once for that manufacturer's front camera, or when the resulting focus mode is
        // neither auto nor continuous-picture. Otherwise it runs autoFocus first and shoots in its
        // callback whether focusing succeeded or not.
        if(Build.MANUFACTURER.equalsIgnoreCase("xiaomi") && cameraIsFront
                || (!params.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO)
                    && !params.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))) {
            takePicture();
        } else {
            // autofocus
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    DebugLog.log(LOG_TAG, "onAutoFocus " + success);
                    takePicture();
                }
            });
        }
    }

    /**
     * Acts only in state 2, so it cannot shoot twice and a direct call outside a capture does
     * nothing. On failure it restores continuous-video focus, resets the state and reports false.
     */
    public void takePicture() {
        if (captureState != 2)
            return;
        captureState = 3;
        boolean fail = false;
        if (camera != null && previewing) {
            try {
                camera.takePicture(null, null, pictureCallback);
            } catch (Exception e) {
                DebugLog.log(LOG_TAG, "Error takePicture: " + e.getMessage());
                fail = true;
            }
        } else {
            fail = true;
        }
        if (fail) {
            if (camera != null) {
                camera.cancelAutoFocus();
                try {
                    Camera.Parameters params = camera.getParameters();
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    DebugLog.log(LOG_TAG, "Focus Mode = " + params.getFocusMode());
                    camera.setParameters(params);
                } catch (Exception e) {
                    DebugLog.log(LOG_TAG, "Error focus mode: " + e.getMessage());
                }
            }
            captureState = 0;
            listener.onPictureTaken(false, new byte[0]);
        }
    }

    /**
     * With an address and resetTransfer, StartSend opens the transfer using the current size,
     * rate, bitrate, rotation and audio flags; otherwise only the encoder is updated through
     * SetCompressParam.
     */
    public void startSending(String address, boolean resetTransfer, boolean audio) {
        if (!sending) {
            sending = true;
            if (address != null && resetTransfer)
                StartSend(address.toCharArray(), publishWidth, publishHeight, frameRate
                        , getBitrate(publishWidth, frameRate), displayRotation, audioEnabled, audio);
            else
                SetCompressParam(publishWidth, publishHeight, frameRate
                        , getBitrate(publishWidth, frameRate), displayRotation);
        }
    }

    /**
     * StopSend runs only when resetTransfer is true, so false pauses sending while keeping the
     * transfer for reconfiguration.
     */
    public void stopSending(boolean resetTransfer) {
        if (sending) {
            sending = false;
            if (resetTransfer)
                StopSend();
        }
    }

    /**
     * While publishing, nothing is stopped; otherwise sending stops, and the camera and view are
     * released only if nobody is watching either.
     */
    public void stopIfIdle() {
        if (!publishing) {
            stopSending(true);
            if (!watching) {
                closeCamera();
                releaseView();
            }
        }
    }

    /**
     * 切换前后置像头
     */
    public void setFrontCamera(boolean frontCamera) {
        preferFrontCamera = frontCamera;
        if (camera != null && cameraIsFront != frontCamera
                && android.hardware.Camera.getNumberOfCameras() > 1) {
            closeCamera();
            openBestCamera();
        } else {
            DebugLog.log(LOG_TAG, "ChangeCamera Camera do nothing");
        }
    }

    public void switchCamera(int id) {
        // Ignores the current id, out-of-range ids and calls with no open camera; closeCamera must
        // come first because openCamera reuses an open camera.
        if (id == cameraId || id < 0 || id >= Camera.getNumberOfCameras() || camera == null)
            return;
        closeCamera();
        openCamera(id);
    }

    /**
     * Picks the first camera with the preferred facing; falls back to index 0 when none matches or
     * the API level is below 9.
     */
    private void openBestCamera() {
        int cameraId = 0;
        if(sdkVersion >= 9) {
            // select a proper camera
            for (int i = 0; i < android.hardware.Camera.getNumberOfCameras(); ++i) {
                android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
                android.hardware.Camera.getCameraInfo(i, info);
                DebugLog.log(LOG_TAG, "Camera " + i + ", Facing = " + info.facing);
                if (preferFrontCamera ? (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT)
                        : (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK)) {
                    cameraId = i;
                    break;
                }
            }
        }

        openCamera(cameraId);
    }

    private void openCamera(int id) {
        DebugLog.log(LOG_TAG, "OpenCamera " + id);
        // open camera
        if (camera != null) {
            resumePreview();
            return;
        }

        if(sdkVersion >= 9) {
            try {
                camera = Camera.open(id);
                android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
                android.hardware.Camera.getCameraInfo(id, info);
                cameraIsFront = (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);
                cameraId = id;
            } catch (RuntimeException e) {
                Log.e(LOG_TAG, "Failed to open camera " + id);
            }
        } else {
            try {
                camera = Camera.open();
                cameraIsFront = false;
                cameraId = 0;
            } catch (RuntimeException e) {
                Log.e(LOG_TAG, "Failed to open camera");
            }
        }
        // On failure the listener receives a null camera and id -1, and nothing more is
        // configured.
        if (camera == null) {
            cameraId = -1;
            DebugLog.log(LOG_TAG, "Cannot open camera");
            listener.onCameraOpened(null, false, -1);
            return;
        }

        // set parameters
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size currPreviewSize = parameters.getPreviewSize();

        // Uses the requested size if supported. Otherwise it takes the largest size fitting within
        // both bounds, or the requested size anyway. Example: 640x480 requested, supported
        // 320x240, 352x288, 800x600; after sorting, the scan from the top rejects 800x600 and
        // picks 352x288.
        if (currPreviewSize.width != previewWidth || currPreviewSize.height != previewHeight) {
            currPreviewSize.width = previewWidth;
            currPreviewSize.height = previewHeight;
            if (!sizes.contains(currPreviewSize)) {
                // try the largest supported size that fits
                java.util.Collections.sort(sizes, new SizeComparator());
                Boolean set = false;
                for (int i = sizes.size() - 1; i >= 0; --i) {
                    Camera.Size size = sizes.get(i);
                    if (size.width <= previewWidth && size.height <= previewHeight) {
                        parameters.setPreviewSize(size.width, size.height);
                        set = true;
                        break;
                    }
                }
                if (!set) {
                    parameters.setPreviewSize(previewWidth, previewHeight);
                }
            } else {
                parameters.setPreviewSize(previewWidth, previewHeight);
            }
        }
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            DebugLog.log(LOG_TAG, "Error setSize: " + e.getMessage());
        }

        // Focus is applied in its own try, so a failed size change does not block it.
        try {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            DebugLog.log(LOG_TAG, "Focus Mode = " + parameters.getFocusMode());
            camera.setParameters(parameters);
        } catch (Exception e) {
            DebugLog.log(LOG_TAG, "Error focus mode: " + e.getMessage());
        }

        // start preview
        applyRemoteRotation();
        // resumePreview may have replaced previewWidth and previewHeight with the real size, so
        // StartCapturing gets the actual frame dimensions.
        if (resumePreview()) {
            StartCapturing(previewWidth, previewHeight);
        }

        // Pushes encoder parameters again, since the camera and rotation may have changed.
        if (publishing) {
            SetCompressParam(publishWidth, publishHeight, frameRate
                    , getBitrate(publishWidth, frameRate), displayRotation);
        }
    }

    /**
     * A getParameters failure means the camera was lost. The field is nulled first, so stopCamera
     * only stops native capture and skips the dead camera; then reopenCamera runs if still needed.
     */
    public void checkCameraAlive() {
        if (camera != null) {
            try {
                camera.getParameters();
            } catch (Exception e) {
                camera = null;
                stopCamera();
                reopenCamera();
            }
        }
    }

    private void closeCamera() {

        // Native capture stops before the camera is released; the field is nulled even if release
        // throws.
        StopCapturing();
        previewing = false;

        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
                DebugLog.log(LOG_TAG, "Error CloseCamera: " + e.getMessage());
            }
            camera = null;
        }
    }

    private void stopPreview() {
        previewing = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    /**
     * Returns true once the preview is running; with no camera or an already running preview it
     * just returns the current flag. The preview goes to an off-screen SurfaceTexture, which needs
     * API 11, so on older levels the camera is released and reported as failed.
     */
    private boolean resumePreview() {
        if (camera != null && !previewing) {
            try {
                camera.setPreviewCallbackWithBuffer(this);
                if (sdkVersion < 11) {
                    try {
                        camera.setPreviewCallback(null);
                        camera.stopPreview();
                        camera.release();
                    } catch (Exception e) {
                        DebugLog.log(LOG_TAG, "Error CloseCamera: " + e.getMessage());
                    }
                    camera = null;
                    DebugLog.log(LOG_TAG, "ResumeCamera: to low api version");
                    listener.onCameraOpened(null, false, -1);
                    return false;
                } else {
                    if (previewSurface == null)
                       previewSurface = new SurfaceTexture(42);
                    camera.setPreviewTexture((SurfaceTexture) previewSurface);
                }

                camera.startPreview();
                Camera.Parameters params = camera.getParameters();
                previewFormat = params.getPreviewFormat();
                Camera.Size size = params.getPreviewSize();
                // The camera may keep another size; the real size is adopted and the buffers are
                // dropped so they are reallocated at that size.
                if (size.width != previewWidth || size.height != previewHeight) {
                    previewWidth = size.width;
                    previewHeight = size.height;
                    previewBuffer = null;
                    chromaBuffer = null;
                }

                // width*height*3 bytes, e.g. 640x480 gives 921600, more than the 460800 an NV21
                // frame needs.
                if (previewBuffer == null)
                    previewBuffer = new byte[previewWidth * previewHeight * 3];
                if (chromaBuffer == null) {
                    chromaBuffer = new byte[previewWidth * previewHeight * 2];
                    for (int i = 0; i < chromaBuffer.length; ++i)
                        chromaBuffer[i] = -1;
                }
                // Only one buffer is queued, so each frame must return it in onPreviewFrame before
                // another arrives.
                camera.addCallbackBuffer(previewBuffer);

                DebugLog.log(LOG_TAG, "ResumeCamera: " + previewWidth + " " + previewHeight + " " + previewFormat);
                listener.onCameraOpened(camera, cameraIsFront, cameraId);
                previewing = true;
            } catch (Exception e) {
                DebugLog.log(LOG_TAG, "Error ResumeCamera: " + e.getMessage());
                listener.onCameraOpened(null, false, -1);
                return false;
            }
        }
        return previewing;
    }

    /**
     * Writes the first len bytes as "%02X " hex pairs to the debug log; len must not exceed
     * bytes.length.
     */
    public static void logBytes(byte[] bytes, int len) {
        String s = new String();
        for (int i = 0; i < len; ++i)
            s += String.format("%02X ", bytes[i]);
        DebugLog.log(LOG_TAG, s);
    }

    /**
     * Runs on each preview frame and hands it to PutData at most about once every 20 ms.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera arg1) {

        if (data == null || data.length == 0) {
            return;
        }

        long now = System.currentTimeMillis();
        // A frame is taken only if more than 20 ms passed since the last taken one: frames at t,
        // t+15 and t+33 give t taken, t+15 dropped, t+33 taken.
        if (lastFrameTime <= 0 || now - lastFrameTime > 20) {
            lastFrameTime = now;
            // NV21 maps to 0 (3 on the special model), YV12 to 1, YUY2 to 2, and any other format
            // stays 0.
            int format = 0; // YUV420
            if (previewFormat == ImageFormat.NV21) {
                if (isSpecialModel) {
                    format = 3;
                } else {
                    format = 0; // YUV420
                }
            } else if (previewFormat == ImageFormat.YV12) {
                format = 1;
            } else if (previewFormat == ImageFormat.YUY2) {
                format = 2;
            }
            // Rotation is refreshed from the screen for every taken frame unless a remote value
            // overrides it.
            updateDisplayRotation();
            // Passes 0 as the watching argument while publishing and 1 otherwise, and 1 as the
            // cameraId argument for a front camera.
            int ret = PutData(data, data.length, format, displayRotation, publishing ? 0 : 1, cameraIsFront ? 1 : 0);

            // Bit 0x01 of the result raises warning 1 and bit 0x02 raises warning 2; both can fire
            // for one frame.
            if (ret > 0) {
                if ((ret & 0x01) != 0) {
                    RtmpClientMgr.getInstance().onWarning(1);
                }
                if ((ret & 0x02) != 0) {
                    RtmpClientMgr.getInstance().onWarning(2);
                }
            }
        }
        // The buffer is re-queued for dropped frames too; without it the camera would stop
        // delivering frames.
        camera.addCallbackBuffer(previewBuffer);

    }

    /**
     * Orders sizes ascending by width, then height, e.g. 320x240 < 352x288 < 640x360 < 640x480.
     */
    public class SizeComparator implements Comparator<Object> {
        public int compare(Object arg0, Object arg1) {
            Camera.Size size0 = (Camera.Size)arg0;
            Camera.Size size1 = (Camera.Size)arg1;
            if (size0.width != size1.width)
                return size0.width - size1.width;
            else
                return size0.height - size1.height;
        }
    }

    /**
     * 过滤相机预览尺寸
     */
    public List<Camera.Size> filterPreviewSizes(List<Camera.Size> filter, Camera camera) {
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> fmts = params.getSupportedPreviewSizes();
        DebugLog.log(LOG_TAG, "getSupportedPreviewSizes " + fmts.size());
        if (filter == null) {
            filter = fmts;
            for (int i = filter.size() - 1; i >= 0; --i) {
                Camera.Size size = filter.get(i);
                if (size.width < size.height || size.width < 176 || size.width > 640
                        || (size.height != 144 && size.height != 240 && size.height != 288 && size.height != 480)) {
                    filter.remove(i);
                } else {
                    DebugLog.log(LOG_TAG, "size " + size.width + " " + size.height);
                }
            }
        } else {
            for (int i = 0; i < fmts.size(); ++i) {
                Camera.Size size = fmts.get(i);
                if (size.width >= size.height && (size.height == 144
                        || size.height == 240 || size.height == 288 || size.height == 480)) {
                    Boolean exist = false;
                    for (int j = 0; j < filter.size(); ++j) {
                        if (size.equals(filter.get(j))) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        DebugLog.log(LOG_TAG, "size " + size.width + " " + size.height);
                        filter.add(size);
                    }
                }
            }
        }
        return filter;
    }

    /**
     * Depends only on width: up to 320 gives 131072, below 640 gives 262144, below 960 gives
     * 524288, else 786432; width 640 falls in the third tier.
     */
    private int getBitrate(int width, int fmt) {

        if (width <= 320) {
            return 1024 * 1024 / 8; // 1mbps
        } else if (width < 640) {
            return 1024 * 1024 / 8 * 2; // 2mbps
        } else if (width < 960) {
            return 1024 * 1024 / 8 * 4; // 4mbps
        } else {
            return 1024 * 1024 / 8 * 6; // 6mbps
        }
    }

    /**
     * A value above 0 from RtmpClientMgr overrides the screen-derived rotation; 0 or less leaves
     * it unchanged.
     */
    public void applyRemoteRotation() {
        int value = RtmpClientMgr.getInstance().getDisplayRotation();
        if (value > 0) {
            setRotation(value);
        }
    }

    /**
     * Codes 1 to 4 map to degrees, with 90 and 270 swapped for front cameras except on the
     * isNexus6 model: code 1 gives 90 on a back camera and 270 on a front one. Any other code
     * keeps the old value but still resends encoder parameters while publishing.
     */
    private void setRotation(int r) {
        switch (r) {
            case 1:
                displayRotation = (cameraIsFront && !isNexus6) ? 270 : 90;
                break;
            case 2:
                displayRotation = (cameraIsFront && !isNexus6) ? 90 : 270;
                break;
            case 3:
                displayRotation = 180;
                break;
            case 4:
                displayRotation = 0;
                break;
        }

        if (publishing) {
            SetCompressParam(publishWidth, publishHeight, frameRate
                    , getBitrate(publishWidth, frameRate), displayRotation);
        }
    }

    /**
     * Skipped while a remote rotation is set. The device counts as naturally portrait when the
     * screen is taller at rotation 0/180 or wider at 90/270; the screen orientation then maps to a
     * code for setRotation.
     */
    private void updateDisplayRotation() {
        if (RtmpClientMgr.getInstance().getDisplayRotation() > 0)
            return;
        WindowManager WM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (WM != null) {
            int displayRotationValue = WM.getDefaultDisplay().getRotation();
            int displayOrientation = 0;

            //Get "natural" orientation of device
            DisplayMetrics dm = new DisplayMetrics();
            WM.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels, height = dm.heightPixels;

            if (((displayRotationValue == Surface.ROTATION_0
                    || displayRotationValue == Surface.ROTATION_180) && height > width ||
                    (displayRotationValue == Surface.ROTATION_90
                            || displayRotationValue == Surface.ROTATION_270) && width > height)) {

                switch (displayRotationValue) {
                    case Surface.ROTATION_0:
                        displayOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                    case Surface.ROTATION_90:
                        displayOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                    case Surface.ROTATION_180:
                        displayOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;
                    case Surface.ROTATION_270:
                        displayOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                    default:
                        android.util.Log.e(LOG_TAG
                                , "Unknown screen orientation. Defaulting to " + "portrait.");
                        displayOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                }
            } else {
                switch (displayRotationValue) {
                    case Surface.ROTATION_0:
                        displayOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                    case Surface.ROTATION_90:
                        displayOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                    case Surface.ROTATION_180:
                        displayOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                    case Surface.ROTATION_270:
                        displayOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;
                    default:
                        android.util.Log.e("", "Unknown screen orientation. Defaulting to "
                                + "landscape.");
                        displayOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                }
            }

            // Convert the screen orientation to the rotation code used by setRotation
            int rotationCode;
            // Traces: portrait-natural phone at ROTATION_0 gives code 1 (90 on a back camera), at
            // ROTATION_90 code 4 (0). A landscape-natural tablet at ROTATION_90 gives PORTRAIT and
            // code 2 (270 on a back camera).
            switch (displayOrientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    rotationCode = 4;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    rotationCode = displayRotationValue == Surface.ROTATION_90 ? 2 : 1;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    rotationCode = 3;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                    rotationCode = displayRotationValue == Surface.ROTATION_270 ? 1 : 2;
                    break;
                default:
                    rotationCode = 0;
                    break;
            }
            setRotation(rotationCode);
        }
    }

    /**
     * Exceptions such as unregistering a receiver that was never registered are caught and
     * printed.
     */
    public void unregisterScreenReceiver() {
        try {
            context.unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerScreenReceiver() {
        try {
            IntentFilter infilter = new IntentFilter();
            infilter.addAction(Intent.ACTION_SCREEN_ON);
            context.registerReceiver(screenReceiver, infilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***********************************************************************************************
     * JNI
     */

    native private int GetUpBandWidth();

    /**
     * Callers pass publish width, height, frame rate, bitrate and rotation in this order.
     */
    native private void SetCompressParam(int rate, int width, int fps, int gop, int param);

    native private void StartCapturing(int width, int height);

    native private void StopCapturing();

    /**
     * The return value is read as bit flags in onPreviewFrame.
     */
    native private int PutData(byte[] data, int length, int format, int rotation, int watching, int cameraId);

    native private void StartSend(char[] domain, int rate, int width, int fps, int gop
            , int param, boolean resetTransfer, boolean audio);

    native private void StopSend();
}
