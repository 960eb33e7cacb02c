/*
 * Fixed pairs of numeric code and message that SDK callbacks report on failure; valueOfCode maps a
 * number back to its constant.
 */
package com.belvilio.sdk.data;

/**
 * The SDK's error answers: a code and its message.
 */
public enum ErrorCodes {
    /**
     * Codes run from 1001 to 1011 without gaps; valueOfCode returns the first match, so a new
     * constant needs a code no other constant uses.
     */
    ACTIVITY_NULL(1001, "activity is null"),
    SPLASH_BITMAP_FAILED(1002, "splash bitmap failed"),
    PERMISSION_DENIED(1003, "permission denied"),
    NETWORK_FAILED(1004, "network request failed"),
    TRANSLATE_FAILED(1005, "translate failed"),
    SHARE_FILE_FAILED(1006, "share file is missing or unreadable"),
    SHARE_CONTENT_EMPTY(1007, "nothing to share"),
    PAY_UNPAID(1008, "payment not completed"),
    PRODUCTS_NOT_FOUND(1009, "no product found"),
    WECHAT_NOT_INSTALLED(1010, "WeChat is not installed"),
    WECHAT_SEND_FAILED(1011, "WeChat request failed");

    private final int code;
    private final String message;

    ErrorCodes(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Linear search over every constant; a code no constant carries, for example 999, returns
     * null, so callers must check before using the result.
     */
    public static ErrorCodes valueOfCode(int code) {
        for (ErrorCodes errorCodes : values()) {
            if (errorCodes.code == code) {
                return errorCodes;
            }
        }
        return null;
    }
}
