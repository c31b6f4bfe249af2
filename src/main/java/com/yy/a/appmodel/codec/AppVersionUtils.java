package com.yy.a.appmodel.codec;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Version and channel facts of the installed package. A snapshot build names its build number in
 * its version name ("1.2.0-SNAPSHOT-345"); the channel is the manifest meta-data "channel".
 */
public final class AppVersionUtils {
    private static final Pattern SNAPSHOT_BUILD = Pattern.compile("SNAPSHOT-(\\d+)");

    private AppVersionUtils() {
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getProductVersion(Context context) {
        return getVersionName(context);
    }

    /** The part of the version name after the base version, e.g. "-SNAPSHOT-345"; "" for a release. */
    public static String getVersionSuffix(Context context) {
        String name = getVersionName(context);
        int dash = name.indexOf('-');
        return dash < 0 ? "" : name.substring(dash);
    }

    public static boolean isSnapshot(Context context) {
        return getVersionName(context).contains("SNAPSHOT");
    }

    /** The build number of a snapshot, else the version code. */
    public static int getSvnBuild(Context context) {
        Matcher matcher = SNAPSHOT_BUILD.matcher(getVersionName(context));
        if (matcher.find()) {
            return Integer.parseInt(matcher.group(1));
        }
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getChannel(Context context) {
        String channel = getMetaData(context, "channel");
        return channel == null ? "official" : channel;
    }

    /** Where the install came from, for the stats; the channel unless the manifest names a "from". */
    public static String getFromChannel(Context context) {
        String from = getMetaData(context, "from");
        return from == null ? getChannel(context) : from;
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
