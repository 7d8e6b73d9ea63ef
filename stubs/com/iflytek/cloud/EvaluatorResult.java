// Stand-in for iFlytek MSC's EvaluatorResult (not served by any registry): one ISE XML result.
package com.iflytek.cloud;

public class EvaluatorResult {
    private final String result;

    EvaluatorResult(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }
}
