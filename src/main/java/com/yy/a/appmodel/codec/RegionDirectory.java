package com.yy.a.appmodel.codec;

import android.content.Context;
import android.util.SparseArray;

import com.yy.yychat.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The province and city table (R.array.region_table, one "province:city,city,..." entry each).
 * A province's id is its position in the table, a city's id its position in its province; -1 is
 * "none".
 */
public final class RegionDirectory {
    private static final List<String> provinces = new ArrayList<String>();
    private static final List<SparseArray<String>> cities = new ArrayList<SparseArray<String>>();
    private static boolean loaded;

    private RegionDirectory() {
    }

    public static synchronized boolean isLoaded() {
        return loaded;
    }

    public static synchronized void load(Context context) {
        provinces.clear();
        cities.clear();
        for (String entry : context.getResources().getStringArray(R.array.region_table)) {
            int colon = entry.indexOf(':');
            provinces.add(entry.substring(0, colon));
            SparseArray<String> names = new SparseArray<String>();
            String[] parts = entry.substring(colon + 1).split(",");
            for (int i = 0; i < parts.length; i++) {
                names.put(i, parts[i]);
            }
            cities.add(names);
        }
        loaded = true;
    }

    public static synchronized Collection<String> getProvinceNames() {
        return new ArrayList<String>(provinces);
    }

    public static synchronized String getProvinceName(int provinceId) {
        return provinceId >= 0 && provinceId < provinces.size() ? provinces.get(provinceId) : "";
    }

    public static synchronized SparseArray<String> getCityNames(int provinceId) {
        return provinceId >= 0 && provinceId < cities.size() ? cities.get(provinceId) : new SparseArray<String>();
    }

    /** -1 when the province has no city of that name. */
    public static synchronized int findCityId(int provinceId, String cityName) {
        SparseArray<String> names = getCityNames(provinceId);
        for (int i = 0; i < names.size(); i++) {
            if (names.valueAt(i).equals(cityName)) {
                return names.keyAt(i);
            }
        }
        return -1;
    }

    /** "Province City", only the province when the city is unknown, "" without a province. */
    public static synchronized String describeRegion(int provinceId, int cityId) {
        String province = getProvinceName(provinceId);
        if (province.length() == 0) {
            return "";
        }
        String city = getCityNames(provinceId).get(cityId);
        return city == null ? province : province + " " + city;
    }
}
