/*
 * Wraps a target object and calls its methods by name, choosing a method by comparing the
 * arguments' runtime classes with parameter types. call first tries findMethod, which needs an
 * exact signature match up the class chain. It then falls back to findMethodInHierarchy, which
 * accepts assignable types, treats primitives as their wrappers and lets null arguments match
 * anything. invokeMethod forces access and wraps the result in a new Reflector, so calls chain.
 * Reflection failures surface as WrappedRuntimeException.
 */
package unnamed;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * 反射包装类
 */
public class Reflector {

    /**
     * 代表 null 参数的占位类型
     */
    static class Helper {

        /**
         * The private constructor means only Helper.class is used, as the type toClasses records
         * for a null argument.
         */
        private Helper() {
        }
    }

    /**
     * 目标对象
     */
    private final Object target;
    /**
     * The only constructor sets this to false, so getType uses the target's runtime class.
     */
    private final boolean isClass;

    private Reflector(Object target) {
        this.target = target;
        this.isClass = false;
    }

    /**
     * 创建Reflector实例
     *
     * @param target 目标对象
     * @return 返回实例
     */
    public static Reflector of(Object target) {
        // Accepts any target, including a null method result; getType, equals, hashCode and
        // toString then require a non-null target.
        return new Reflector(target);
    }

    /**
     * 查找同名同参数类型方法
     *
     * @param name       方法名
     * @param paramTypes 参数类型
     * @return 查找到的方法
     * @throws NoSuchMethodException 找不到方法
     */
    private Method findMethodInHierarchy(String name, Class<?>[] paramTypes) throws NoSuchMethodException {
        // Scans public methods, inherited ones included, and then each class's declared methods
        // from the type up to Object, returning the first loose match. When several overloads
        // match, the pick follows the order in which reflection lists them, which is unspecified.
        Class<?> c = getType();
        for (Method method : c.getMethods()) {
            if (matchesMethod(method, name, paramTypes)) {
                return method;
            }
        }
        do {
            for (Method method : c.getDeclaredMethods()) {
                if (matchesMethod(method, name, paramTypes)) {
                    return method;
                }
            }
            c = c.getSuperclass();
        } while (c != null);
        throw new NoSuchMethodException(
                "No similar method " + name + " with params " + Arrays.toString(paramTypes) + " could be found on type " + getType() + ".");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Reflector) {
            // Equality and hash follow the wrapped object, so wrappers of equal targets are equal.
            return target.equals(((Reflector) obj).get());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return target.hashCode();
    }

    @Override
    public String toString() {
        return target.toString();
    }

    /**
     * 设置权限
     *
     * @param object 对象
     * @param <T>    类型
     * @return 返回对象
     */
    public static <T extends AccessibleObject> T makeAccessible(T object) {
        // Public members of public classes are returned unchanged; anything else gets
        // setAccessible(true), which can throw under a security manager or module rules.
        if (object == null) {
            return null;
        }

        if (object instanceof Member) {
            Member member = (Member) object;
            if (Modifier.isPublic(member.getModifiers()) && Modifier.isPublic(member.getDeclaringClass().getModifiers())) {
                return object;
            }
        }

        if (!object.isAccessible()) {
            object.setAccessible(true);
        }
        return object;
    }

    /**
     * 获取源对象
     *
     * @return 返回对象
     */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) target;
    }

    /**
     * 获取源对象类型
     *
     * @return 返回源对象类型
     */
    public Class<?> getType() {
        return isClass ? (Class<?>) target : target.getClass();
    }

    /**
     * 调用方法
     *
     * @param name 方法名
     * @param args 方法参数
     * @return 包装调用结果的实例
     */
    public Reflector call(String name, Object... args) {
        // Types come from the runtime values, so call("setSize", 5) passes Integer.class.
        // findMethod then finds only setSize(Integer), and setSize(int) is reached through the
        // fallback.
        Class<?>[] paramTypes = toClasses(args);
        Method method;
        try {
            method = findMethod(name, paramTypes);
            return invokeMethod(method, target, args);
        } catch (NoSuchMethodException e) {
            try {
                method = findMethodInHierarchy(name, paramTypes);
                return invokeMethod(method, target, args);
            } catch (NoSuchMethodException e1) {
                // Only lookup failures fall back; a method found by findMethod that then fails to
                // run is not retried.
                throw new WrappedRuntimeException(e1);
            }
        }
    }

    /**
     * 查找方法
     *
     * @param name       方法名
     * @param paramTypes 方法参数
     * @return 成功查找到方法
     * @throws NoSuchMethodException 找不到方法
     */
    private Method findMethod(String name, Class<?>[] paramTypes) throws NoSuchMethodException {
        // getMethod covers public methods, inherited ones included. On failure, each class's own
        // declared methods, private ones included, are tried from the type upward. Types must
        // match exactly, so calls with null arguments normally reach findMethodInHierarchy.
        Class<?> type = getType();
        try {
            return type.getMethod(name, paramTypes);
        } catch (NoSuchMethodException e) {
            while (true) {
                try {
                    return type.getDeclaredMethod(name, paramTypes);
                } catch (NoSuchMethodException e1) {
                    type = type.getSuperclass();
                    if (type == null) {
                        // This exception has no message; call discards it in favour of the
                        // fallback.
                        throw new NoSuchMethodException();
                    }
                }
            }
        }
    }

    /**
     * 匹配方法名和参数
     *
     * @param method     方法对象
     * @param name       方法名
     * @param paramTypes 参数类型
     * @return 匹配成功
     */
    private boolean matchesMethod(Method method, String name, Class<?>[] paramTypes) {
        return method.getName().equals(name) && paramsMatch(method.getParameterTypes(), paramTypes);
    }

    /**
     * 判断目标参数和源参数是否匹配
     *
     * @param paramTypes 方法需要的参数
     * @param argTypes   传入的参数
     * @return 匹配正确
     */
    private boolean paramsMatch(Class<?>[] paramTypes, Class<?>[] argTypes) {
        // Counts must be equal. Helper entries for null arguments match any parameter, even a
        // primitive one, which then fails inside invoke. There is no widening: an int parameter
        // with a Long argument fails because Integer is not assignable from Long.
        if (paramTypes.length == argTypes.length) {
            for (int i = 0; i < argTypes.length; i++) {
                if (argTypes[i] == Helper.class)
                    continue;
                if (!wrapPrimitive(paramTypes[i]).isAssignableFrom(wrapPrimitive(argTypes[i]))) {
                    return false;
                }
            }
            return true;
        } else
            return false;
    }

    /**
     * 反射调用指定目标的方法
     *
     * @param method 方法对象
     * @param target 实例对象
     * @param args   方法参数
     * @return 无返回值时包装实例对象, 否则包装返回值; 失败时抛出异常
     */
    private static Reflector invokeMethod(Method method, Object target, Object... args) {
        try {
            makeAccessible(method);
            // A void method yields a wrapper of the target itself, so chained calls continue on
            // the same object; otherwise the return value is wrapped, null included.
            if (method.getReturnType() == void.class) {
                method.invoke(target, args);
                return of(target);
            }
            return of(method.invoke(target, args));
        } catch (Exception e) {
            // Every failure, including InvocationTargetException from the called method, is
            // rethrown wrapped.
            throw new WrappedRuntimeException(e);
        }
    }

    /**
     * 获取参数的类型
     *
     * @param args 参数数组
     * @return class数组
     */
    private static Class<?>[] toClasses(Object... args) {
        // A null array, as from call(name, (Object[]) null), is treated as no arguments.
        if (args == null)
            return new Class[0];
        else {
            Class<?>[] classes = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                // Null arguments get Helper.class, which paramsMatch treats as a wildcard.
                classes[i] = arg == null ? Helper.class : arg.getClass();
            }
            return classes;
        }
    }

    /**
     * 包装原始类型
     *
     * @param clazz 类对象
     * @return 返回包装类型
     */
    public static Class<?> wrapPrimitive(Class<?> clazz) {
        // Maps each primitive, void included, to its wrapper class and returns other classes
        // unchanged, so int and Integer compare alike in paramsMatch.
        if (clazz == null)
            return null;
        if (clazz.isPrimitive()) {
            if (boolean.class == clazz)
                clazz = Boolean.class;
            else if (int.class == clazz)
                clazz = Integer.class;
            else if (long.class == clazz)
                clazz = Long.class;
            else if (short.class == clazz)
                clazz = Short.class;
            else if (byte.class == clazz)
                clazz = Byte.class;
            else if (double.class == clazz)
                clazz = Double.class;
            else if (float.class == clazz)
                clazz = Float.class;
            else if (char.class == clazz)
                clazz = Character.class;
            else if (void.class == clazz)
                clazz = Void.class;
        }
        return clazz;
    }
}
