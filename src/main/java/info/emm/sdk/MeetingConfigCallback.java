package info.emm.sdk;

/** Result of fetching the meeting servers' configuration (ClientAPI/getconfig). */
public interface MeetingConfigCallback {
    void onSuccess();

    void onFailure(int code);
}
