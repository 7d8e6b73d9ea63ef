package info.emm.sdk;

import org.json.JSONObject;

/** Result of the meeting check (ClientAPI/checkmeeting). */
public interface MeetingCheckCallback {
    void onSuccess(String serial, String password, int meetingRole, int meetingType, JSONObject info);

    void onFailure(int code);
}
