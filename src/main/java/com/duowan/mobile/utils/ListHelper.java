package com.duowan.mobile.utils;

import java.util.List;

/**
 * List helpers.
 */
public final class ListHelper {
    /**
     * A copy of at most the first n elements of list.
     */
    public static <T> List<T> firstN(int n, List<? extends T> list) {
        return StringUtils.limit(n, list);
    }
}
