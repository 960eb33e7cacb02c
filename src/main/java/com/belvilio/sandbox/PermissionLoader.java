/*
 * Turns SdkCheckData's "permission" array into PermissionDetail records, each a name and a
 * protection level. The second constructor builds the same record from an installed
 * PermissionInfo.
 */
package com.belvilio.sandbox;

import android.content.Context;
import android.content.pm.PermissionInfo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class PermissionLoader {
    private final Context context;

    public PermissionLoader(Context context) {
        this.context = context;
    }

    public List<PermissionDetail> load() {
        List<PermissionDetail> list = new ArrayList<>();
        JSONArray array = SdkCheckData.read(context, "permission");
        for (int i = 0; i < array.length(); i++) {
            // The element is fetched twice, once for each field. A non-object element makes the
            // first fetch null, and the read then throws.
            list.add(new PermissionDetail(array.optJSONObject(i).optString("name"), array.optJSONObject(i).optInt("protectionLevel")));
        }
        return list;
    }

    public static class PermissionDetail {
        public final String name;
        /**
         * This holds the int protection level of PermissionInfo as it is, base level and flag bits
         * together. A missing JSON key gives 0.
         */
        public final int protectionLevel;

        public PermissionDetail(String name, int protectionLevel) {
            this.name = name;
            this.protectionLevel = protectionLevel;
        }

        public PermissionDetail(PermissionInfo info) {
            this(info.name, info.protectionLevel);
        }
    }
}
