/*
 * Parses the hotfix check answer into a state, plus the version, URL and token of the hotfix.
 * Missing fields and bad JSON fall back to 0 and empty strings.
 */
package com.belvilio.rely.entity.data;

import org.json.JSONObject;

/**
 * The hotfix version answer: state 1 a newer hotfix, 2 roll back, 0 anything else.
 */
public class HotfixResponseData {
    private int state = 0;
    private String targetVersion = "";
    private String hotfixUrl = "";
    private String hotfixToken = "";

    public HotfixResponseData(String raw) {
        try {
            JSONObject json = new JSONObject(raw);
            int answered = json.optInt("state", 0);
            // Any other value, such as 3 or -1, leaves state at 0, so callers only ever see 0, 1
            // or 2.
            if (answered == 1 || answered == 2) {
                state = answered;
            }
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                targetVersion = data.optString("version", "");
                hotfixUrl = data.optString("url", "");
                hotfixToken = data.optString("token", "");
            }
        } catch (Exception e) {
            // Only the JSONObject constructor throws here, before any field is set. A body that is
            // not JSON therefore leaves all four fields at their defaults.
            state = 0;
        }
    }

    public int getState() {
        return state;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public String getHotfixUrl() {
        return hotfixUrl;
    }

    public String getHotfixToken() {
        return hotfixToken;
    }
}
