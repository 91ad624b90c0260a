package com.mimeno.openapi.utils;

import java.lang.reflect.Method;

/**
 * Calls a static method by class and method name, private ones included.
 */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * Looks the method up with getDeclaredMethod by its exact parameter types, makes it accessible
     * and invokes it without a receiver.
     *
     * @return the method's result, or null when it returns nothing or anything fails (the failure
     * is printed)
     */
    public static Object invokeStaticMethod(String className, String methodName,
                                            Class[] paramTypes, Object[] args) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
