/*
 * Reads an int constant by class and field name at run time, so the caller need not compile
 * against that class.
 */
package com.belvilio.rely.util;

public class ReflexUtil {
    /**
     * Reads a static int field by class and field name; throws when either is missing.
     */
    public static int getInt(String className, String fieldName) throws Exception {
        // getField sees only public fields, inherited ones included. A private field throws as if
        // it were missing.
        return Class.forName(className).getField(fieldName).getInt(null);
    }
}
