/*
 * Turns the "receiver" array of the SDK check asset into ReceiverDetail objects, each holding a
 * name and an exported flag. An element reads its name from "name" and its flag from "exported".
 * ReceiverDetail can also be built from the package manager's ActivityInfo, so one type holds both
 * the receivers the SDK expects and the ones the app declares.
 */
package com.belvilio.sandbox;

import android.content.Context;
import android.content.pm.ActivityInfo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class ReceiverLoader {
    private final Context context;

    public ReceiverLoader(Context context) {
        this.context = context;
    }

    public List<ReceiverDetail> load() {
        List<ReceiverDetail> list = new ArrayList<>();
        JSONArray array = SdkCheckData.read(context, "receiver");
        for (int i = 0; i < array.length(); i++) {
            // A missing "name" becomes an empty string and a missing "exported" becomes false, so
            // an entry with no flag reads as not exported.
            list.add(new ReceiverDetail(array.optJSONObject(i).optString("name"), array.optJSONObject(i).optBoolean("exported")));
        }
        return list;
    }

    public static class ReceiverDetail {
        public final String name;
        public final boolean exported;

        public ReceiverDetail(String name, boolean exported) {
            this.name = name;
            this.exported = exported;
        }

        /**
         * ActivityInfo is how the package manager describes a declared receiver; only its class
         * name and exported flag are copied.
         */
        public ReceiverDetail(ActivityInfo info) {
            this(info.name, info.exported);
        }
    }
}
