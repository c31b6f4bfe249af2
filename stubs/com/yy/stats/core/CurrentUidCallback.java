// Stand-in for the outside stats SDK (com.yy.stats.core): tells the stats cache whose uid to report.
package com.yy.stats.core;

public interface CurrentUidCallback {
    long getCurrentUid();
}
