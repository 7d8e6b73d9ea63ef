// Stand-in for the Aliyun NLS SDK's NlsClient (not served by any registry): makes transcribers.
package com.alibaba.idst.util;

public class NlsClient {
    public SpeechTranscriberWithRecorder createTranscriberWithRecorder(SpeechTranscriberWithRecorderCallback callback) {
        return new SpeechTranscriberWithRecorder(callback);
    }

    public void release() {
    }
}
