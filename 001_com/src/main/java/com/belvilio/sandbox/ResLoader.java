package com.belvilio.sandbox;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The resources the SDK expects, in named lists of "type/name" entries.
 */
public class ResLoader {
    private final Context context;
    private final List<String> names = new ArrayList<>();

    public ResLoader(Context context) {
        this.context = context;
    }

    public List<List<ResEntry>> load() {
        List<List<ResEntry>> lists = new ArrayList<>();
        names.clear();
        JSONArray array = SdkCheckData.read(context, "res");
        for (int i = 0; i < array.length(); i++) {
            JSONObject group = array.optJSONObject(i);
            JSONArray entries = group.optJSONArray("entries");
            List<ResEntry> list = new ArrayList<>();
            for (int j = 0; entries != null && j < entries.length(); j++) {
                String[] typeName = entries.optString(j).split("/", 2);
                list.add(new ResEntry(typeName[0], typeName[1]));
            }
            names.add(group.optString("name"));
            lists.add(list);
        }
        return lists;
    }

    public List<String> getNames() {
        return names;
    }

    public static class ResEntry {
        public final String type;
        public final String name;

        public ResEntry(String type, String name) {
            this.type = type;
            this.name = name;
        }
    }
}
