/*
 * Logs each message to logcat at the given level under one tag and also hands it to LogWriter for
 * the file log.
 */
package com.yy.android.sharesdk.log;

import android.util.Log;

/**
 * Log日志，输出到logcat并写入日志文件
 * <p/>
 * 全局只使用一个TAG，便于查看单一标签下的所有输出。
 */
public final class ShareLog {

    private static final String TAG = "ShareSdk";

    public static void info(String msg, Object... args) {
        print(Log.INFO, msg, args);
    }

    public static void debug(String msg, Object... args) {
        print(Log.DEBUG, msg, args);
    }

    public static void error(String msg, Object... args) {
        print(Log.ERROR, msg, args);
    }

    private static void print(int level, String msg, Object... args) {
        // Formatting happens only when arguments are given, so a message containing % but no args
        // is printed verbatim.
        if (args.length > 0) {
            msg = String.format(msg, args);
        }
        Log.println(level, TAG, msg);
        LogWriter.INSTANCE.log(msg);
    }

}
