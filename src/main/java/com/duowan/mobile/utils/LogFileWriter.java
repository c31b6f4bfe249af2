package com.duowan.mobile.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends SDK log lines to a file under the SDK's log directory on external storage.
 */
public final class LogFileWriter {
    private static final String LOG_DIR = File.separator + "yysdk" + File.separator + "logs";

    /**
     * The log file's path relative to the external storage root.
     */
    public static String getLogFileName() {
        return LOG_DIR + File.separator + YYSdkLogger.logFileName;
    }

    public static String getLogDir() {
        return DirectoryBase.getBasePath() + LOG_DIR;
    }

    public static synchronized void writeLogToFile(String dir, String name, String msg) throws IOException {
        DirectoryBase.makeDirs(dir);
        FileWriter writer = new FileWriter(new File(dir, name), true);
        try {
            writer.write(msg);
            writer.write('\n');
        } finally {
            writer.close();
        }
    }
}
