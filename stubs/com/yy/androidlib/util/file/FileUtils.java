// Stand-in for the outside com.yy.androidlib library: file path helpers.
package com.yy.androidlib.util.file;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /** The directory part of a file path ("" when it has none). */
    public static String getDirectory(String path) {
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }
}
