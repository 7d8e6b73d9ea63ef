/*
 * Reports the start outcome either as the meeting's JSON on success or as an integer code on
 * failure.
 */
package info.emm.sdk;

import org.json.JSONObject;

/** Result of RtmpClientMgr.checkAndStartMeeting. */
public interface StartMeetingCallback {
    void onSuccess(JSONObject meeting);

    void onFailure(int code);
}
