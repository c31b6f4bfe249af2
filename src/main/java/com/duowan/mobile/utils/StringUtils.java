package com.duowan.mobile.utils;

import android.util.SparseArray;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Null-safe string and list helpers shared by the SDK and the app.
 */
public final class StringUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmptyArray(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }

    /**
     * Two nulls are equal; a null and a non-null are not.
     */
    public static boolean isEqual(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes; null gives null.
     */
    public static String md5(String s) {
        if (s == null) {
            return null;
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    public static int sizeOf(Collection<?> c) {
        return size(c);
    }

    /**
     * A new list holding the same elements; null gives an empty list.
     */
    public static <T> List<T> copy(Collection<? extends T> c) {
        return c == null ? new ArrayList<T>() : new ArrayList<T>(c);
    }

    public static <T> List<T> copyList(Collection<? extends T> c) {
        return copy(c);
    }

    public static <T> List<T> copyOf(Collection<? extends T> c) {
        return copy(c);
    }

    /**
     * A copy of at most the first max elements.
     */
    public static <T> List<T> limit(int max, List<? extends T> list) {
        List<T> result = new ArrayList<T>();
        if (list != null) {
            result.addAll(list.subList(0, Math.min(max, list.size())));
        }
        return result;
    }

    /**
     * The list itself, or an empty list for null.
     */
    public static <T> List<T> safeList(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }
}
