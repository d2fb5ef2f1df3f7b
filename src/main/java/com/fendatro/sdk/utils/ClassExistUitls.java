/*
 * Reports whether Class.forName can load the named class; any Throwable, including an
 * initialisation error, means false.
 */
package com.fendatro.sdk.utils;

public class ClassExistUitls {

    public static boolean isClassExist(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
