/*
 * Turns the "uses-permission" array of the SDK check asset, a list of plain permission names, into
 * UsesPermissionDetail objects in asset order. It yields an empty list when the section is
 * missing.
 */
package com.belvilio.sandbox;

import android.content.Context;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class UsesPermissionLoader {
    private final Context context;

    public UsesPermissionLoader(Context context) {
        this.context = context;
    }

    public List<UsesPermissionDetail> load() {
        List<UsesPermissionDetail> list = new ArrayList<>();
        JSONArray array = SdkCheckData.read(context, "uses-permission");
        for (int i = 0; i < array.length(); i++) {
            // optString turns a non-string element into its text form and a null element into an
            // empty string.
            list.add(new UsesPermissionDetail(array.optString(i)));
        }
        return list;
    }

    public static class UsesPermissionDetail {
        public final String name;

        public UsesPermissionDetail(String name) {
            this.name = name;
        }
    }
}
