/*
 * True for null or zero-length text; whitespace-only text counts as not empty.
 */
package com.cyvalio.sdk.common.utils;

public class StringUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
