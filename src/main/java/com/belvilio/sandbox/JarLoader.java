/*
 * Turns SdkCheckData's "jar" array into JarDetail records, each holding a jar name and the class
 * names listed for it.
 */
package com.belvilio.sandbox;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JarLoader {
    private final Context context;

    public JarLoader(Context context) {
        this.context = context;
    }

    public List<JarDetail> load() {
        List<JarDetail> list = new ArrayList<>();
        JSONArray array = SdkCheckData.read(context, "jar");
        for (int i = 0; i < array.length(); i++) {
            JSONObject jar = array.optJSONObject(i);
            JSONArray classes = jar.optJSONArray("classNames");
            // A missing classNames array gives an empty array, not null, so callers can loop over
            // it without a check.
            String[] classNames = new String[classes == null ? 0 : classes.length()];
            for (int j = 0; j < classNames.length; j++) {
                // optString turns a non-string element into its text: the number 5 becomes "5".
                classNames[j] = classes.optString(j);
            }
            list.add(new JarDetail(jar.optString("name"), classNames));
        }
        return list;
    }

    public static class JarDetail {
        public final String name;
        public final String[] classNames;

        public JarDetail(String name, String[] classNames) {
            this.name = name;
            this.classNames = classNames;
        }
    }
}
