/*
 * Builds SDK storage directory paths under getBaseDir() and groups them into static tables that
 * pair each directory with a flag or with the file extensions kept there, plus a helper that
 * checks whether a path names a non-empty file. The tables are filled once, when the class loads,
 * so they hold whatever base directory was current at that moment.
 */
package com.duowan.mobile.utils;

import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public final class StoragePaths extends DirectoryBase {
    /**
     * Returns false for a null or empty path, a missing or zero-length file, or any exception
     * thrown during the check.
     */
    public static boolean isFileNonEmpty(String path) {
        if (!StringUtils.isEmpty(path)) {
            try {
                File f = new File(path);
                return f.exists() && f.length() > 0;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public static final String[] mediaExtensions = new String[] { ".aac", ".wav", ".m4a", ".rec", ".mp4", ".rec2" };

    private static List<String> imageDirs = new ArrayList<String>() {{
        add(getImageDir());
        add(getImageDirPath());
        add(getStarCardDir());
    }};

    /**
     * getImageDir and getImageDirPath differ only by the trailing separator, so both pairs are
     * distinct set entries.
     */
    private static Set<Pair<String, Boolean>> dirsWithFlag = new HashSet<Pair<String, Boolean>>() {{
        add(Pair.create(getTempDir(), true));
        add(Pair.create(getImageDir(), false));
        add(Pair.create(getImageDirPath(), false));
        add(Pair.create(getVoiceDirPath(), true));
        add(Pair.create(getStarCardDir(), false));
        add(Pair.create(getRecordDirPath(), true));
    }};

    private static final Pattern nonAlphanumeric = Pattern.compile("[^A-Za-z0-9]");

    private static String jpgExtension = ".jpg";

    public static String getTempDir() {
        return getBaseDir() + "/temp";
    }

    public static String getImageDir() {
        return getBaseDir() + "/image";
    }

    public static String getStarCardDir() {
        return getBaseDir() + "/star_card";
    }

    public static String getImageDirPath() {
        return getBaseDir() + "/image" + File.separator;
    }

    public static String getVoiceDirPath() {
        return getBaseDir() + "/voice" + File.separator;
    }

    public static String getRecordDirPath() {
        return getBaseDir() + "/record" + File.separator;
    }

    /**
     * Relies on jpgExtension being declared above, since static fields initialize in source order;
     * moved below this line, the array would hold null.
     */
    private static String[] imageExtensions = new String[]{jpgExtension, ".png"};

    private static String[] voiceExtensions = new String[] { ".aud", ".mp4", ".m4a", ".log", ".rec", ".aac", ".lru" };

    /**
     * The temp path and both image paths share the image extensions, while the voice and record
     * paths share voiceExtensions.
     */
    private static List<Pair<String, String[]>> dirExtensions = new ArrayList<Pair<String, String[]>>() {{
        add(Pair.create(getTempDir(), imageExtensions));
        add(Pair.create(getImageDir(), imageExtensions));
        add(Pair.create(getImageDirPath(), imageExtensions));
        add(Pair.create(getVoiceDirPath(), voiceExtensions));
        add(Pair.create(getRecordDirPath(), voiceExtensions));
    }};
}
