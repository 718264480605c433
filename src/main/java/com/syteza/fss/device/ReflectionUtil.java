/*
 * Wraps reflective calls so that every failure, including a null target or a missing class, yields
 * null. Each call first checks the method name with hasDeclaredMethod, then looks it up with exact
 * parameter types and invokes it.
 */
package com.syteza.fss.device;

import java.lang.reflect.Method;

public class ReflectionUtil {
    /**
     * getMethod finds only public methods, so a non-public method that passes the name check ends
     * in null. A void method also returns null.
     */
    public static Object invokeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            // The name check covers methods declared on the runtime class and public inherited ones.
            if (hasDeclaredMethod(target.getClass(), methodName)) {
                return target.getClass().getMethod(methodName, parameterTypes).invoke(target, args);
            }
        } catch (Exception e) {

        }
        return null;
    }

    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            Class<?> clazz = Class.forName(className);
            if (hasDeclaredMethod(clazz, methodName)) {
                // invoke ignores the receiver for static methods; for an instance method the call
                // throws and null is returned.
                return clazz.getMethod(methodName, parameterTypes).invoke(clazz, args);
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Matches by name alone, so an overload with different parameters still passes, and the later
     * getMethod lookup decides.
     */
    public static boolean hasDeclaredMethod(Class<?> clazz, String methodName) {
        try {
            Method[] methods = clazz.getDeclaredMethods();
            for (Method method : methods) {
                if (methodName.equals(method.getName())) {
                    return true;
                }
            }
            for (Method method : clazz.getMethods()) {
                if (methodName.equals(method.getName())) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }
}
