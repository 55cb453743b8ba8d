package com.pridalio.android.util;

import java.lang.reflect.Method;

/**
 * Reaches classes and methods by name, for modules that may be absent.
 */
public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    public static Class<?> forName(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    /**
     * getMethod finds public methods only, inherited ones included. A non-public method throws
     * NoSuchMethodException.
     */
    public static Method getMethod(Class<?> type, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        return type.getMethod(name, parameterTypes);
    }

    /**
     * An exception thrown by the called method arrives wrapped in InvocationTargetException.
     */
    public static Object invoke(Object target, Method method, Object... args) throws Exception {
        return method.invoke(target, args);
    }

    /**
     * Calls the public no-argument method {@code name} of {@code type} on {@code target}.
     */
    public static Object invokeMethod(Class<?> type, Object target, String name) throws Exception {
        return invoke(target, getMethod(type, name));
    }

    /**
     * Calls the public static no-argument method {@code methodName} of the class named
     * {@code className}.
     */
    public static Object invokeStaticByName(String className, String methodName) throws Exception {
        // The null target works only for static methods. On an instance method, invoke throws
        // NullPointerException.
        return invokeMethod(forName(className), null, methodName);
    }
}
