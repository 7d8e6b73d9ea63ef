// Stand-in for the Aliyun NLS SDK's SpeechTranscriberWithRecorderCallback (not served by any registry): the
// transcription callbacks; the String is the server message as JSON ({header:{status,...}, payload:{...}}).
package com.alibaba.idst.util;

public interface SpeechTranscriberWithRecorderCallback {
    void onTranscriptionStarted(String message, int code);

    void onTaskFailed(String message, int code);

    void onTranscriptionResultChanged(String message, int code);

    void onSentenceBegin(String message, int code);

    void onSentenceEnd(String message, int code);

    void onTranscriptionCompleted(String message, int code);

    void onChannelClosed(String message, int code);

    void onVoiceData(byte[] data, int length);

    void onVoiceVolume(int volume);
}
