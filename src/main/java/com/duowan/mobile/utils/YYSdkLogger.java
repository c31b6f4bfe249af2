/*
 * Static logging front end that adds the process id, thread id, caller name and calling source
 * file and line to each message. It then sends the message to an injected LogHandler if one is
 * set, otherwise to android.util.Log. Only info in that fallback mode also queues the line for a
 * file write on a single background thread. The Format variants run String.format first and catch
 * formatting failures, so a bad pattern drops the message instead of throwing to the caller.
 */
package com.duowan.mobile.utils;

import android.util.Log;

import com.bratevik.log.LogHandler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.IllegalFormatException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public final class YYSdkLogger {
    private static LogHandler logger = null;
    private static AtomicReference<String> appPackage = new AtomicReference<String>("com.duowan.mobile");

    /**
     * Casts to LogHandler, so any other non-null object throws ClassCastException; passing null
     * restores the android.util.Log fallback.
     */
    public static void setLogger(Object logger) {
        YYSdkLogger.logger = (LogHandler)logger;
    }

    public static void verboseFormat(Object caller, String format, Object... args) {
        try {
            String plainMsg = String.format(format, args);
            int caller_line = getCallerLine();
            String message = buildLogMessage(caller, getCallerFile(), caller_line, plainMsg);
            if (logger != null) {
                logger.verbose("YYSDK", message);
            } else {
                Log.v("YYSDK", message);
            }
        } catch (IllegalFormatException e) {
            // The exception is only printed; nothing is logged for this call.
            e.printStackTrace();
        }
    }

    public static void verbose(Object caller, String plainMsg) {
        int caller_line = getCallerLine();
        String message = buildLogMessage(caller, getCallerFile(), caller_line, plainMsg);
        if (logger != null) {
            logger.verbose("YYSDK", message);
        } else {
            Log.v("YYSDK", message);
        }
    }

    public static void debugFormat(Object caller, String format, Object... args) {
        try {
            String plainMsg = String.format(format, args);
            int caller_line = getCallerLine();
            String message = buildLogMessage(caller, getCallerFile(), caller_line, plainMsg);
            if (logger != null) {
                logger.debug("YYSDK", message);
            } else {
                Log.d("YYSDK", message);
            }
        } catch (IllegalFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the plain plainMsg rather than the decorated message, so callers can reuse the text.
     */
    public static String debug(Object caller, String plainMsg) {
        int caller_line = getCallerLine();
        String message = buildLogMessage(caller, getCallerFile(), caller_line, plainMsg);
        if (logger != null) {
            logger.debug("YYSDK", message);
        } else {
            Log.d("YYSDK", message);
        }
        return plainMsg;
    }

    public static void infoFormat(Object caller, String format, Object... args) {
        try {
            String plainMsg = String.format(format, args);
            int caller_line = getCallerLine();
            String message = buildLogMessage(caller, getCallerFile(), caller_line, plainMsg);
            if (logger != null) {
                logger.info("YYSDK", message);
            } else {
                Log.i("YYSDK", message);
            }
        } catch (IllegalFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 128 KiB is 131072 bytes; the large limit, 256 KiB, is 262144 bytes.
     */
    private static long smallFileLimit = 128L * 1024L;
    private static long largeFileLimit = 256L * 1024L;

    /**
     * One worker thread means queued file writes run one at a time, in submission order.
     */
    private static ExecutorService logExecutor = Executors.newSingleThreadExecutor();

    public static void info(Object caller, String plainMsg) {
        int caller_line = getCallerLine();
        String message = buildLogMessage(caller, getCallerFile(), caller_line, plainMsg);
        if (logger != null) {
            logger.info("YYSDK", message);
        } else {
            Log.i("YYSDK", message);

            // Reached only when no LogHandler is set, so info lines go to the file only in
            // fallback mode.
            logExecutor.execute(new LogFileTask(message));
        }
    }

    /**
     * Package-private so LogFileTask can read the target file name.
     */
    static String logFileName = "yysdk.txt";

    public static void warnFormat(Object caller, String format, Object... args) {
        try {
            String plainMsg = String.format(format, args);
            int caller_line = getCallerLine();
            String message = buildLogMessage(caller, getCallerFile(), caller_line, plainMsg);
            if (logger != null) {
                logger.warn("YYSDK", message);
            } else {
                Log.w("YYSDK", message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void warn(Object caller, String plainMsg) {
        int caller_line = getCallerLine();
        String message = buildLogMessage(caller, getCallerFile(), caller_line, plainMsg);
        if (logger != null) {
            logger.warn("YYSDK", message);
        } else {
            Log.w("YYSDK", message);
        }
    }

    public static void errorFormat(Object caller, String format, Object... args) {
        try {
            String plainMsg = String.format(format, args);
            int caller_line = getCallerLine();
            String message = buildLogMessage(caller, getCallerFile(), caller_line, plainMsg);
            if (logger != null) {
                logger.error("YYSDK", message);
            } else if (args.length > 0 && args[args.length - 1] instanceof Throwable) {
                Log.e("YYSDK", message, (Throwable) args[args.length - 1]);
            } else {
                Log.e("YYSDK", message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void error(Object caller, String plainMsg) {
        int caller_line = getCallerLine();
        String message = buildLogMessage(caller, getCallerFile(), caller_line, plainMsg);
        if (logger != null) {
            logger.error("YYSDK", message);
        } else {
            Log.e("YYSDK", message);
        }
    }

    public static void logException(Object caller, Throwable e) {
        int caller_line = getCallerLine();
        String file_name = getCallerFile();
        String method_name = Thread.currentThread().getStackTrace()[4].getMethodName();

        StringBuilder logBuilder = new StringBuilder();
        // A String caller is used verbatim as the label; any other object contributes its simple
        // class name.
        if (caller instanceof String) {
            logBuilder.append((String) caller);
        } else {
            logBuilder.append(caller.getClass().getSimpleName());
        }

        String message = logBuilder.append(" Exception occurs at ").append("(P:" + android.os.Process.myPid() + ")").append("(T:" + Thread.currentThread().getId() + ")").append(" at ")
                .append(method_name).append(" (").append(file_name).append(":" + caller_line).append(")").toString();
        if (logger != null) {
            logger.error("YYSDK", message, e);
        } else {
            Log.e("YYSDK", message, e);
        }
    }

    private static String buildLogMessage(Object caller, String file_name, int caller_line, String plain_message) {
        return new StringBuilder().append(plain_message).append("(P:" + android.os.Process.myPid() + ")").append("(T:" + Thread.currentThread().getId() + ")")
                .append("(C:" + (caller instanceof String ? (String)caller : caller.getClass().getSimpleName()) + ")")
                .append("at (").append(file_name).append(":").append(caller_line).append(")").toString();
    }

    // Frame 4 is the code that called the public logging method.
    private static int getCallerLine() {
        // Index 4 is right only when this helper is called directly from a public logging method;
        // one more wrapper layer in between would report the wrong frame.
        return Thread.currentThread().getStackTrace()[4].getLineNumber();
    }

    private static String getCallerFile() {
        return Thread.currentThread().getStackTrace()[4].getFileName();
    }

    /**
     * Renders the full printed trace of tr, causes included, into a String; a null tr throws
     * NullPointerException.
     */
    public static String getStackTraceString(Throwable tr) {
        StringWriter sw = new StringWriter();
        tr.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
