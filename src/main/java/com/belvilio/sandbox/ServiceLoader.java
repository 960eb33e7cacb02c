/*
 * Turns the "service" array of the SDK check asset into ServiceDetail objects, each holding a name
 * and an exported flag. ServiceDetail can also be built from the package manager's ServiceInfo, so
 * one type holds both the services the SDK expects and the ones the app declares.
 */
package com.belvilio.sandbox;

import android.content.Context;
import android.content.pm.ServiceInfo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class ServiceLoader {
    private final Context context;

    public ServiceLoader(Context context) {
        this.context = context;
    }

    public List<ServiceDetail> load() {
        List<ServiceDetail> list = new ArrayList<>();
        JSONArray array = SdkCheckData.read(context, "service");
        for (int i = 0; i < array.length(); i++) {
            // A missing "name" becomes an empty string and a missing "exported" becomes false, so
            // an entry with no flag reads as not exported.
            list.add(new ServiceDetail(array.optJSONObject(i).optString("name"), array.optJSONObject(i).optBoolean("exported")));
        }
        return list;
    }

    public static class ServiceDetail {
        public final String name;
        public final boolean exported;

        public ServiceDetail(String name, boolean exported) {
            this.name = name;
            this.exported = exported;
        }

        /**
         * ServiceInfo is how the package manager describes a declared service; only its class name
         * and exported flag are copied.
         */
        public ServiceDetail(ServiceInfo info) {
            this(info.name, info.exported);
        }
    }
}
