/*
 * Resolves Android resource IDs by name at run time by reflecting over the app's generated R
 * nested classes. The constructor loads each nested class once, and every lookup then reads a
 * public static field from the matching cached class. Lookups report failure as sentinel values
 * rather than exceptions: -2 when the nested class was not found, -1 when the field could not be
 * read, and null for array lookups. The styleable helpers combine these lookups to find an
 * attribute's position within a styleable attribute array.
 */
package com.belvilio.rely.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Single shared instance; the cached classes and context are static, so every caller sees the same
 * lookups.
 */
public class ResReflex {

    private static final String LOG_TAG = "ResReflex";
    /**
     * Defaults to false and is only changed by setLogSwitch, which needs an instance; failures
     * while the constructor loads classes are therefore never logged.
     */
    private boolean logEnabled = false;

    private static volatile ResReflex instance;
    private static Context appContext = null;

    /**
     * Each holds the nested R class for one resource type, or null when the package has no such
     * class.
     */
    private static Class<?> animResClass = null;
    private static Class<?> animatorResClass = null;
    private static Class<?> arrayResClass = null;
    private static Class<?> attrResClass = null;
    private static Class<?> boolResClass = null;
    private static Class<?> colorResClass = null;
    private static Class<?> dimenResClass = null;
    private static Class<?> drawableResClass = null;
    private static Class<?> idResClass = null;
    private static Class<?> integerResClass = null;
    private static Class<?> layoutResClass = null;
    private static Class<?> mipmapResClass = null;
    private static Class<?> pluralsResClass = null;
    private static Class<?> rawResClass = null;
    private static Class<?> stringResClass = null;
    private static Class<?> styleResClass = null;
    private static Class<?> styleableResClass = null;

    /**
     * Loads every type eagerly, so later lookups do no class loading.
     */
    private ResReflex(Context context) {
        appContext = context;

        animResClass = loadResClass(Type.anim);
        animatorResClass = loadResClass(Type.animator);
        arrayResClass = loadResClass(Type.array);
        attrResClass = loadResClass(Type.attr);
        boolResClass = loadResClass(Type.bool);
        colorResClass = loadResClass(Type.color);
        dimenResClass = loadResClass(Type.dimen);
        drawableResClass = loadResClass(Type.drawable);
        idResClass = loadResClass(Type.id);
        integerResClass = loadResClass(Type.integer);
        layoutResClass = loadResClass(Type.layout);
        mipmapResClass = loadResClass(Type.mipmap);
        pluralsResClass = loadResClass(Type.plurals);
        rawResClass = loadResClass(Type.raw);
        stringResClass = loadResClass(Type.string);
        styleResClass = loadResClass(Type.style);
        styleableResClass = loadResClass(Type.styleable);
    }

    /**
     * A field found here is static, so the object passed to getInt is ignored; a missing field or
     * one that is not int-compatible falls into the catch and yields -1.
     */
    private int getResId(Class<?> resClass, String resName) {
        if (resClass == null) {
            logError("getRes(null," + resName + ") -> ResClass is not initialized.");
            return -2;
        }
        try {
            return resClass.getField(resName).getInt(resName);
        } catch (Exception e) {
            logWarn("Error getRes(" + resClass.getName() + ", " + resName + ")");
            return -1;
        }
    }

    private void logWarn(String msg) {
        if (logEnabled) {
            Log.w(LOG_TAG, msg);
        }
    }

    private void logError(String msg) {
        if (logEnabled) {
            Log.e(LOG_TAG, msg);
        }
    }

    /**
     * Same as getResId but for array-typed fields such as styleable arrays; any failure, including
     * a non-array field failing the cast, returns null.
     */
    private int[] getResIds(Class<?> resClass, String resName) {
        if (resClass == null) {
            logError("getResIds(null," + resName + ") -> ResClass is not initialized.");
            return null;
        }
        try {
            Field field = resClass.getField(resName);
            return (int[]) field.get(resName);
        } catch (Exception e) {
            logWarn("Error getResIds(" + resClass.getName() + ", " + resName + ")");
            return null;
        }
    }

    /**
     * Builds the binary name of a nested class, e.g. package "com.example" and type "string" give
     * "com.example.R$string"; any other class-loading error than ClassNotFoundException
     * propagates.
     */
    private Class<?> loadResClass(String type) {
        Class<?> resClass = null;
        try {
            resClass = Class.forName(appContext.getPackageName() + ".R$" + type);
        } catch (ClassNotFoundException e) {
            logError("ClassNotFoundException: " + e.getMessage());
        }
        return resClass;
    }

    /**
     * Double-checked locking on the volatile field; only the first call's context is used, and
     * later contexts are ignored.
     */
    public static ResReflex getInstance(Context context) {
        if (instance == null) {
            synchronized (ResReflex.class) {
                if (instance == null) {
                    instance = new ResReflex(context);
                }
            }
        }
        return instance;
    }

    public int getAnimResIDByResName(String resName) {
        return getResId(animResClass, resName);
    }

    public int getAnimatorResIDByResName(String resName) {
        return getResId(animatorResClass, resName);
    }

    public int getAttrResIDByResName(String resName) {
        return getResId(attrResClass, resName);
    }

    public int getBoolResIDByResName(String resName) {
        return getResId(boolResClass, resName);
    }

    public int getColorResIDByResName(String resName) {
        return getResId(colorResClass, resName);
    }

    public int getDimenResIDByResName(String resName) {
        return getResId(dimenResClass, resName);
    }

    public int getDrawableResIDByResName(String resName) {
        return getResId(drawableResClass, resName);
    }

    public int getIdResIDByResName(String resName) {
        return getResId(idResClass, resName);
    }

    public int getIntegerResIDByResName(String resName) {
        return getResId(integerResClass, resName);
    }

    public int getLayoutResIDByResName(String resName) {
        return getResId(layoutResClass, resName);
    }

    public int getMipmapResIDByResName(String resName) {
        return getResId(mipmapResClass, resName);
    }

    public int getPluralsResIDByResName(String resName) {
        return getResId(pluralsResClass, resName);
    }

    public int getRawResIDByResName(String resName) {
        return getResId(rawResClass, resName);
    }

    public int getStringResIDByResName(String resName) {
        return getResId(stringResClass, resName);
    }

    public int getStyleResIDByResName(String resName) {
        return getResId(styleResClass, resName);
    }

    // Styleable's attr ID code
    public int getStyleableAttrIdCodeByAttsIds(int[] attsIds, String attrResName) {
        // If the lookup fails this is -1 or -2, and an array entry with that same value would then
        // match.
        int attrId = getAttrResIDByResName(attrResName);
        int code = -1;
        if (attsIds != null && attsIds.length > 0) {
            for (int i = 0; i < attsIds.length; i++) {
                if (attsIds[i] == attrId) {
                    return i;
                }
            }
        }
        return code;
    }

    // Styleable's attr ID code
    public int getStyleableAttrIdCodeByResNames(String[] attrResNames, String attrResName) {
        int code = -1;
        if (attrResNames != null && attrResNames.length > 0 && !TextUtils.isEmpty(attrResName)) {
            for (int i = 0; i < attrResNames.length; i++) {
                if (attrResName.equals(attrResNames[i])) {
                    return i;
                }
            }
        }
        return code;
    }

    // Styleable's attr ID array
    public int[] getStyleableAttrIdsByAttrResNames(String... attrResNames) {
        int[] attsIds = null;
        if (attrResNames != null && attrResNames.length > 0) {
            attsIds = new int[attrResNames.length];
            for (int i = 0; i < attsIds.length; i++) {
                attsIds[i] = getAttrResIDByResName(attrResNames[i]);
            }
        }
        return attsIds;
    }

    /**
     * get Styleable Attrbute ID
     *
     * @param styleable
     * @param attrID styleable下的属性字段, 如Button下的drawableLeft
     * @return
     */
    public int getStyleableByStyleableResName(String styleable, String attrID) {
        return getStyleableResIDByResName(styleable + "_" + attrID);
    }

    public int getStyleableResIDByResName(String resName) {
        return getResId(styleableResClass, resName);
    }

    /**
     * Returns the styleable's attribute ID array itself, null on failure.
     */
    public int[] getStyleableResIDsByResName(String resName) {
        return getResIds(styleableResClass, resName);
    }

    /**
     * Affects only warnings and errors from lookups made after this call.
     */
    public void setLogSwitch(boolean logSwitch) {
        logEnabled = logSwitch;
    }

    /**
     * Each constant is the suffix after "R$" for one resource type and is passed to loadResClass.
     */
    public interface Type {
        String anim = "anim";
        String animator = "animator";
        String array = "array";
        String attr = "attr";
        String bool = "bool";
        String color = "color";
        String dimen = "dimen";
        String drawable = "drawable";
        String id = "id";
        String integer = "integer";
        String layout = "layout";
        String mipmap = "mipmap";
        String plurals = "plurals";
        String raw = "raw";
        String string = "string";
        String style = "style";
        String styleable = "styleable";
    }
}
