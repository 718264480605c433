package com.syteza.sync.util;

import java.lang.reflect.Method;

public class Reflect {
    public static Object invokeMethod(Object instance, String methodName, Class<?>[] paramTypes, Object... params) {
        try {
            if (hasMethod(instance.getClass(), methodName)) {
                Method m = instance.getClass().getMethod(methodName, paramTypes);
                return m.invoke(instance, params);
            }
        } catch (Exception e) {
        }

        return null;
    }

    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] paramTypes, Object... params) {
        try {
            Class c = Class.forName(className);
            if (hasMethod(c, methodName)) {
                Method m = c.getMethod(methodName, paramTypes);
                return m.invoke(c, params);
            }
        } catch (Exception e) {
        }

        return null;
    }

    public static boolean hasMethod(Class c, String methodName) {
        try {
            Method[] methods = c.getDeclaredMethods();
            Method[] candidates = methods;
            int j = methods.length;

            for(int i = 0; i < j; ++i) {
                Method method = candidates[i];
                if (methodName.equals(method.getName())) {
                    return true;
                }
            }

            for (Method method : c.getMethods()) {
                if (methodName.equals(method.getName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }
}
