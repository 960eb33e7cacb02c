/*
 * Turns the "meta-data" array from SdkCheckData, a flat list of names, into MetaDataDetail
 * records.
 */
package com.belvilio.sandbox;

import android.content.Context;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class MetaDataLoader {
    private final Context context;

    public MetaDataLoader(Context context) {
        this.context = context;
    }

    public List<MetaDataDetail> load() {
        List<MetaDataDetail> list = new ArrayList<>();
        JSONArray array = SdkCheckData.read(context, "meta-data");
        for (int i = 0; i < array.length(); i++) {
            // Unlike the other loaders, the elements here are plain strings, not objects. A
            // missing or null element becomes an empty string.
            list.add(new MetaDataDetail(array.optString(i)));
        }
        return list;
    }

    public static class MetaDataDetail {
        public final String name;

        public MetaDataDetail(String name) {
            this.name = name;
        }
    }
}
