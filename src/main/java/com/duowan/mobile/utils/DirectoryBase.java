package com.duowan.mobile.utils;

import android.os.Environment;

import java.io.File;

/**
 * Base of the storage path helpers: the external storage root and the app's directory on it,
 * plus small directory and file helpers.
 */
public class DirectoryBase {
    private static final String APP_DIR = "yychat";

    /**
     * The external storage root.
     */
    public static String getBasePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * The app's directory on external storage.
     */
    public static String getRootDir() {
        return getBasePath() + File.separator + APP_DIR;
    }

    public static String getBaseDir() {
        return getRootDir();
    }

    /**
     * True while external storage is mounted writable.
     */
    public static boolean isEnabled() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean makeDirs(String dir) {
        if (StringUtils.isEmpty(dir)) {
            return false;
        }
        File f = new File(dir);
        return f.isDirectory() || f.mkdirs();
    }

    public static boolean ensureDirectory(String dir) {
        return makeDirs(dir);
    }

    public static boolean fileExists(String path) {
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * The directory part of a path, without the trailing separator; null when there is none.
     */
    public static String getDirectory(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf(File.separatorChar);
        return index == -1 ? null : path.substring(0, index);
    }

    /**
     * Creates dir if needed and the file name in it; gives the file, or null on failure.
     */
    public static File createFile(String dir, String name) {
        try {
            makeDirs(dir);
            File file = new File(dir, name);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (Exception e) {
            YYSdkLogger.error(DirectoryBase.class, "createFile failed: " + e);
            return null;
        }
    }
}
