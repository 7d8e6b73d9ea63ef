/*
 * Receives one remote stream on a worker thread and feeds it to a native decoder. startReceiving
 * creates the decoder handle once and starts RecvThread. The thread repeatedly opens a native
 * receiver, pulls packets, decodes them, tracks downlink bandwidth and reports size changes
 * through RtmpClientMgr. When a session ends while still running, it raises warning 4 and
 * reconnects. stopReceiving joins the worker before freeing the decoder.
 */
package info.emm.sdk;

import android.util.Log;

public class RemoteVideo extends BaseVideo {

    /**
     * When false, startReceiving creates the decoder but starts no receive thread.
     */
    public static boolean enabled = true;
    /**
     * 0 means not started; repeated starts return the existing handle.
     */
    public long handle = 0;
    private String address;
    private String streamName;
    private int downBandwidth = 0;
    private RecvThread recvThread = null;

    /**
     * 开始接收
     *
     * @param address      视频地址
     * @param stream       视频名称
     * @return handle 视频句柄
     */
    public long startReceiving(String address, int port, long codecOptions, String stream) {

        Log.i(LOG_TAG, "RemoteVideo::Start " + address + ", " + port);
        if (handle != 0)
            return handle;

        this.address = address;
        this.port = port;
        streamName = stream;

        handle = StartDecoding(false, decodeTarget, codecOptions);

        if (enabled) {
            recvThread = new RecvThread();
            recvThread.start();
        }

        return handle;
    }

    /**
     * 停止接收
     */
    public void stopReceiving() {
        // stop() only clears a flag and does not wait, so the worker is joined here before the
        // decoder is stopped and handle set to 0.
        if (recvThread != null) {
            recvThread.stop();
            Thread worker = recvThread.worker;
            // Skipping the current thread avoids a self-join if stop is called from the worker; an
            // interrupt is remembered, the join retried and the flag restored afterwards.
            if (worker != null && worker != Thread.currentThread()) {
                boolean interrupted = false;
                while (worker.isAlive()) {
                    try {
                        worker.join();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
                if (interrupted)
                    Thread.currentThread().interrupt();
            }
            recvThread = null;
        }
        StopDecoding(handle);
        handle = 0;
        Log.i(LOG_TAG, "RemoteVideo::Stop " + address);
    }

    /**
     * 获取下行带宽
     */
    public int getDownBandwidth() {
        return downBandwidth;
    }

    public class RecvThread implements Runnable {

        private Thread worker;
        private volatile boolean running = true;

        public void start() {
            running = true;
            worker = new Thread(this);
            worker.start();
        }

        public void stop() {
            running = false;
        }

        public void run() {

            Log.i(LOG_TAG, "##RecvThread run....");
            // Each pass is one receive session; a failed StartRecv ends the thread for good.
            while (true == running) {
                long pRecver = StartRecv(address.toCharArray());
                if (pRecver == 0) {
                    Log.e(LOG_TAG, "##RecvThread StartRecv failed");
                    return;
                }
                Log.i(LOG_TAG, "##RecvStarted....");

                int width = 0, height = 0;
                while (true == running) {
                    byte[] recvData = null;
                    try {
                        recvData = RecvData(pRecver);
                        // Written by the worker and read by getDownBandwidth; below 80, warning 3
                        // fires for every packet.
                        downBandwidth = GetDownBandWidth(pRecver);
                        if (downBandwidth < 80 && true == running)
                            RtmpClientMgr.getInstance().onWarning(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A null packet ends the session and leads to a reconnect while running.
                    if (false == running || null == recvData) {
                        break;
                    }
                    // Packets of 5 bytes or fewer are skipped.
                    if( recvData.length > 5 ) {
                      Decode(handle, recvData);

                      // Integer objects are passed for the native side to fill before they are
                      // read back.
                      Integer videoWidth = new Integer(0), videoHeight = new Integer(0);

                      GetVideoSize(handle, videoWidth, videoHeight);

                      int w = videoWidth;
                      int h = videoHeight;

                      // Only non-zero sizes that differ are reported; width and height restart at
                      // 0 each session, so a reconnect reports again.
                      if (w != 0 && h != 0 && (w != width || h != height)) {
                          width = w;
                          height = h;
                          RtmpClientMgr.getInstance().onVideoSizeChanged(streamName, w, h);
                      }
                    }
                }
                StopRecv(pRecver);
                Log.i(LOG_TAG, "##RecvStopped....");
                if (true == running) {

                    RtmpClientMgr.getInstance().onWarning(4);
                }
            }

            Log.i(LOG_TAG, "##RecvThread end...." + address);
        }
    }

    /******************************************************************************************************
     * JNI
     */
    private native void Decode(long handle, byte[] data);

    private native long StartRecv(char[] address);

    private native byte[] RecvData(long lRcver);

    private native void StopRecv(long pRecver);

    private native int GetDownBandWidth(long pRcver);

    private native long StartDecoding(boolean vlcMediaPlayer, Object decodeTarget, long codecOptions);

    private native void StopDecoding(long pMediaPlayerInstance);

    private native void GetVideoSize(long lMediaPlayerInstance, Integer lWidth, Integer lHeight);
}
