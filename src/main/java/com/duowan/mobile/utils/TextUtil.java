/*
 * Delegates both checks to StringUtils, so null and empty strings both count as empty.
 */
package com.duowan.mobile.utils;

/**
 * Text checks for the SDK's callers.
 */
public final class TextUtil {
    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isEqual(String a, String b, boolean ignoreCase) {
        return StringUtils.isEqual(a, b, ignoreCase);
    }
}
