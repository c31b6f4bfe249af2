package com.duowan.mobile.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copy.
 */
public final class FileCopyUtils {
    /**
     * Copies source to target, creating target's directory; with deleteSource the source is
     * removed after a good copy. A file copied onto itself stays as it is. Any failure gives false.
     */
    public static boolean copy(String source, String target, boolean deleteSource) {
        InputStream in = null;
        OutputStream out = null;
        try {
            DirectoryBase.makeDirs(new File(target).getParent());
            if (new File(source).getCanonicalFile().equals(new File(target).getCanonicalFile())) {
                return true;
            }
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } catch (Exception e) {
            YYSdkLogger.error(FileCopyUtils.class, "copy " + source + " to " + target + " failed: " + e);
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
        if (deleteSource) {
            new File(source).delete();
        }
        return true;
    }
}
