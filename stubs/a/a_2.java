// Stand-in for the weiyicloud live-class SDK's client under its obfuscated name a.a_2: keeps what it is given; joining
// hands on to info.emm.sdk.RtmpClientMgr, which checks the room (set at init) on the meeting web server and enters it
// (its native media part is a device): on success the joined user's id becomes the own peer id (static a) and the
// listener hears c(id), else b(id); each user's video is kept bound to the view it is played in.
package a;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import info.emm.sdk.RtmpClientMgr;
import info.emm.sdk.StartMeetingCallback;
import info.emm.sdk.VideoView;

public class a_2 {
    public static int a;
    private static final a_2 INSTANCE = new a_2();
    public final Map<Integer, VideoView> videos = new HashMap<>();
    public b_2 listener;
    public c whiteBoard;
    public Context context;
    public String room, webServer, host, nickname, meetingId, password;
    public int port, role;
    public boolean autoQuality, autoReconnect;

    public static a_2 a() { return INSTANCE; }

    public void a(c whiteBoard) { this.whiteBoard = whiteBoard; }
    public void a(b_2 listener) { this.listener = listener; }

    public void a(String key, Context context, String room, String clientCode, boolean log) {
        this.context = context;
        this.room = room;
    }

    public void a(String webServer) { this.webServer = webServer; }

    public void a(String host, int port, String nickname, String meetingId, String password, final int userId, int role, Map<String, Object> extra) {
        this.host = host;
        this.port = port;
        this.nickname = nickname;
        this.meetingId = meetingId;
        this.password = password;
        this.role = role;
        RtmpClientMgr.getInstance().checkAndStartMeeting(host, port, password, room, password, 0, role, extra, new StartMeetingCallback() {
            @Override
            public void onSuccess(JSONObject meeting) {
                a = userId;
                listener.c(userId);
            }

            @Override
            public void onFailure(int code) {
                listener.b(userId);
            }
        });
    }

    public void f(int who) { videos.remove(who); }

    public void a(int who, boolean play, VideoView view, float left, float top, float right, float bottom, int zOrder,
                  boolean mirror, int quality, int layer) {
        videos.put(who, view);
    }

    public void a(boolean on) { autoQuality = on; }
    public void b(boolean on) { autoReconnect = on; }
}
