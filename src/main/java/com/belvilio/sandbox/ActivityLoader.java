/*
 * Turns the "activity" array from SdkCheckData into ActivityDetail records. Each JSON object
 * supplies a name, an exported flag and the int manifest attributes, and missing keys take the
 * org.json defaults: an empty name, false and 0. The second constructor fills the same record from
 * an installed ActivityInfo, so one type holds values from either source.
 */
package com.belvilio.sandbox;

import android.content.Context;
import android.content.pm.ActivityInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ActivityLoader {
    private final Context context;

    public ActivityLoader(Context context) {
        this.context = context;
    }

    public List<ActivityDetail> load() {
        List<ActivityDetail> list = new ArrayList<>();
        JSONArray array = SdkCheckData.read(context, "activity");
        for (int i = 0; i < array.length(); i++) {
            // Every element must be an object. A non-object element gives null here, and the reads
            // on the next line then throw.
            JSONObject item = array.optJSONObject(i);
            list.add(new ActivityDetail(item.optString("name"), item.optBoolean("exported"), item.optInt("screenOrientation"),
                    item.optInt("configChanges"), item.optInt("theme"), item.optInt("launchMode"), item.optInt("softInputMode")));
        }
        return list;
    }

    public static class ActivityDetail {
        public final String name;
        public final boolean exported;
        public final int screenOrientation;
        /**
         * configChanges and softInputMode keep the platform's bit masks unchanged, and theme keeps
         * the resource id.
         */
        public final int configChanges;
        public final int theme;
        public final int launchMode;
        public final int softInputMode;

        public ActivityDetail(String name, boolean exported, int screenOrientation, int configChanges, int theme, int launchMode, int softInputMode) {
            this.name = name;
            this.exported = exported;
            this.screenOrientation = screenOrientation;
            this.configChanges = configChanges;
            this.theme = theme;
            this.launchMode = launchMode;
            this.softInputMode = softInputMode;
        }

        /**
         * The ActivityInfo fields map one to one onto the JSON fields read by load.
         */
        public ActivityDetail(ActivityInfo info) {
            this(info.name, info.exported, info.screenOrientation, info.configChanges, info.theme, info.launchMode, info.softInputMode);
        }
    }
}
