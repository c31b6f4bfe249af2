// Stand-in for the outside com.yy.androidlib library: writes timestamped log lines at or above the
// configured level to <dir>/<fileName>, optionally echoing them to android.util.Log.
package com.yy.androidlib.util.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogger {

    private static final int VERBOSE = 0, DEBUG = 1, INFO = 2, WARN = 3, ERROR = 4;
    private static final String[] NAMES = {"V", "D", "I", "W", "E"};

    public static class Config {
        public String fileName = "logs.txt";
        /** Lowest level written: 0 verbose, 1 debug, 2 info, 3 warn, 4 error. */
        public int logLevel = VERBOSE;
        public boolean consoleOutput;
    }

    private final File file;
    private final Config config;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private String tag = "";
    private Writer writer;

    public FileLogger(String dir, Config config) {
        this.config = config;
        this.file = new File(dir, config.fileName);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** Opens the log file for appending, creating its directory. */
    public synchronized void start() {
        if (writer != null) {
            return;
        }
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            writer = new FileWriter(file, true);
        } catch (IOException e) {
            Log.e("FileLogger", "cannot open " + file, e);
        }
    }

    public void verbose(Object tag, String msg) {
        write(VERBOSE, tag, msg);
    }

    public void debug(Object tag, String msg) {
        write(DEBUG, tag, msg);
    }

    public void info(Object tag, String msg) {
        write(INFO, tag, msg);
    }

    public void warn(Object tag, String msg) {
        write(WARN, tag, msg);
    }

    public void error(Object tag, String msg) {
        write(ERROR, tag, msg);
    }

    public void error(String tag, String msg, Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        write(ERROR, tag, msg + "\n" + sw);
    }

    private synchronized void write(int level, Object source, String msg) {
        if (level < config.logLevel) {
            return;
        }
        String src = Logger.tagName(source);
        if (config.consoleOutput) {
            Log.println(Log.VERBOSE + level, tag, src + ": " + msg);
        }
        if (writer == null) {
            return;
        }
        try {
            writer.write(format.format(new Date()) + " " + NAMES[level] + "/" + tag + " [" + Thread.currentThread().getName()
                    + "] " + src + ": " + msg + "\n");
            writer.flush();
        } catch (IOException e) {
            Log.e("FileLogger", "write failed", e);
        }
    }
}
