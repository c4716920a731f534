/*
 * Looks up classes and calls methods by name through reflection, turning every lookup or call
 * failure into a null result rather than an exception.
 */
package com.nornetia.gameplus.utils;

import com.nornetia.gameplus.utils.log.Log;

import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public class ReflectorUtil {

    private static final String TAG = "ReflectorUtil";

    /**
     * Null when Class.forName fails, so callers can test whether a class is present.
     */
    public static Class getClass(String className) {
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (Exception e) {
            // 类不存在时返回 null
        }

        return clazz;
    }

    /**
     * 反射执行
     */
    public static Object invoke(String className, String methodName) {
        Object object = null;
        try {
            Class clazz = Class.forName(className);
            // getDeclaredMethod finds only a no-argument method declared on this class itself, not
            // an inherited one.
            Method m = clazz.getDeclaredMethod(methodName);

            // The Class object is passed as receiver, which Method.invoke ignores for a static
            // method. An instance method, an inaccessible one or one that throws ends in the catch
            // as null. A void method also returns null.
            object = m.invoke(clazz);
        } catch (Exception e) {
            // 类或方法不存在时返回 null
        }

        return object;
    }


    public static Object invoke(String className, String methodName, String varA, String varB, String varC) {
        Object object = null;
        try {
            Class clazz = Class.forName(className);
            // Needs exactly three String parameters. Calling works as in the no-argument version,
            // and failures are also logged.
            Method m = clazz.getDeclaredMethod(methodName, String.class, String.class, String.class);

            object = m.invoke(clazz, varA, varB, varC);
        } catch (Exception e) {
            object = null;
            Log.debug(TAG, "class " + className + " method " + methodName + " not found.");
        }

        return object;
    }

}
