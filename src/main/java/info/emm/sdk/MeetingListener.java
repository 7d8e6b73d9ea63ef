/*
 * Declares the meeting events an app handles, on top of the camera callbacks inherited from
 * VideoCallback. An implementer must supply all of them, including the two inherited ones.
 */
package info.emm.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

/** What a meeting tells the app, on the main thread. */
public interface MeetingListener extends VideoCallback {
    void onWarning(int code);

    void onVideoSizeChanged(int clientId, int size, int width, int height);

    void onRemoteMsg(boolean fromServer, JSONObject message, byte[] body);

    void onPresenceEnabled(JSONObject me);

    void onUserInList(JSONArray users);

    void onUserIn(JSONObject user);

    void onUserOut(int userId);

    void onClientProperty(JSONObject property);

    void onFunctionCall(String name, int clientId, JSONArray args);

    void onRequestExit(int from, int result);

    void onExitMeeting(int result);
}
