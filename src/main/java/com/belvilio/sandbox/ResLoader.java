/*
 * For each package name in the asset's "res" array, reflects over that package's R class and
 * returns one entry list per name, in the same order. load also refills names in step with the
 * lists it returns, so getNames().get(i) names lists.get(i). A null slot means that package has no
 * R class, or its R class has no nested class with a field. Reads of names are only meaningful
 * after load.
 */
package com.belvilio.sandbox;

import android.content.Context;

import org.json.JSONArray;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The resources the SDK expects: for each package named in the asset, every field of its R class.
 */
public class ResLoader {
    private final Context context;
    /**
     * getNames hands out this same list object, so a caller holding it sees the contents replaced
     * on the next load.
     */
    private final List<String> names = new ArrayList<>();

    public ResLoader(Context context) {
        this.context = context;
    }

    public List<List<ResEntry>> load() {
        List<List<ResEntry>> lists = new ArrayList<>();
        // Clearing first keeps the names aligned with the lists of this call, rather than appended
        // after those of an earlier one.
        names.clear();
        JSONArray array = SdkCheckData.read(context, "res");
        for (int i = 0; i < array.length(); i++) {
            names.add(array.optString(i));
            lists.add(loadR(array.optString(i)));
        }
        return lists;
    }

    /**
     * Each field of <name>.R's inner classes as (inner class's simple name, field name); null when
     * that R class is missing or has no inner class or no field.
     */
    public static List<ResEntry> loadR(String name) {
        List<ResEntry> list = new ArrayList<>();
        try {
            // R's nested classes are its resource kinds. For package "com.example", field app_name
            // of com.example.R.string becomes the entry ("string", "app_name").
            for (Class<?> type : Class.forName(name + ".R").getDeclaredClasses()) {
                for (Field field : type.getDeclaredFields()) {
                    list.add(new ResEntry(type.getSimpleName(), field.getName()));
                }
            }
        } catch (ClassNotFoundException e) {
            return null;
        }
        return list.isEmpty() ? null : list;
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
