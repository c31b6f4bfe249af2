/*
 * Appends one already formatted log line to the SDK log file on a background thread, only while
 * DirectoryBase reports enabled; write failures are logged and swallowed.
 */
package com.duowan.mobile.utils;

import android.util.Log;

final class LogFileTask implements Runnable {
    LogFileTask(String message) {
        this.message = message;
    }

    final String message;

    @Override
    public final void run() {
        if (DirectoryBase.isEnabled()) {
            try {
                LogFileWriter.writeLogToFile(LogFileWriter.getLogDir(), YYSdkLogger.logFileName, message);
            } catch (Throwable e) {
                Log.e("YLogs", "writeLogToFile fail, " + e);
            }
        }
    }
}
