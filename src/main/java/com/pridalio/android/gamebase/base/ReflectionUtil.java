/*
 * Loads classes by name and creates instances of them through reflection.
 */
package com.pridalio.android.gamebase.base;

public class ReflectionUtil {
    public static Class<?> forName(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    public static <T> T newInstance(String className) throws ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        Class<?> theClass = forName(className);
        // The cast is unchecked, so a wrong T fails with ClassCastException only where the caller
        // uses the result; Class.newInstance needs an accessible no-argument constructor.
        return (T) theClass.newInstance();
    }
}
