/*
 * Bridges log calls that carry a numeric level and an id into YYSdkLogger, tagging each message
 * with the id and a level word. It also reports free storage in megabytes.
 */
package com.duowan.mobile.media;

import android.os.Environment;
import android.os.StatFs;

import com.duowan.mobile.utils.YYSdkLogger;

import java.io.File;

 public class YLogProxy {

    static final int kLogTrace = 0;
    static final int kLogDebug = 1;
    static final int kLogInfo = 2;
    static final int kLogWarning = 3;
    static final int kLogError = 4;
    static final int kLogAssert = 5;

    static YLogProxy myInstance = new YLogProxy();
    /**
     * Assert goes through the error path like error, and any level outside 0 to 5 is dropped
     * silently; a warning with id 7 reads "[7] WARN text".
     */
    public static void LogText(int level, int id, String msg) {
        switch (level) {
        case kLogTrace:
            YYSdkLogger.verboseFormat(myInstance, "[%d] VERB %s", id, msg);
            break;
        case kLogDebug:
            YYSdkLogger.debugFormat(myInstance, "[%d] DEBUG %s", id, msg);
            break;
        case kLogInfo:
            YYSdkLogger.infoFormat(myInstance, "[%d] INFO %s", id, msg);
            break;
        case kLogWarning:
            YYSdkLogger.warnFormat(myInstance, "[%d] WARN %s", id, msg);
            break;
        case kLogError:
        case kLogAssert:
            YYSdkLogger.errorFormat(myInstance, "[%d] ERRO %s", id, msg);
            break;
        }
    }

    public static int getAvailableSize() {
        long availableSize = 0;
        int mbs = 0;
        // Measures mounted external storage; otherwise it falls back to the filesystem holding the
        // root directory.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Free bytes are available blocks times block size; 2,000,000 blocks of 4096 bytes
            // give 8,192,000,000 bytes, which integer division turns into 7812 MB.
            availableSize = availableBlocks * blockSize;
            mbs = (int) (availableSize / 1024 / 1024);
        } else {
            File filed = Environment.getRootDirectory();
            StatFs stat = new StatFs(filed.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            availableSize = availableBlocks * blockSize;
            mbs = (int) (availableSize / 1024 / 1024);
        }
        return mbs;
    }
}
