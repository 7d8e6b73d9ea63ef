// Stand-in for iFlytek MSC's SpeechError (not served by any registry): an error code and its description.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int code;

    SpeechError(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
