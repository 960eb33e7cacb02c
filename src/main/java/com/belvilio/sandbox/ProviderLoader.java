/*
 * Turns SdkCheckData's "provider" array into ProviderDetail records, each a name and an exported
 * flag. The second constructor fills the same record from an installed ProviderInfo.
 */
package com.belvilio.sandbox;

import android.content.Context;
import android.content.pm.ProviderInfo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class ProviderLoader {
    private final Context context;

    public ProviderLoader(Context context) {
        this.context = context;
    }

    public List<ProviderDetail> load() {
        List<ProviderDetail> list = new ArrayList<>();
        JSONArray array = SdkCheckData.read(context, "provider");
        for (int i = 0; i < array.length(); i++) {
            // As in PermissionLoader, every element must be an object. A missing exported key
            // reads as false.
            list.add(new ProviderDetail(array.optJSONObject(i).optString("name"), array.optJSONObject(i).optBoolean("exported")));
        }
        return list;
    }

    public static class ProviderDetail {
        public final String name;
        public final boolean exported;

        public ProviderDetail(String name, boolean exported) {
            this.name = name;
            this.exported = exported;
        }

        public ProviderDetail(ProviderInfo info) {
            this(info.name, info.exported);
        }
    }
}
