/*
 * isEmpty treats null and zero length alike. isNumber accepts only ASCII digits, so signs, spaces
 * and decimals fail.
 */
package com.ixbetro.util;

public class StringUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Digits only, and not empty.
     */
    public static boolean isNumber(String text) {
        return !isEmpty(text) && text.matches("[0-9]+");
    }
}
