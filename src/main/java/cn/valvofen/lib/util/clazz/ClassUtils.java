/*
 * Returns the text after a string's last dot, or the whole string when it has no dot.
 */
package cn.valvofen.lib.util.clazz;

public class ClassUtils {

    public static String getClassName(String str) {
        int i = str.lastIndexOf('.');
        return str.substring(i + 1, str.length());
    }
}
