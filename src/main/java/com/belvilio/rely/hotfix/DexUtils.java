/*
 * Patches class lookup at run time through reflection. A new DexClassLoader opens the dex, and its
 * element array is joined in front of the app loader's own array. Lookups walk that array in
 * order, so a class found in both is taken from the new dex. The two helpers find private fields
 * along the class chain and read them.
 */
package com.belvilio.rely.hotfix;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.DexClassLoader;

/**
 * Puts a dex before the app's own classes: the dex elements of a DexClassLoader for the file go
 * first in the app class loader's path list. Throws where the class loader has no path list.
 */
public class DexUtils {

    public static void injectDexAtFirst(String dexPath, String defaultDexOptPath) throws Exception {
        // The loader that loaded DexUtils is the one patched, so this only reaches the app's
        // classes when DexUtils lives among them.
        ClassLoader appLoader = DexUtils.class.getClassLoader();
        DexClassLoader dexClassLoader = new DexClassLoader(dexPath, defaultDexOptPath, dexPath, appLoader);
        Object appPathList = getField(appLoader, "pathList");
        Object baseElements = getField(appPathList, "dexElements");
        Object newElements = getField(getField(dexClassLoader, "pathList"), "dexElements");
        int newLength = Array.getLength(newElements);
        int baseLength = Array.getLength(baseElements);
        // The new array takes the platform's own element type, read from the existing array. With
        // 2 new and 3 base elements it has 5 slots: the new elements at 0 and 1, the base at 2 to
        // 4.
        Object all = Array.newInstance(baseElements.getClass().getComponentType(), newLength + baseLength);
        System.arraycopy(newElements, 0, all, 0, newLength);
        System.arraycopy(baseElements, 0, all, newLength, baseLength);
        Field field = findField(appPathList.getClass(), "dexElements");
        // The field is replaced as a whole, so classes already loaded keep their old definitions.
        // Only lookups made after this see the new order.
        field.set(appPathList, all);
    }

    private static Object getField(Object obj, String name) throws Exception {
        return findField(obj.getClass(), name).get(obj);
    }

    private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        // The search climbs superclasses because pathList is declared in BaseDexClassLoader, not
        // in the loader's own class. It throws only after the chain runs out.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
