/*
 * Manages one client's session in an RTMP meeting: it checks the meeting and fetches server
 * settings over HTTP, enters the room through native calls, publishes and plays audio and video,
 * and forwards server callbacks to a MeetingListener. Native calls are serialized on the rtmpQueue
 * TaskQueue, camera and view work runs on the Android main thread, and HTTP requests start on
 * ThreadHelper.worker. myUserId stays 0 until presence is confirmed and gates most publish calls,
 * while meetingState tracks entry and exit. init must succeed before enterMeeting, and an exit
 * finishes only after both the main-thread teardown and finishCleanup have reported.
 */
package info.emm.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.apache.http.client.CookieStore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RtmpClientMgr {

    public static final int ROLE_NONE = 0;
    public static final int ROLE_PUBLISHER = 1;
    public static final int ROLE_VIEWER = 2;
    public static final int MEDIA_TYPE_AUDIO = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    public static final int ROLE_MODERATOR = 3;
    public static final int ROLE_HOST = 4;

    public static final String ASSOCIATED_USER_ID = "associatedUserID";
    public static final String ASSOCIATED_MSG_ID = "assocaitedMsgID";

    /**
     * Capture sizes as width*height strings passed to LocalVideo.setVideoParam; highResolution
     * picks one of the two each time a LocalVideo is configured.
     */
    private static String HIGH_VIDEO_SIZE = "640*480";
    private static String LOW_VIDEO_SIZE = "320*240";

    /**
     * Not final: checkAndStartMeeting sets them to 12 and 15 for meeting types of 10 or more and
     * back to 8 and 10 otherwise, and whatever value is in force when a LocalVideo is configured
     * is the one it gets.
     */
    private static int HIGH_FRAME_RATE = 8;
    private static int LOW_FRAME_RATE = 10;

    protected static String LOG_TAG = "emmsdk";

    /**
     * Playback buffer length used by startPlayback, passed both to the local watch and to the
     * native nPlayAV call.
     */
    protected static int PLAY_BUFFER_MS = 600;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile RtmpClientMgr instance = null;

    /**
     * Single serial queue for every native call made by this class, so native work runs one task
     * at a time in posting order.
     */
    private static volatile TaskQueue rtmpThread = new TaskQueue("rtmpQueue");
    /**
     * Lock held while posting to mainHandler in runOnMainThread.
     */
    private static final Integer mainLock = Integer.valueOf(1);
    /**
     * Created by init from the context's main looper, before the client-code check; while null,
     * main-thread work posted from other threads is dropped.
     */
    private static volatile Handler mainHandler = null;
    private static volatile Context appContext = null;

    /**
     * 0 until onPresenceEnabled stores the server-assigned id, and reset to 0 when an exit starts;
     * publish, broadcast and playback calls do nothing while it is 0.
     */
    private int myUserId = 0;
    private int displayRotation = 0;
    private boolean mirrorVideo = true;
    /**
     * -1 means no index has been chosen, in which case mirrorVideo decides whether a new
     * LocalVideo uses the front camera.
     */
    private int cameraIndex = -1;    //designated camera
    /**
     * Camera.CameraInfo facing value for each camera index, filled by init.
     */
    private List<Integer> cameraFacings = null;
    private boolean highResolution = false;
    private String rtmpBaseUrl = null;

    private MeetingListener meetingListener = null;

    private boolean initialized = false;
    /**
     * Result of the front-camera probe in init, returned unchanged by every later init call.
     */
    private boolean cameraAvailable = false;
    private String serialNumber = null;
    private boolean audioOnly = false;
    /**
     * Format code handed to nPublishAudio; nothing in this class changes it from 0.
     */
    private int audioFormat = 0;
    private AudioManager audioManager = null;
    private boolean speakerphoneOn = false;

    /**
     * Voice processing flags sent through nSetVoice; updateAudioRoute forces gain control and echo
     * cancellation off for Bluetooth, wired headset or earpiece output and uses these stored
     * values only on the loudspeaker.
     */
    private boolean noiseSuppression = true;
    private boolean autoGainControl = false;
    private boolean echoCancellation = true;
    /**
     * Watched remote streams keyed by stream name, with the same objects also indexed by slot in
     * videosBySlot; both maps are changed together under remoteVideos' monitor.
     */
    private Map remoteVideos = new HashMap();
    private Map videosBySlot = new HashMap();
    /**
     * Free slot numbers 1..maxVideoSlots, filled once by init; 0 is kept as the "no slot" value.
     */
    private Queue freeSlots = new LinkedList();
    private static int maxVideoSlots = 10;
    private LocalVideo localVideo = null;

    /**
     * 0 idle, 1 set by enterMeeting, 2 set when requestExit arrives with nFrom 0, 3 while an exit
     * is in progress; enterMeeting needs 0 and exitMeetingInternal needs 1 or 2.
     */
    private int meetingState = 0;
    /**
     * The two halves of an exit: exitPending is set after the main-thread teardown and
     * sessionEnded after native cleanup; tryFinishExit reports once both are true, in either
     * order.
     */
    private boolean exitPending = false;
    private boolean sessionEnded = false;

    /**
     * Stream name shown by startPlayback, torn down later by stopPlayback.
     */
    private String watchedStream;

    static {
        // Both native libraries load when the class is first used, before any of the n-prefixed
        // methods can be called.
        System.loadLibrary("ubiaudio");
        System.loadLibrary("sdkmeeting");
    }

    /*------------------------------interface------------------------------*/

    private RtmpClientMgr() {
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Lazily creates the singleton; the second null test inside the lock stops two threads that
     * both passed the first test from creating two instances.
     */
    public static RtmpClientMgr getInstance() {
        if (instance == null) {
            synchronized (RtmpClientMgr.class) {
                if (instance == null) {
                    instance = new RtmpClientMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the work inline when already on the main thread, so a main-thread caller sees the
     * effect before returning; otherwise queues it, and drops it if init has not created
     * mainHandler yet.
     */
    public static void runOnMainThread(Runnable el) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            el.run();
        } else {
            synchronized (mainLock) {
                if (mainHandler != null) {
                    mainHandler.post(el);
                }
            }
        }
    }

    /**
     * Runs inline when called from the rtmp queue's own thread, so the work happens within the
     * current task instead of after it; otherwise appends it to the queue.
     */
    public static void runOnRtmpThread(Runnable el) {
        if (Thread.currentThread() == rtmpThread) {
            el.run();
        } else {
            rtmpThread.post(el);
        }
    }

    /**
     * init
     *
     * @param listener   MeetingListener instance
     * @param context    Context instance
     * @param serialNo   client serial number
     * @param clientCode client code
     * @param logOn      enable log if true
     * @return true if a front camera is available
     */
    public boolean init(MeetingListener listener, Context context, String serialNo,
                        String clientCode, boolean logOn) {

        // Returns false when the native client-code check rejects serialNo and clientCode; the
        // manager then stays uninitialized and a later call repeats the whole setup.
        boolean ret = false;
        // The listener is replaced on every call, including repeat calls and rejected ones.
        meetingListener = listener;

        if (!initialized) {
            // mainHandler and appContext are set before the code check, so they exist even when
            // the check fails.
            mainHandler = new Handler(context.getMainLooper());
            appContext = context;
            DebugLog.init(logOn, context, mainHandler);

            DebugLog.log(LOG_TAG, "1.2.7- 20160225 16:24");
            DebugLog.log(LOG_TAG, "OS:" + Build.VERSION.RELEASE + " HW:" + Build.MANUFACTURER + " " + Build.MODEL);

            try {
                // UTF-8 is a standard charset, so the catch below does not run in practice; if it
                // did, setup would continue past the check.
                if (!nCheckClientCode(serialNo.getBytes("UTF-8"), clientCode.getBytes("UTF-8"))) {
                    Log.e("sdk", "Wrong code or serial!");
                    return ret;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            serialNumber = serialNo;
            boolean hasCamera = false;
            // Fills the slot pool with 1..10 once; later init calls skip this block, so the pool
            // is never refilled here.
            for (int i = 1; i <= maxVideoSlots; ++i) {
                freeSlots.offer(new Integer(i));
            }
            cameraFacings = new ArrayList<>();
            // From API 9 every camera's facing is recorded and only a front-facing camera counts
            // as available; below that a successful Camera.open records facing 0 but leaves
            // hasCamera false.
            if (Build.VERSION.SDK_INT >= 9) {
                int cameraCount = Camera.getNumberOfCameras();
                for (int i = 0; i < cameraCount; ++i) {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, cameraInfo);
                    cameraFacings.add(cameraInfo.facing);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        hasCamera = true;
                    }
                }
            } else {
                try {
                    Camera cam = Camera.open();
                    if (cam != null) {
                        cameraFacings.add(0);
                        cam.release();
                    }
                } catch (Exception ex) {
                }
            }
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(
                        Context.AUDIO_SERVICE);
            }

            // One receiver handles wired-headset plug events and, from API 11, Bluetooth headset
            // connection changes; each event re-routes audio.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            context.registerReceiver(headsetReceiver, filter);

            if (Build.VERSION.SDK_INT >= 11)    //Build.VERSION_CODES.HONEYCOMB
            {
                IntentFilter f = new IntentFilter("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
                context.registerReceiver(headsetReceiver, f);
            }
            // mirrorVideo starts equal to front-camera availability, so a device with a front
            // camera opens it for new LocalVideo objects until setMirrorVideo or setCameraIndex
            // changes that.
            ret = cameraAvailable = hasCamera;
            mirrorVideo = hasCamera;
            initialized = true;
        } else {
            ret = cameraAvailable;
        }
        return ret;
    }

    //start room

    /**
     * enter a meeting
     *
     * @param host       server host
     * @param port       server port
     * @param roomPwd    room password
     * @param roomNo     room number
     * @param isAudioMsg audio only if true
     */
    public void enterMeeting(final String host, final int port, final String roomPwd, final String roomNo,
                             final int loginMode, final boolean isAudioMsg, final int audioId,
                             final boolean enablePresence, boolean isMcu) {
        DebugLog.log(LOG_TAG, "enterMeeting " + host + " " + roomNo);
        // Ignored unless init succeeded and no meeting is active; a null host or room returns with
        // meetingState still 0.
        if (initialized && meetingState == 0) {
            if (host == null || roomNo == null) {
                return;
            }

            // Stored in a static flag before any state changes.
            MeetingFlags.isMcu = isMcu;

            // Set on the calling thread, so a second enterMeeting is refused at once, before the
            // queued native work has run.
            meetingState = 1;
            this.audioOnly = isAudioMsg;

            rtmpThread.post(new Runnable() {
                @Override
                public void run() {
                    // Routing runs with focus false, which skips the myUserId check because no id
                    // exists yet at this point.
                    updateAudioRoute(false);
                    nInit(appContext);
                    // A null room password is sent as a single space rather than as null.
                    String pwd = (roomPwd == null ? " " : roomPwd);

                    DebugLog.log(LOG_TAG, "SetVoice ns=" + noiseSuppression
                            + ", agc=" + autoGainControl
                            + ", ec=" + echoCancellation);

                    // Applies the current voice flags, including any stored by setVoiceOptions
                    // before entry; the three numeric arguments are the same fixed values used in
                    // updateAudioRoute.
                    nSetVoice(noiseSuppression, autoGainControl, echoCancellation, 9, 18, 1);

                    try {
                        nEnterMeeting(host.getBytes("UTF-8"), port,
                                pwd.getBytes("UTF-8"), roomNo.getBytes("UTF-8"),
                                loginMode, audioId, enablePresence);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    rtmpBaseUrl = "rtmp://" + host + ":" + port + "/conference/" + roomNo;
                }
            });
        }
    }

    /**
     * Chains three asynchronous steps: the HTTP meeting check, the config fetch and enterMeeting,
     * reporting to callback after the config step. The options keys hideself, cookie and noenter
     * are read, and noenter matters only by being present.
     */
    public void checkAndStartMeeting(String strDomain, int nUserID, String strUserPwd,
                                     final String strUser, final String strGroup, final int audioOnly, final int nDefaultRole,
                                     Map<String, Object> options, final StartMeetingCallback callback) {
        // Every endpoint URL is rebuilt from strDomain and nUserID joined by a colon before the
        // check runs.
        setServerAddress("http://" + strDomain + ":" + nUserID);
        Object objHideSelf = null;
        Object cookie = null;
        Object objNoEnter = null;
        if (options != null) {
            objHideSelf = options.get("hideself");
            cookie = options.get("cookie");
            objNoEnter = options.get("noenter");
        }
        final Object objNoEnterFlag = objNoEnter;
        final Object objHideSelfFlag = objHideSelf;
        // strUser goes out as the serial and strGroup as the password; a cookie that is a
        // CookieStore is installed on the shared httpClient.
        startMeetingCheck(strUser, strGroup, cookie, new MeetingCheckCallback() {
            @Override
            public void onSuccess(final String serial, final String strPwdLogin, final int nMeetingRole, final int meetingType, final JSONObject jsonInfo) {
                Log.e(LOG_TAG, "check meeting success and startMeeting mid = " + serial + " type = " + meetingType);
                boolean bIsChair = false;
                // The chairman flag is the character at index 29 of chairmancontrol, so a string
                // of 29 characters or fewer leaves it false; a 30-character string ending in '1'
                // sets it.
                if (jsonInfo.isNull("chairmancontrol") == false) {
                    try {
                        String strChairCtrl = jsonInfo.getString("chairmancontrol");
                        if (strChairCtrl != null && strChairCtrl.length() > 29) {
                            bIsChair = (strChairCtrl.charAt(29) == '1');
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                int nUserRole = nMeetingRole;
                // Meeting types of 10 or more use nDefaultRole instead of the meetingrole from the
                // server.
                if (meetingType >= 10) {
                    nUserRole = nDefaultRole;
                }
                final boolean bChair = bIsChair;
                final int nMyRole = nUserRole;
                final boolean bExistNoEnter = (objNoEnterFlag != null);
                // The config is fetched only after a successful check, and its onSuccess reads the
                // server statics that applyMeetingConfig has just filled.
                fetchMeetingConfig(new MeetingConfigCallback() {
                    @Override
                    public void onSuccess() {
                        // The frame-rate statics are set before enterMeeting, so any LocalVideo
                        // configured afterwards uses them.
                        if (meetingType >= 10) {
                            RtmpClientMgr.HIGH_FRAME_RATE = 12;
                            RtmpClientMgr.LOW_FRAME_RATE = 15;
                        } else {
                            RtmpClientMgr.HIGH_FRAME_RATE = 8;
                            RtmpClientMgr.LOW_FRAME_RATE = 10;
                        }
                        String strNowDomain = strDomain;
                        int roomPort = 0;
                        // Types of 10 or more connect to the live signal server, others to the
                        // media server; the ports are config strings parsed here, so a non-numeric
                        // port throws NumberFormatException.
                        if (meetingType >= 10) {
                            strNowDomain = RtmpClientMgr.liveSignalIp;
                            roomPort = Integer.parseInt(RtmpClientMgr.liveSignalPort);
                        } else {
                            strNowDomain = RtmpClientMgr.mediaServerIp;
                            roomPort = Integer.parseInt(RtmpClientMgr.mediaServerPort);
                        }
                        boolean bHideSelf = false;
                        // Only a Boolean hideself value counts; any other type leaves it false.
                        if (objHideSelfFlag != null && objHideSelfFlag instanceof Boolean) {
                            bHideSelf = ((Boolean) objHideSelfFlag).booleanValue();
                        }
                        // The caller gets the check response before entry starts; with noenter
                        // present entry is skipped entirely.
                        callback.onSuccess(jsonInfo);
                        // Arguments go by position: audioOnly as loginMode, false as isAudioMsg,
                        // the role as audioId, bHideSelf as enablePresence and bChair as isMcu.
                        if (!bExistNoEnter)
                            enterMeeting(strNowDomain, roomPort, strUserPwd, serial, audioOnly, false, nMyRole, bHideSelf, bChair);
                    }

                    @Override
                    public void onFailure(int resultCode) {
                        callback.onFailure(resultCode);
                    }
                });
            }

            @Override
            public void onFailure(int result) {
                Log.e(LOG_TAG, "check meeting failed and result=" + result);
                callback.onFailure(result);
            }
        });
    }

    /**
     * exit a meeting
     */
    public void exitMeeting() {
        // Exits with result 0, though onExitMeeting gets the code of whichever exit half finishes
        // last.
        exitMeetingInternal(0);
    }

    /**
     * Starts an exit only from meetingState 1 or 2; calls while idle or already exiting are
     * ignored.
     */
    private void exitMeetingInternal(final int result) {
        DebugLog.log(LOG_TAG, "exitMeeting " + result);
        if (meetingState == 1 || meetingState == 2) {
            // Cleared synchronously so publish and playback calls made after this returns do
            // nothing.
            myUserId = 0;
            meetingState = 3;
            RtmpClientMgr.runOnMainThread(new Runnable() {
                @Override
                public void run() {

                    // The local camera is released on the main thread before the native exit is
                    // queued.
                    if (localVideo != null) {
                        localVideo.release();
                        localVideo = null;
                    }

                    // nExitMeeting runs on the rtmp queue after any native work posted earlier.
                    rtmpThread.post(new Runnable() {
                        @Override
                        public void run() {
                            nExitMeeting(result);
                        }
                    });

                    // Each watched remote stream is stopped and released and its slot returned to
                    // the pool, then both maps are cleared, so the next meeting starts with every
                    // slot free.
                    synchronized (remoteVideos) {
                        if (remoteVideos != null && remoteVideos.isEmpty() == false) {
                            Set<String> setKeys = remoteVideos.keySet();
                            for (String strStream : setKeys) {
                                RemoteVideo rv = (RemoteVideo) remoteVideos.get(strStream);

                                if (rv != null) {
                                    rv.stopReceiving();
                                    rv.release();
                                    int slot = rv.slot;
                                    releaseSlot(slot);
                                }
                            }
                            remoteVideos.clear();
                            videosBySlot.clear();
                        }
                    }

                    BaseVideo.releaseAll();

                    // Marks this half of the exit done; onExitMeeting fires now only if
                    // finishCleanup has already set sessionEnded.
                    exitPending = true;
                    tryFinishExit(result);
                }
            });
        }
    }

    //set audio options

    public void setVoiceOptions(final boolean ns, final boolean agc, final boolean ec) {
        // The flags are stored on the rtmp thread and applied at once only inside a meeting;
        // otherwise enterMeeting applies them on entry.
        rtmpThread.post(new Runnable() {
            @Override
            public void run() {
                DebugLog.log(LOG_TAG, "SetVoice ns=" + ns + ", agc=" + agc + ", ec=" + ec);
                noiseSuppression = ns;
                autoGainControl = agc;
                echoCancellation = ec;
                if (myUserId != 0)
                    nSetVoice(noiseSuppression, autoGainControl, echoCancellation, 9, 18, 1);
            }
        });
    }

    //set speaker phone on

    public void setSpeakerphoneOn(boolean on) {
        // The flag is set on the caller's thread; the route is recomputed on the rtmp thread and
        // has effect only once myUserId is set, because focus is true.
        speakerphoneOn = on;
        rtmpThread.post(new Runnable() {
            @Override
            public void run() {
                updateAudioRoute(true);
            }
        });
    }

    //start audio

    public void publishAudio() {
        publishAudio(0);
    }

    /**
     * Queued only when presence has supplied a user id; the native call takes myUserId and
     * audioFormat.
     */
    public void publishAudio(int nDeviceIndex) {
        if (myUserId != 0) {
            rtmpThread.post(new Runnable() {
                @Override
                public void run() {
                    nPublishAudio(myUserId, audioFormat);
                }
            });
        }
    }

    //unpublish audio

    public void unpublishAudio() {
        if (myUserId != 0) {
            rtmpThread.post(new Runnable() {
                @Override
                public void run() {
                    nUnpublishAudio(myUserId);
                }
            });
        }
    }

    //play audio

    public void playAudio() {
        playAudio(0);
    }

    /**
     * In audio-only meetings the own user id is played instead of audioId.
     */
    public void playAudio(final int audioId) {
        rtmpThread.post(new Runnable() {
            @Override
            public void run() {
                nPlayAudio(audioOnly ? myUserId : audioId, audioOnly);
            }
        });
    }

    //unplay audio

    public void unplayAudio(final int audioId) {
        rtmpThread.post(new Runnable() {
            @Override
            public void run() {
                nUnplayAudio(audioId);
            }
        });
    }

    //start video

    public void publishVideo() {
        DebugLog.log(LOG_TAG, "publishVideo");
        // Publishes to the default stream rtmpBaseUrl/liveV<id>-0, built on the main thread; user
        // 7 gives .../liveV7-0.
        if (myUserId != 0) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    publishVideo(rtmpBaseUrl + "/liveV" + myUserId + "-0");
                }
            });
        }
    }

    /**
     * Creates the LocalVideo on first use, choosing the camera by cameraIndex when set or by the
     * front-camera flag, and sizing it by highResolution; an existing object keeps its settings.
     */
    public void publishVideo(final String streamName) {
        DebugLog.log(LOG_TAG, "publishVideo " + streamName);
        RtmpClientMgr.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (localVideo == null) {
                    localVideo = new LocalVideo(appContext, meetingListener);
                    if (cameraIndex >= 0)
                        localVideo.switchCamera(cameraIndex);
                    else
                        localVideo.setFrontCamera(mirrorVideo);
                    localVideo.setVideoParam(highResolution ?
                            HIGH_VIDEO_SIZE : LOW_VIDEO_SIZE,
                            highResolution ?
                                    HIGH_FRAME_RATE : LOW_FRAME_RATE);
                }
                localVideo.startPublish(streamName, false);
                // When LocalVideo does not carry the stream itself, the native layer is told
                // separately; myUserId is checked again there because an exit may have cleared it
                // since posting.
                if (!LocalVideo.audioEnabled) {
                    rtmpThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (myUserId != 0) {
                                nPublishVideo(myUserId);
                            }
                        }
                    });
                }
            }
        });
    }

    //stop video

    public void unpublishVideo() {
        // Stops the local publish and repeats publishVideo's native notification in reverse,
        // rechecking myUserId on the rtmp thread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (localVideo != null) {
                    localVideo.stopPublish();
                }
                if (!LocalVideo.audioEnabled) {
                    rtmpThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (myUserId != 0)
                                nUnpublishVideo(myUserId);
                        }
                    });
                }
            }
        });
    }

    /**
     * Reopens the camera of an existing LocalVideo and does nothing before one exists.
     */
    public void startPreview() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (localVideo != null) {
                    localVideo.reopenCamera();
                }
            }
        });
    }

    //stop camera

    public void stopPreview() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (localVideo != null) {
                    localVideo.stopCamera();
                }
            }
        });
    }

    //start watching video

    public void startVideo(final int nClientId, final SurfaceView srfDisplay, final float xPos, final float yPos,
                           final float wRatio, final float hRatio, final int zOrder, final boolean isFullScreen,
                           final int uid, final int size) {
        // Client id 0 shows the local camera in srfDisplay, creating a LocalVideo if needed and
        // re-applying the camera choice on every call. Any other id watches stream
        // liveV<id>-<size>, so id 12 with size 0 gives liveV12-0; when RemoteVideo is disabled the
        // native player draws into the returned layer handle, which is 0 if no slot was free.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (nClientId == 0) {
                    if (localVideo == null) {
                        localVideo = new LocalVideo(appContext, meetingListener);
                        localVideo.setVideoParam(highResolution ?
                                HIGH_VIDEO_SIZE : LOW_VIDEO_SIZE,
                                highResolution ?
                                        HIGH_FRAME_RATE : LOW_FRAME_RATE);

                    }
                    if (cameraIndex >= 0)
                        localVideo.switchCamera(cameraIndex);
                    else
                        localVideo.setFrontCamera(mirrorVideo);
                    localVideo.startWatching(srfDisplay, xPos, yPos, wRatio, hRatio,
                            zOrder, isFullScreen, uid);
                } else {
                    final long layerHandle = startWatch("liveV" + nClientId + "-" + size,
                            srfDisplay, xPos, yPos, wRatio, hRatio, zOrder, isFullScreen, uid, 0);
                    if (!RemoteVideo.enabled) {
                        rtmpThread.post(new Runnable() {
                            @Override
                            public void run() {
                                nPlayVideo(nClientId, layerHandle);
                            }
                        });
                    }
                }
            }
        });
    }

    //stop watching

    public void stopVideo(final int nClientId, final int size) {
        // Follows startVideo's three cases: local preview, a remote stream handled by RemoteVideo,
        // or native playback.
        if (nClientId == 0) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (localVideo != null) {
                        localVideo.stopWatching();
                    }
                }
            });
        } else if (RemoteVideo.enabled) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    stopWatch("liveV" + nClientId + "-" + size);
                }
            });
        } else {
            // Native playback is stopped on the rtmp queue first and only then is the view torn
            // down on the main thread, so the layer given to nPlayVideo outlives its native use.
            rtmpThread.post(new Runnable() {
                @Override
                public void run() {
                    nUnPlayVideo(nClientId);
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            stopWatch("liveV" + nClientId + "-" + size);
                        }
                    });
                }
            });
        }
    }

    //start watching thumbnail

    public void startVideoThumbnail(final int nClientId, final SurfaceView srfDisplay,
                                    final float xPos, final float yPos, final float wRatio, final float hRatio,
                                    final int uid) {
        // Thumbnails use the stream suffix -5000 and are ignored for client id 0.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (nClientId != 0) {
                    startWatch("liveV" + nClientId + "-5000",
                            srfDisplay, xPos, yPos, wRatio, hRatio, uid, false, 0, 0);
                }
            }
        });
    }
    //stop watching thumbnail

    public void stopVideoThumbnail(final int nClientId) {
        // Acts only while RemoteVideo is enabled.
        if (nClientId != 0) {
            if (RemoteVideo.enabled) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        stopWatch("liveV" + nClientId + "-5000");
                    }
                });
            }
        }
    }

    /**
     * Returns a snapshot only when called on the main thread for a watched stream, otherwise null;
     * isNormal picks suffix -0, else -5000.
     */
    public Bitmap getVideoSnapshot(int nClientId, boolean isNormal) {
        Bitmap ret = null;
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            String streamName = "liveV" + nClientId + (isNormal ? "-0" : "-5000");
            RemoteVideo rv = (RemoteVideo) remoteVideos.get(streamName);
            ret = rv == null ? null : rv.getSnapshot();
        }
        return ret;
    }

    //set video display rotation

    public void setDisplayRotation(final int rotation) {
        // Stored at once on the caller's thread; the local video is told on the main thread.
        displayRotation = rotation;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (localVideo != null) {
                    localVideo.applyRemoteRotation();
                }
            }
        });
    }

    //set mirror video

    public void setMirrorVideo(boolean on) {
        // mirrorVideo is the front-camera flag used for new LocalVideo objects while cameraIndex
        // is -1.
        final boolean localOn = on;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mirrorVideo = localOn;
                if (localVideo != null) {
                    localVideo.setFrontCamera(localOn);
                }
            }
        });
    }

    //switch camera

    public void setCameraIndex(final int index) {
        // Once set to 0 or more, index overrides mirrorVideo for new LocalVideo objects; a
        // negative value falls back to the front-camera flag.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                cameraIndex = index;
                if (localVideo != null) {
                    localVideo.switchCamera(index);
                }
            }
        });
    }

    //switch resolution

    public void setHighResolution(final boolean high) {
        // Applies the size and frame-rate pair for the chosen resolution to an existing LocalVideo
        // and remembers the choice for new ones.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                highResolution = high;
                if (localVideo != null) {
                    localVideo.setVideoParam(highResolution ?
                            HIGH_VIDEO_SIZE : LOW_VIDEO_SIZE,
                            highResolution ?
                                    HIGH_FRAME_RATE : LOW_FRAME_RATE);
                }
            }
        });
    }

    //set frame rate

    public void setVideoFrameRate(final int fps) {
        // fps is not stored, so a later setHighResolution or a newly created LocalVideo goes back
        // to the HIGH or LOW rate.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (localVideo != null) {
                    localVideo.setVideoParam(highResolution ?
                            HIGH_VIDEO_SIZE : LOW_VIDEO_SIZE, fps);
                }
            }
        });
    }

    //set client property

    public void setClientProperty(final String key, final Object value, final int type) {
        // Only String and Integer values are sent; other types are dropped without notice, and
        // type reaches the native call's third argument.
        rtmpThread.post(new Runnable() {
            @Override
            public void run() {
                if (value instanceof String) {
                    try {
                        nSetClientPropertyStr(key.getBytes("UTF-8"),
                                ((String) value).getBytes("UTF-8"), type);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (value instanceof Integer) {
                    try {
                        nSetClientPropertyInt(key.getBytes("UTF-8"), (Integer) value, type);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //call client function

    public void callClientFunction(final int nClientId, final String funcName, final Object jsonArgs) {
        // jsonArgs is sent as its toString text encoded in UTF-8, so any object whose string form
        // is JSON can be passed.
        rtmpThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    nCallClientFunction(nClientId, funcName.getBytes("UTF-8"),
                            jsonArgs.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //send message

    public void sendRemoteMsg(final boolean isServer, final Object json, final byte[] binInfo) {
        // json follows the same toString-to-UTF-8 rule; binInfo is passed through as given.
        rtmpThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    nRemoteMsg(isServer, json.toString().getBytes("UTF-8"), binInfo);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //call server function

    public void callServerFunction(final String funcName, final Object jsonArgs) {
        rtmpThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    nCallServerFunction(funcName.getBytes("UTF-8"),
                            jsonArgs.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //get supported image size

    public List<Camera.Size> getCameraSizes() {
        // Returns null off the main thread or before a LocalVideo exists.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (localVideo != null) {
                return localVideo.getPictureSizes();
            }
        }
        return null;
    }

    //take photo

    public void takePhoto(final int width, final int height) {
        // Exceptions from setPictureSize are logged and not passed to the caller.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (localVideo != null) {
                    try {
                        localVideo.setPictureSize(width, height);
                    } catch (Exception e) {
                        DebugLog.log(LOG_TAG, "Error take photo: " + e.getMessage());
                    }
                }
            }
        });
    }


    public int getDisplayRotation() {
        return displayRotation;
    }

    public List<Integer> getCameraFacings() {
        return cameraFacings;
    }

    /*------------------------------callback------------------------------*/

    public void onWarning(final int result) {
        // Posted to mainHandler even from the main thread, so the listener is called later rather
        // than inline; dropped before init.
        DebugLog.log(LOG_TAG, "onWarning " + result);
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    meetingListener.onWarning(result);
                }
            });
        }
    }

    /**
     * Parses liveV<uid>-<size>: liveV12-5000 gives uid 12 and size 5000, and liveV12- gives size
     * 0. Names without the prefix or a dash report uid -1 and size 0; a non-numeric part throws
     * NumberFormatException on the calling thread.
     */
    public void onVideoSizeChanged(String streamName, final int nWidth, final int nHeight) {
        DebugLog.log(LOG_TAG, "onVideoSizeChanged " + streamName + ":" + nWidth + "," + nHeight);
        if (mainHandler != null) {
            int uid = -1;
            int size = 0;
            int nPos = streamName.indexOf('-');
            if (streamName.startsWith("liveV") && nPos >= 0) {
                uid = Integer.valueOf(streamName.substring(5, nPos));
                if (nPos + 1 < streamName.length())
                    size = Integer.valueOf(streamName.substring(nPos + 1, streamName.length()));
            }
            final int nClientId = uid;
            final int intSize = size;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    meetingListener.onVideoSizeChanged(nClientId, intSize, nWidth, nHeight);

                }
            });
        }
    }

    /**
     * Text that is not a JSON object is logged and not delivered.
     */
    public void onRemoteMsg(final boolean isServer, final String json, final byte[] binInfo) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DebugLog.logDetail(LOG_TAG, "onRemoteMsg " + isServer + " " + json
                        + " bodysize=" + binInfo.length);
                try {
                    JSONObject j = new JSONObject(json);
                    meetingListener.onRemoteMsg(isServer, j, binInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Numbers in these server objects arrive as Double, so an m_MeetBuddyID of 12.0 becomes user
     * id 12; storing it here is what enables the publish and playback calls.
     */
    public void onPresenceEnabled(final Object result) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonResult = (JSONObject) result;
                    myUserId = ((Double) jsonResult.get("m_MeetBuddyID")).intValue();
                    meetingListener.onPresenceEnabled(jsonResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles a server invoke only while meetingState is 1 or 2. The text must be an object with
     * invoke holding functionName and parameters, whose first value is __index__value__1. Five
     * function names go to their own handlers and any other to onFunctionCall with the whole
     * parameter object. Returns Boolean true once parsed, false when ignored or on a JSON error.
     */
    public Object handleGenericServerAck(Object result) {
        boolean ret = false;
        if (meetingState != 0 && meetingState != 3)    //not during exit
        {
            if (result instanceof String) {
                try {
                    DebugLog.logDetail(LOG_TAG, "onGenericServerACK " + result);
                    JSONObject jo = new JSONObject((String) result);
                    jo = (JSONObject) jo.get("invoke");
                    String method = (String) jo.get("functionName");
                    JSONObject objParams = (JSONObject) jo.get("parameters");
                    Object param1 = null;
                    if (objParams != null)
                        param1 = objParams.get("__index__value__1");
                    if (method.equals("ClientFunc_EnablePresence"))
                        onPresenceEnabled(param1);
                    else if (method.equals("ClientFunc_UserInList"))
                        onUserInList(param1);
                    else if (method.equals("ClientFunc_UserIn"))
                        onUserIn(param1);
                    else if (method.equals("ClientFunc_UserOut"))
                        onUserOut(param1);
                    else if (method.equals("ClientFunc_ClientProperty"))
                        onClientProperty(param1);
                    else
                        onFunctionCall(method, objParams);
                    ret = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }


    /**
     * Each of these handlers casts the server value to the listener's type on the main thread.
     */
    public void onUserInList(final Object result) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                meetingListener.onUserInList((JSONArray) result);
            }
        });
    }

    public void onUserIn(final Object result) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                meetingListener.onUserIn((JSONObject) result);
            }
        });
    }

    public void onUserOut(final Object result) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The user id arrives as Double and is truncated to int.
                meetingListener.onUserOut(((Double) result).intValue());
            }
        });
    }

    public void onClientProperty(final Object result) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                meetingListener.onClientProperty((JSONObject) result);
            }
        });
    }

    /**
     * Delivers only when __index__value__1 is a Double, passed as int; values from index 2 up to
     * the object's key count are collected in order, skipping missing keys. With keys 1 to 3
     * holding 5.0, "a" and true, i runs 2..3 and the listener gets 5 and ["a", true].
     */
    public void onFunctionCall(final String name, final JSONObject args) {
        if (args != null && args instanceof JSONObject) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    JSONArray jsonArgs = new JSONArray();
                    Object param1 = null;
                    try {
                        if (args.has("__index__value__1"))
                            param1 = args.get("__index__value__1");
                        for (int i = 2; i <= args.length(); ++i) {
                            String key = "__index__value__" + i;
                            if (args.has(key))
                                jsonArgs.put(args.get(key));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (param1 != null && param1 instanceof Double)
                        meetingListener.onFunctionCall(name, ((Double) param1).intValue(), jsonArgs);
                }
            });
        }
    }

    /**
     * Builds the server message envelope: senderID is myUserId, so it is 0 before presence; id
     * falls back to method when strMsgID is empty, and the associated ids appear only when set. A
     * null message omits the body key, and an empty binary body is sent.
     */
    public void sendJsonMessage(String method, int receiverId, int userId, Object message, String strMsgID, String strAssociateID) {
        JSONObject jsonObjSend = new JSONObject();
        try {
            jsonObjSend.put("senderID", myUserId);
            jsonObjSend.put("toID", receiverId);
            jsonObjSend.put("name", method);
            if (message != null) {

                jsonObjSend.put("body", message);
            }

            if (userId != 0) {
                jsonObjSend.put(ASSOCIATED_USER_ID, userId);
            }
            if (strMsgID.isEmpty() == false) {
                jsonObjSend.put("id", strMsgID);
            } else {
                jsonObjSend.put("id", method);
            }
            if (strAssociateID.isEmpty() == false) {
                jsonObjSend.put("associatedMsgID", strAssociateID);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RtmpClientMgr.getInstance().sendRemoteMsg(true, jsonObjSend, new byte[0]);
    }

    /**
     * Same envelope as sendJsonMessage without a body key; the bytes travel as the binary part of
     * the message.
     */
    public void sendBinaryMessage(String method, int receiverId, int userId, byte[] message, String strMsgID, String strAssociateID) {
        JSONObject jsonObjSend = new JSONObject();
        try {
            jsonObjSend.put("senderID", myUserId);
            jsonObjSend.put("toID", receiverId);
            jsonObjSend.put("name", method);

            if (userId != 0) {
                jsonObjSend.put(ASSOCIATED_USER_ID, userId);
            }
            if (strMsgID.isEmpty() == false) {
                jsonObjSend.put("id", strMsgID);
            } else {
                jsonObjSend.put("id", method);
            }
            if (strAssociateID.isEmpty() == false) {
                jsonObjSend.put("associatedMsgID", strAssociateID);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RtmpClientMgr.getInstance().sendRemoteMsg(true, jsonObjSend, message);
    }

    /*------------------------------inner------------------------------*/

    private static BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        private Context receiverContext;
        private int profileState = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every matching broadcast, plug or Bluetooth, ends by recomputing the audio route on
            // the rtmp thread, which does nothing outside a meeting because focus is true.
            receiverContext = context;

            DebugLog.log(LOG_TAG, "BT connect changed!");
            if (intent.getAction().equals("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")) {
                profileState = intent.getIntExtra("android.bluetooth.profile.extra.STATE", android.bluetooth.BluetoothProfile.STATE_DISCONNECTED);
                logProfileState();
            } else if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
                DebugLog.log(LOG_TAG, "headset pluginout");
            }
            rtmpThread.post(new Runnable() {
                @Override
                public void run() {
                    RtmpClientMgr.getInstance().updateAudioRoute(true);
                }
            });
        }

        public void logProfileState() {
            if (profileState == android.bluetooth.BluetoothProfile.STATE_CONNECTED) {
                DebugLog.log(LOG_TAG, "BluetoothProfile.STATE_CONNECTED");
            } else if (profileState == 3) {    //BluetoothProfile.STATE_DISCONNECTING
                DebugLog.log(LOG_TAG, "BluetoothProfile.STATE_DISCONNECTING");
            } else {
                DebugLog.log(LOG_TAG, "BluetoothProfile.OTHER");
            }
        }
    };

    /**
     * Publishes to a given RTMP URL. With videoOn non-zero the local camera starts publishing
     * first and its result is passed to nPublishAV as withVideo; with 0, withVideo is 0.
     */
    public void startBroadcast(final String strURL, final int videoOn) {
        DebugLog.log(LOG_TAG, "startBroadCasting " + strURL);
        if (myUserId != 0) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    int result = 0;
                    if (videoOn != 0) {
                        if (localVideo == null) {
                            localVideo = new LocalVideo(appContext, meetingListener);
                            if (cameraIndex >= 0)
                                localVideo.switchCamera(cameraIndex);
                            else
                                localVideo.setFrontCamera(mirrorVideo);
                            localVideo.setVideoParam(highResolution ?
                                    HIGH_VIDEO_SIZE : LOW_VIDEO_SIZE,
                                    highResolution ?
                                            HIGH_FRAME_RATE : LOW_FRAME_RATE);
                        }
                        result = localVideo.startPublish(strURL, true);
                    }

                    final int finalResult = result;
                    rtmpThread.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String s = new String(strURL);
                                int n1 = s.indexOf("://");
                                if (n1 != -1) {
                                    s = s.substring(n1 + 3);
                                }
                                n1 = s.indexOf("/");
                                int n2 = s.lastIndexOf("/");
                                if (n1 > 0 && n2 > n1) {
                                    String strHost = s.substring(0, n1);
                                    String strApp = s.substring(n1 + 1, n2);
                                    String strStream = s.substring(n2 + 1);
                                    int nPort = 443;
                                    String[] hosts = strHost.split(":");
                                    if (hosts.length > 0) {
                                        strHost = hosts[0];
                                        if (hosts.length > 1) {
                                            nPort = Integer.parseInt(hosts[hosts.length - 1]);
                                        }
                                        DebugLog.log(LOG_TAG, strHost + ":" + nPort + ", app=" + strApp + ", stream=" + strStream);
                                        nPublishAV(strHost.getBytes("UTF-8"), nPort, strApp.getBytes("UTF-8"), strStream.getBytes("UTF-8"), finalResult);
                                    }
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Stops the local publish on the main thread before the native stop is queued.
     */
    public void stopBroadcast() {
        if (myUserId != 0) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (localVideo != null) {
                        localVideo.stopPublish();
                    }
                    rtmpThread.post(new Runnable() {
                        @Override
                        public void run() {
                            nUnPublishAV();
                        }
                    });
                }
            });
        }
    }

    /**
     * Parses the URL the same way as startBroadcast. With a surface the stream is shown full-frame
     * with PLAY_BUFFER_MS buffering; without one, layer handle 0 goes to nPlayAV.
     */
    public void startPlayback(final String strURL, final SurfaceView srfDisplay, final int uid) {
        if (myUserId != 0) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    String s = new String(strURL);
                    int n1 = s.indexOf("://");
                    if (n1 != -1) {
                        s = s.substring(n1 + 3);
                    }
                    n1 = s.indexOf("/");
                    int n2 = s.lastIndexOf("/");
                    if (n1 > 0 && n2 > n1) {
                        String strHost = s.substring(0, n1);
                        final String strApp = s.substring(n1 + 1, n2);
                        final String strStream = s.substring(n2 + 1);
                        int nPort = 443;
                        String[] hosts = strHost.split(":");
                        if (hosts.length > 0) {
                            strHost = hosts[0];
                            if (hosts.length > 1) {
                                nPort = Integer.parseInt(hosts[hosts.length - 1]);
                            }
                            DebugLog.log(LOG_TAG, strHost + ":" + nPort + ", app=" + strApp + ", stream=" + strStream);

                            long layerHandle = 0;
                            if (srfDisplay != null) {
                                watchedStream = strStream;
                                // This static switch also changes how startVideo and stopVideo
                                // treat remote streams on every later call.
                                RemoteVideo.enabled = false;
                                layerHandle = startWatch(strStream, srfDisplay, 0, 0, 1, 1, 0, false, uid, PLAY_BUFFER_MS);
                            }

                            final String finalHost = strHost;
                            final int finalPort = nPort;
                            final long finalLayerID = layerHandle;
                            rtmpThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        nPlayAV(finalHost.getBytes("UTF-8"), finalPort,
                                                strApp.getBytes("UTF-8"),
                                                strStream.getBytes("UTF-8"),
                                                finalLayerID, PLAY_BUFFER_MS);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Native playback stops first, then the watched view is torn down on the main thread.
     */
    public void stopPlayback() {
        if (myUserId != 0) {
            rtmpThread.post(new Runnable() {
                @Override
                public void run() {
                    nUnPlayAV();
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (watchedStream != null) {
                                stopWatch(watchedStream);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * nFrom 0 marks the exit as requested and leaves the decision to the listener; any other value
     * exits at once, using nFrom itself as the result code.
     */
    public void requestExit(final int nFrom, final int result) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (nFrom == 0) {
                    meetingState = 2;
                    meetingListener.onRequestExit(nFrom, result);
                } else {
                    exitMeetingInternal(nFrom);
                }
            }
        });
    }

    /**
     * Second half of an exit: native cleanup and the reset to normal audio mode run on the rtmp
     * queue, then the main thread records sessionEnded. Whichever half finishes last passes its
     * result to onExitMeeting.
     */
    public void finishCleanup(final int result) {
        rtmpThread.post(new Runnable() {
            @Override
            public void run() {
                nCleanup();
                if (audioManager != null) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                }
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        sessionEnded = true;
                        tryFinishExit(result);
                    }
                });
            }
        });
    }

    /**
     * Fires onExitMeeting once per exit: both flags are reset and meetingState returns to 0, which
     * lets enterMeeting run again.
     */
    private void tryFinishExit(final int result) {
        if (meetingState != 0 && exitPending && sessionEnded) {
            exitPending = false;
            sessionEnded = false;
            meetingState = 0;
            meetingListener.onExitMeeting(result);
        }
    }


    /**
     * With focus true it acts only inside a meeting. A connected Bluetooth headset gets call mode
     * and SCO with gain control and echo cancellation off. Otherwise SCO stops, the loudspeaker is
     * on only when requested and no wired headset is plugged in, and the stored gain and echo
     * settings apply only on the loudspeaker.
     */
    private void updateAudioRoute(boolean focus) {
        if (audioManager != null && (!focus || myUserId != 0)) {
            try {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()
                        && mBluetoothAdapter.getProfileConnectionState(android.bluetooth.BluetoothProfile.HEADSET)
                        == android.bluetooth.BluetoothProfile.STATE_CONNECTED) {
                    DebugLog.log(LOG_TAG, "Bluetooth on mode="
                            + audioManager.getMode());

                    if (audioManager.getMode() != AudioManager.MODE_IN_CALL) {
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                    }
                    audioManager.setBluetoothScoOn(true);
                    audioManager.startBluetoothSco();
                    nSetVoice(noiseSuppression, false, false, 9, 18, 1);
                    DebugLog.log(LOG_TAG, "startBluetoothSco ok");
                } else {
                    DebugLog.log(LOG_TAG, "Bluetooth off mode="
                            + audioManager.getMode());
                    audioManager.setBluetoothScoOn(false);
                    audioManager.setSpeakerphoneOn(!audioManager.isWiredHeadsetOn()
                            && speakerphoneOn ? true : false);
                    if (audioManager.isWiredHeadsetOn() || !speakerphoneOn) {
                        nSetVoice(noiseSuppression, false, false, 9, 18, 1);
                    } else {
                        nSetVoice(noiseSuppression, autoGainControl, echoCancellation, 9, 18, 1);
                    }
                    {
                        // Mode is chosen by device make: call mode always for one listed
                        // manufacturer, and for the three other listed brand or manufacturer names
                        // when the loudspeaker is off; communication mode everywhere else.
                        if ((!Build.BRAND.equalsIgnoreCase("google")
                                && !Build.MANUFACTURER.equalsIgnoreCase("huawei")
                                && !Build.MANUFACTURER.equalsIgnoreCase("samsung")
                                || speakerphoneOn)
                                && !Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                            if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            }
                        } else {
                            if (audioManager.getMode() != AudioManager.MODE_IN_CALL) {
                                audioManager.setMode(AudioManager.MODE_IN_CALL);
                            }
                        }
                    }
                    DebugLog.log(LOG_TAG, "setMode ok " + audioManager.getMode());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Keeps an existing stream's object and its original slot; a new object takes the given slot,
     * and the slot map is pointed at the result either way.
     */
    private RemoteVideo getOrCreateRemoteVideo(String streamName, int slot) {
        synchronized (remoteVideos) {
            RemoteVideo rv = (RemoteVideo) remoteVideos.get(streamName);
            if (rv == null) {
                rv = new RemoteVideo();
                rv.slot = slot;
                remoteVideos.put(streamName, rv);
            }
            videosBySlot.put(slot, rv);
            return rv;
        }
    }

    /**
     * Returns the handle from startReceiving, or 0 when all 10 slots are taken. A stream already
     * watched keeps its slot and is attached to the new view; a new one takes the next free slot.
     * The receive URL is rtmpBaseUrl + "/" + streamName, so enterMeeting must have set the base
     * first.
     */
    private long startWatch(final String streamName, SurfaceView srfDisplay, float xPos,
                            float yPos, float wRatio, float hRatio, int zOrder,
                            boolean isFullScreen, int uid, int bufLen) {
        long ret = 0;
        DebugLog.log(LOG_TAG, "StartWatch " + streamName);
        RemoteVideo rv = (RemoteVideo) remoteVideos.get(streamName);
        int slot;
        if (rv == null) {
            slot = acquireSlot();
            if (slot == 0)    //no free slot
                return ret;
            rv = getOrCreateRemoteVideo(streamName, slot);
            if (rv == null) {
                releaseSlot(slot);
                return ret;
            }
        } else {
            slot = rv.slot;
        }
        rv.attachView(srfDisplay, xPos, yPos, wRatio, hRatio, zOrder, isFullScreen, uid);
        ret = rv.startReceiving(rtmpBaseUrl + "/" + streamName, slot, bufLen, streamName);
        return ret;
    }

    /**
     * Returns the freed slot, or 0 if the stream was not watched; stopping, releasing and
     * unmapping all happen under the map's lock.
     */
    private int stopWatch(final String streamName) {
        int slot = 0;
        DebugLog.log(LOG_TAG, "StopWatch " + streamName);
        synchronized (remoteVideos) {
            RemoteVideo rv = (RemoteVideo) remoteVideos.get(streamName);
            if (rv == null) {
                return slot;
            }
            rv.stopReceiving();
            rv.release();
            slot = rv.slot;
            remoteVideos.remove(streamName);
            videosBySlot.remove(slot);
            releaseSlot(slot);
            return slot;
        }
    }

    /**
     * Slots come out in FIFO order, so after init the first watch gets 1; an empty pool returns 0.
     */
    private int acquireSlot() {
        return freeSlots.isEmpty() ? 0 : ((Integer) freeSlots.poll()).intValue();
    }

    /**
     * Out-of-range values, including the 0 "no slot" value, are not put back.
     */
    private void releaseSlot(int slot) {
        if (slot > 0 && slot <= maxVideoSlots)
            freeSlots.offer(new Integer(slot));
    }

    /**
     * Native entry points; every string argument is passed as a UTF-8 byte array encoded by the
     * callers in this class.
     */
    private native boolean nInit(Object context);

    private native void nEnterMeeting(byte[] host, int port, byte[] pwd, byte[] roomName,
                                      int mode, int userid, boolean enablePresence);

    private native void nExitMeeting(int result);

    private native boolean nCheckClientCode(byte[] strSerial, byte[] strCode);

    private native void nSetVoice(boolean ns, boolean agc, boolean ec, int agc_code, int ns_code, int streamrate);

    private native void nPublishAudio(int nDeviceIndex, int nDFormat);

    private native void nUnpublishAudio(int nDeviceID);

    private native void nPlayAudio(int nClientId, boolean isMobile);

    private native void nUnplayAudio(int nClientId);

    private native void nPublishVideo(int nDeviceID);

    private native void nUnpublishVideo(int nDeviceID);

    private native void nPlayVideo(int nClientId, long layerHandle);

    private native void nUnPlayVideo(int nClientId);

    private native void nCleanup();

    private native void nRemoteMsg(boolean toServer, byte[] strJson, byte[] binBody);

    private native void nSetClientPropertyStr(byte[] objKey, byte[] objValue, int nClientId);

    private native void nCallServerFunction(byte[] funcName, byte[] args);

    private native void nCallClientFunction(int nClientId, byte[] funcName, byte[] args);

    private native void nSetClientPropertyInt(byte[] objKey, int objValue, int nClientId);

    private native void nPublishAV(byte[] strHost, int nPort, byte[] strApp, byte[] strStream, int withVideo);

    private native void nUnPublishAV();

    private native void nPlayAV(byte[] strHost, int nPort, byte[] strApp, byte[] strStream, long layerHandle, int bufLen);

    private native void nUnPlayAV();

    /**
     * HTTP endpoint URLs, all rebuilt together by setServerAddress.
     */
    private String serverAddress = "";
    public String apiPath = "/ClientAPI/";
    public String configUrl = "";
    public String checkMeetingUrl = "";
    public String meetingUrl = "";
    public String chairmanUrl = "";
    public String delFileUrl = "";
    public String getFileUrl = "";

    private void setServerAddress(String strServerAddressIn) {
        String tempAddress = strServerAddressIn;
        Log.e(LOG_TAG, "meetingmgr setWebHttpServerAddress=" + tempAddress);
        if (tempAddress.startsWith("http://")) {
            serverAddress = tempAddress;
        } else {
            serverAddress = "http://" + tempAddress;
        }

        checkMeetingUrl = serverAddress + apiPath + "checkmeeting";

        configUrl = serverAddress + apiPath + "getconfig";
        Log.e(LOG_TAG, "setWebHttpServerAddress webconfig=" + configUrl);
        meetingUrl = serverAddress + apiPath + "getmeeting";
        chairmanUrl = serverAddress + apiPath + "requestchairman";
        delFileUrl = serverAddress + apiPath + "delmeetingfile";
        getFileUrl = serverAddress + apiPath + "getmeetingfile";
    }

    private String getServerAddress() {
        return serverAddress;
    }

    /**
     * Posts serial, optional password and instflag to checkMeetingUrl from the worker thread.
     * Result 0 gives success with the meeting's serial and meetingtype and the whole response as
     * jsonInfo; the login password passed on is always empty here. A non-zero result goes to
     * onFailure, and unparsable text or an HTTP failure gives -1. Callbacks run on the UI thread.
     */
    private void startMeetingCheck(final String serial, final String strPwd,
                                   final Object objCookie, final MeetingCheckCallback callback) {
        ThreadHelper.worker.post(new Runnable() {

            @Override
            public void run() {
                if (objCookie != null && objCookie instanceof CookieStore) {
                    httpClient.setCookieStore((CookieStore) objCookie);
                }
                String url = checkMeetingUrl;

                com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
                params.put("serial", serial);
                if (strPwd != null) {
                    params.put("password", strPwd);
                }

                // instflag is 1 when the serial starts with 'u' or 'g', else 0; the serial must be
                // non-empty for charAt(0).
                int nLen = serial.charAt(0);
                int nInstance = 0;
                if (nLen == 'u' || nLen == 'g') {
                    nInstance = 1;
                }
                params.put("instflag", "" + nInstance);

                params.toString();

                Log.e(LOG_TAG, "checkmeeting url=" + url);
                httpClient.post(url, params,
                        new com.loopj.android.http.AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String content) {
                                try {
                                    JSONObject json = new JSONObject(content);

                                    final int nResult = json.getInt("result");
                                    final int nMeetingRole = json.optInt("meetingrole");
                                    String strPwdLogin = "";
                                    String strMeetingId = "";
                                    int nMeetingType = 0;
                                    JSONObject jsonMeeting = null;
                                    if (nResult == 0) { //check meeting id ok
                                        jsonMeeting = json.getJSONObject("meeting");
                                        strMeetingId = jsonMeeting.optString("serial");
                                        nMeetingType = jsonMeeting.optInt("meetingtype");
                                    }
                                    final String strReturnID = strMeetingId;
                                    final int nMeetType = nMeetingType;
                                    final JSONObject jsonInfo = json;

                                    ThreadHelper.runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (nResult == 0) {
                                                Log.e(LOG_TAG, "checkmeeting complete success**************");
                                                callback.onSuccess(strReturnID, strPwdLogin, nMeetingRole, nMeetType, jsonInfo);
                                            } else {
                                                Log.e(LOG_TAG, "checkmeeting complete success errorcode=" + nResult);
                                                callback.onFailure(nResult);
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                    ThreadHelper.runOnUiThread(new Runnable() {
                                        public void run() {
                                            Log.e(LOG_TAG, "checkmeeting complete exception***");
                                            callback.onFailure(-1);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(final Throwable error, String content) {
                                ThreadHelper.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Log.e(LOG_TAG, "checkmeeting complete falied***");
                                        callback.onFailure(-1);
                                    }
                                });
                            }
                        }
                );

            }
        });

    }

    /**
     * Variant of startMeetingCheck that also sends domain, userid and a password digest: the hash
     * of the password hash joined with the hash of the lower-cased user name. On success it
     * returns confuserpwd as the login password and passes only the meeting object as jsonInfo.
     */
    private void doCheckMeeting(final String domain, final String userName,
                                final int nuserId, final String strUserPwd, final String serial,
                                final String strPwd, final MeetingCheckCallback callback) {
        ThreadHelper.worker.post(new Runnable() {

            @Override
            public void run() {
                String url = checkMeetingUrl;

                com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
                params.put("domain", domain);

                params.put("userid", nuserId + "");
                final String strPwdHash = ThreadHelper.hash(strUserPwd);
                final String strNameHash = ThreadHelper.hash(userName.toLowerCase());
                params.put("userpwd", ThreadHelper.hash(strPwdHash + strNameHash));
                {
                    params.put("serial", serial);
                    if (strPwd != null) {
                        params.put("password", strPwd);
                    }
                }

                int nLen = serial.charAt(0);
                int nInstance = 0;
                if (nLen == 'u' || nLen == 'g') {
                    nInstance = 1;
                }
                params.put("instflag", "" + nInstance);

                params.toString();

                Log.e(LOG_TAG, "checkmeeting url=" + url);
                httpClient.post(url, params,
                        new com.loopj.android.http.AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String content) {
                                try {
                                    JSONObject json = new JSONObject(content);

                                    final int nResult = json.getInt("result");
                                    final int nMeetingRole = json.optInt("meetingrole");
                                    String strPwdLogin = "";
                                    String strMeetingId = "";
                                    int nMeetingType = 0;
                                    JSONObject jsonMeeting = null;
                                    if (nResult == 0) { //check meeting id ok
                                        jsonMeeting = json.getJSONObject("meeting");
                                        if (jsonMeeting.isNull("confuserpwd") == false) {
                                            strPwdLogin = jsonMeeting.getString("confuserpwd");
                                        }
                                        if (jsonMeeting.isNull("serial") == false) {
                                            strMeetingId = jsonMeeting.getString("serial");
                                        }

                                        nMeetingType = jsonMeeting.optInt("meetingtype");
                                    }
                                    final String strReturnID = strMeetingId;
                                    final String strReturnPwd = strPwdLogin;
                                    final int nMeetType = nMeetingType;
                                    final JSONObject jsonInfo = jsonMeeting;

                                    ThreadHelper.runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (nResult == 0) {
                                                Log.e(LOG_TAG, "checkmeeting complete success**************");
                                                callback.onSuccess(strReturnID, strReturnPwd, nMeetingRole, nMeetType, jsonInfo);
                                            } else {
                                                Log.e(LOG_TAG, "checkmeeting complete success errorcode=" + nResult);
                                                callback.onFailure(nResult);
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                    ThreadHelper.runOnUiThread(new Runnable() {
                                        public void run() {
                                            Log.e(LOG_TAG, "checkmeeting complete exception***");
                                            callback.onFailure(-1);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(final Throwable error, String content) {
                                ThreadHelper.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Log.e(LOG_TAG, "checkmeeting complete falied***");
                                        callback.onFailure(-1);
                                    }
                                });
                            }
                        }
                );

            }
        });

    }

    /**
     * Posts to configUrl without parameters; on success the config is applied on the UI thread and
     * callback.onSuccess follows whatever applyMeetingConfig returns. An HTTP failure reports
     * 4104.
     */
    private void fetchMeetingConfig(final MeetingConfigCallback callback) {
        ThreadHelper.worker.post(new Runnable() {

            @Override
            public void run() {
                String url = configUrl;
                Log.e(LOG_TAG, "getmeetingconfig url=" + url);
                httpClient.post(url, null,
                        new com.loopj.android.http.AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(final String content) {
                                Log.e(LOG_TAG, "getmeetingconfig end1**********************");

                                try {
                                    ThreadHelper.runOnUiThread(new Runnable() {
                                        public void run() {
                                            applyMeetingConfig(content);
                                            callback.onSuccess();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(LOG_TAG, "getmeetingconfig end2**********************");
                                    callback.onFailure(4104);
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                Log.e(LOG_TAG, "getmeetingconfig end3*************************");
                                callback.onFailure(4104);
                            }
                        }
                );

            }
        });
    }

    /**
     * Copies server addresses into the statics. An empty or missing IP falls back to the host part
     * of serverAddress, an empty port keeps its previous value (443 by default), and the document
     * server falls back to the full server address. Returns false only if the text is not a JSON
     * object, leaving earlier values in place.
     */
    private boolean applyMeetingConfig(String strConfig) {
        boolean bRet = false;
        try {
            JSONObject json = new JSONObject(strConfig);

            String strDocServer = json.optString("DocConvertServerAddr");
            String strMediaServer = json.optString("MediaServerIP");
            String strMediaInstName = json.optString("MediaServerInstName");
            String strMediaServerPort = json.optString("MediaServerPort");
            String strSignalIP = json.optString("signalserver");
            String strSignalPort = json.optString("signalserverport");
            String strMediaIP = json.optString("livemediaserver");
            String strMediaPort = json.optString("livemediaport");
            if (strDocServer != null && strDocServer.isEmpty() == false)//not null
            {
                docServerAddr = strDocServer;
            } else {
                docServerAddr = getServerAddress();
            }
            String currentServerAddress = getServerAddress();
            if (currentServerAddress.startsWith("http://")) {
                currentServerAddress = currentServerAddress.toString().substring(7);
            } else {
                currentServerAddress = currentServerAddress.toString();
            }
            if (currentServerAddress.contains(":")) {
                currentServerAddress = currentServerAddress.substring(0, currentServerAddress.indexOf(":"));
            }

            if (strMediaInstName != null && strMediaInstName.isEmpty() == false)//not null
            {
                mediaInstanceName = strMediaInstName;
            }

            if (strMediaServer != null && strMediaServer.isEmpty() == false)//not null
            {
                mediaServerIp = strMediaServer;
            } else {
                mediaServerIp = currentServerAddress;
            }
            if (strMediaServerPort != null && strMediaServerPort.isEmpty() == false)//not null
            {
                mediaServerPort = strMediaServerPort.trim();
            }

            if (strSignalIP != null && strSignalIP.isEmpty() == false) {
                liveSignalIp = strSignalIP;
            } else {
                liveSignalIp = currentServerAddress;
            }
            if (strSignalPort != null && strSignalPort.isEmpty() == false) {
                liveSignalPort = strSignalPort.trim();
            }
            if (strMediaIP != null && strMediaIP.isEmpty() == false) {
                liveMediaIp = strMediaIP;
            } else {
                liveMediaIp = currentServerAddress;
            }
            if (strMediaPort != null && strMediaPort.isEmpty() == false) {
                liveMediaPort = strMediaPort.trim();
            }
            bRet = true;
            Log.d(LOG_TAG, "strDocServer=" + docServerAddr);
            Log.d(LOG_TAG, "strMediaServer=" + mediaServerIp);
            Log.d(LOG_TAG, "strMediaInstName=" + strMediaInstName);
            Log.d(LOG_TAG, "strMediaServerPort=" + mediaServerPort);
            Log.d(LOG_TAG, "getWebHttpServerAddress=" + getServerAddress());
            Log.d(LOG_TAG, "LIVE_SIGNAL_IP=" + liveSignalIp);
            Log.d(LOG_TAG, "LIVE_SIGNAL_PORT=" + liveSignalPort);
            Log.d(LOG_TAG, "LIVE_MEDIA_IP=" + liveMediaIp);
            Log.d(LOG_TAG, "LIVE_MEDIA_PORT=" + liveMediaPort);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Static server settings filled by applyMeetingConfig and read by checkAndStartMeeting; ports
     * are kept as strings defaulting to 443.
     */
    public static String liveSignalIp = "";
    public static String liveSignalPort = "443";
    public static String liveMediaIp = "";
    public static String liveMediaPort = "443";
    public static String liveAppName = "live";


    public static String docServerAddr = "";

    public static String mediaServerIp = "";
    public static String mediaInstanceName = "";
    public static String mediaServerPort = "443";

    /**
     * One shared HTTP client for every request; a cookie store installed by startMeetingCheck
     * stays in place for all later requests.
     */
    static com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();

}
