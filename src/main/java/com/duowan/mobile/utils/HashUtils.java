/*
 * Computes the MD5 of a file by streaming it in 8192-byte blocks through a MessageDigest, then
 * formats the digest as lowercase hex with StringUtils.toHex.
 */
package com.duowan.mobile.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Content hashes of files.
 */
public final class HashUtils {
    /**
     * Lowercase hex MD5 of the file's bytes, or null when it cannot be read.
     */
    public static String hashFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return StringUtils.toHex(digest.digest());
        } catch (Exception e) {
            YYSdkLogger.error(HashUtils.class, "hashFile failed: " + e);
            // Any failure, such as a missing file or a read error, is logged and returned as null
            // instead of being thrown.
            return null;
        } finally {
            // in stays null if opening failed, so only a stream that was opened gets closed.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
