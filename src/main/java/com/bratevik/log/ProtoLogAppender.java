/*
 * The app-side name of LogHandler (one
 * interface under two names), so an appender passed to YYSdkLogger.setLogger is a LogHandler.
 */
package com.bratevik.log;

public interface ProtoLogAppender extends LogHandler {
}
