/*
 * Immutable pair of HTTP success and body, which NetUtil builds for every request, failed ones
 * included.
 */
package com.belvilio.rely.entity.data;

/**
 * What the server answered: whether it answered with HTTP 200, and the raw body ("" when none).
 */
public class ResponseData {
    private final boolean success;
    private final String rawResponse;

    public ResponseData(boolean success, String rawResponse) {
        this.success = success;
        // null becomes an empty string, so callers can parse the body without a null check.
        this.rawResponse = rawResponse == null ? "" : rawResponse;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getRawResponse() {
        return rawResponse;
    }
}
