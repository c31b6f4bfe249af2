/*
 * Computes a file's MD5 by streaming it through MessageDigest in 4 KB chunks and returns it as
 * lowercase hex. If reading or hashing fails, the error is logged and the result is an empty
 * string.
 */
package com.duowan.mobile.media.address;

import com.duowan.mobile.utils.YYSdkLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class FileMd5 {

  public static String md5Of(String path) {
    return computeMd5(new File(path));
  }

  private static String computeMd5(File file) {
    String md5 = null;
    if (file != null) {
      FileInputStream input = null;
      byte[] digest = null;
      try {
        byte[] buffer = new byte[4096];
        int read = 0;
        MessageDigest md = MessageDigest.getInstance("MD5");
        input = new FileInputStream(file);
        while((read = input.read(buffer)) > 0) {
          // Only the bytes actually read are hashed, since the last chunk is usually shorter than
          // the buffer.
          md.update(buffer, 0, read);
        }
        digest = md.digest();
      } catch (Exception ex) {
        YYSdkLogger.logException(FileMd5.class, ex);
      } finally {
        if (input != null) {
          try {
            input.close();
          } catch (IOException ex) {
          }
        }
      }
      md5 = toHex(digest);
    }
    return md5;
  }

  private static String toHex(byte[] digest) {
    StringBuilder hex = new StringBuilder();
    if (digest != null) {
      for (int i = 0; i < digest.length; i++) {
        // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 while keeping
        // the zero padding: 0x0a becomes 10a, then 0a.
        hex.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
      }
    }
    return hex.toString();
  }
}
