// Stand-in for the outside update SDK (com.yy.update): where the SDK writes its log lines.
package com.yy.update.log;

public interface LogHandler {
    void log(int level, String format, Object... args);
}
