/*
 * Reflection helpers that turn lookup and invocation failures into null instead of exceptions, so
 * callers must null-check every result.
 */
package com.torbebex.ad;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class TorbebexReflection {

    /**
     * getMethod finds public methods only, inherited ones included, and the parameter types must
     * match exactly.
     */
    public static Method findMethod(final Class<?> target, final String methodName, final Class<?>[] paramTypes) {
        try {
            return target.getMethod(methodName, paramTypes);
        } catch (final NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Null both when the class cannot be loaded and when the method is absent.
     */
    public static Method findMethodByClassName(String className, String methodName, Class<?>[] paramTypes) {
        try {
            final Class<?> cls = Class.forName(className);
            return findMethod(cls, methodName, paramTypes);
        } catch (final ClassNotFoundException e) {
            return null;
        }
    }

    public static Class<?> getClass(String className) {
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
        }

        return cls;
    }

    /**
     * Null means a void or null-returning method, an access failure, or an exception thrown by the
     * invoked method.
     */
    public static Object getObject(Object target, Method method, Object[] args) {
        Object retVal = null;
        try {
            retVal = method.invoke(target, args);
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

        return retVal;
    }
}
