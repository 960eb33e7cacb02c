/*
 * Static helpers over one private preferences file, reopened by name on every call. Writes use
 * commit, so the value is on disk before the call returns.
 */
package com.belvilio.rely.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings and ints kept in the SDK's one preferences file.
 */
public class SharedPreUtil {
    private static final String SP_NAME = "unlock_rely_sp";

    private static SharedPreferences sp(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context ctx, String key, String def) {
        return sp(ctx).getString(key, def);
    }

    public static void putString(Context ctx, String key, String value) {
        // commit writes on the caller's thread and returns whether it worked. Its result is
        // dropped here.
        sp(ctx).edit().putString(key, value).commit();
    }

    public static int getInt(Context ctx, String key, int def) {
        // Reading a key that holds a string as an int throws ClassCastException rather than
        // returning def.
        return sp(ctx).getInt(key, def);
    }

    public static void putInt(Context ctx, String key, int value) {
        sp(ctx).edit().putInt(key, value).commit();
    }
}
