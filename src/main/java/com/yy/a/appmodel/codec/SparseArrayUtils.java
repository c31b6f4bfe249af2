/*
 * Copies the values of a SparseArray into a new list.
 */
package com.yy.a.appmodel.codec;

import android.util.SparseArray;

import com.duowan.mobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class SparseArrayUtils
{
  private static final List<Integer> cachedIds = new ArrayList<>();

  public static <T> List<T> toList(SparseArray<T> array)
  {
    if (StringUtils.isEmptyArray(array))
      return new ArrayList<>();
    int size = array.size();
    ArrayList<T> list = new ArrayList<>();
    // SparseArray keeps its indices sorted by ascending key, so the list follows key order; the
    // keys themselves are not kept.
    for (int i = 0; i < size; i++)
      list.add(array.valueAt(i));
    return list;
  }
}
