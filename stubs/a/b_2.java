// Stand-in for the weiyicloud live-class SDK's client listener under its obfuscated name a.b_2.
package a;

import android.hardware.Camera;

import org.json.JSONObject;

public interface b_2 {
    void a(Camera camera);
    void a();
    void a(int type);
    void b();
    void a(int delay, int lost);
    void a(String id, int width, int height, String streamType, String length, Object data);
    void b(String id, int width, int height, String streamType, String length, Object data);
    void a(boolean beClosed, byte[] resolution);
    void a(Camera camera, boolean halfCameraH264, int secondCameraH264);
    void b(int delay, int lost);
    void a(boolean hasVideo, boolean speedOk);
    void c(int who);
    void b(int who);
    void a(boolean allow);
    void a(int who, boolean isVideo);
    void c(int delay, int lost);
    void a(info.emm.a.c quitData);
    void a(int who, int type, String msg, JSONObject data);
}
