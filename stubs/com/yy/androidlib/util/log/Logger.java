// Stand-in for the outside com.yy.androidlib library: static logger that formats a message and
// hands it to the appender set with setAppender (android.util.Log until one is set).
package com.yy.androidlib.util.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.IllegalFormatException;

public final class Logger {

    public enum Level { VERBOSE, DEBUG, INFO, WARN, ERROR }

    public interface Appender {
        void write(Level level, Object tag, String msg);
    }

    private static volatile Appender appender;

    private Logger() {
    }

    public static void setAppender(Appender a) {
        appender = a;
    }

    public static void verbose(Object tag, String fmt, Object... args) {
        write(Level.VERBOSE, tag, fmt, args);
    }

    public static void debug(Object tag, String fmt, Object... args) {
        write(Level.DEBUG, tag, fmt, args);
    }

    public static void d(Object tag, String fmt, Object... args) {
        write(Level.DEBUG, tag, fmt, args);
    }

    public static void info(Object tag, String fmt, Object... args) {
        write(Level.INFO, tag, fmt, args);
    }

    public static void warn(Object tag, String fmt, Object... args) {
        write(Level.WARN, tag, fmt, args);
    }

    public static void error(Object tag, String fmt, Object... args) {
        write(Level.ERROR, tag, fmt, args);
    }

    public static void e(Object tag, String fmt, Object... args) {
        write(Level.ERROR, tag, fmt, args);
    }

    /** Logs a message, or a throwable with its stack trace, at debug level. */
    public static void log(Object tag, Object msg) {
        if (msg instanceof Throwable) {
            write(Level.ERROR, tag, "", msg);
        } else {
            write(Level.DEBUG, tag, String.valueOf(msg));
        }
    }

    public static void log(Object tag, Object msg, Throwable t) {
        write(Level.ERROR, tag, String.valueOf(msg), t);
    }

    public static void logException(Object tag, Throwable t) {
        write(Level.ERROR, tag, "exception", t);
    }

    public static void exception(Object tag, Throwable t) {
        write(Level.ERROR, tag, "exception", t);
    }

    private static void write(Level level, Object tag, String fmt, Object... args) {
        String msg = fmt == null ? "null" : fmt;
        if (args != null && args.length > 0) {
            try {
                msg = String.format(msg, args);
            } catch (IllegalFormatException ignored) {
                // keep the pattern as it is
            }
            Object last = args[args.length - 1];
            if (last instanceof Throwable) {
                StringWriter sw = new StringWriter();
                ((Throwable) last).printStackTrace(new PrintWriter(sw));
                msg = msg + "\n" + sw;
            }
        }
        Appender a = appender;
        if (a != null) {
            a.write(level, tag, msg);
            return;
        }
        String t = tagName(tag);
        switch (level) {
            case VERBOSE: Log.v(t, msg); break;
            case DEBUG: Log.d(t, msg); break;
            case INFO: Log.i(t, msg); break;
            case WARN: Log.w(t, msg); break;
            default: Log.e(t, msg); break;
        }
    }

    /** A class, an object's class or a string, as a short tag. */
    static String tagName(Object tag) {
        if (tag == null) {
            return "null";
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        Class<?> c = tag instanceof Class ? (Class<?>) tag : tag.getClass();
        String name = c.getSimpleName();
        return name.length() > 0 ? name : c.getName();
    }
}
