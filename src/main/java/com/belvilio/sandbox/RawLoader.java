/*
 * Collects the value of every public field of HotFixHelper.RawLibFileName into a RawDetail list,
 * with one entry per field in reflection order. The Context given to the constructor is not kept.
 */
package com.belvilio.sandbox;

import android.content.Context;

import com.belvilio.rely.hotfix.HotFixHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The raw plugins are the file names in HotFixHelper.RawLibFileName.
 */
public class RawLoader {

    public RawLoader(Context context) {
    }

    public List<RawDetail> load() {
        List<RawDetail> list = new ArrayList<>();
        // Each field is read with a null receiver, so the value comes from a static field, and the
        // cast takes it as a String.
        for (Field field : HotFixHelper.RawLibFileName.class.getFields()) {
            try {
                // A field that cannot be accessed is skipped silently, so the list can be shorter
                // than the field count.
                list.add(new RawDetail((String) field.get(null)));
            } catch (IllegalAccessException ignored) {
            }
        }
        return list;
    }

    public static class RawDetail {
        public final String name;

        public RawDetail(String name) {
            this.name = name;
        }
    }
}
