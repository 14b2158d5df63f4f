// Stand-in for iFlytek's com.iflytek.cloud.RecognizerResult (the speech SDK is not served): the JSON
// text of one result segment.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
