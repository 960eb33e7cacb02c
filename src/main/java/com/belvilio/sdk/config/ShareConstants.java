/*
 * Constants for building the invite share link: the page it points to and a default share-type
 * query parameter.
 */
package com.belvilio.sdk.config;

public class ShareConstants {
    /**
     * buildInviteShareLink replaces the word "native" with the share type.
     */
    public static final String SHARE_TYPE_PARAM = "share_type=native";
    public static final String INVITE_SHARE_URL = "https://h5game.example/invite/index.html";
}
