/*
 * Emptiness check for any CharSequence; whitespace such as " " does not count as empty.
 */
package com.zendelia.funlife.utils;

public class StringUtils {

    /** null 或 "" */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
