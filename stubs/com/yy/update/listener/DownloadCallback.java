// Stand-in for the outside update SDK (com.yy.update): progress and outcome of the package download.
package com.yy.update.listener;

import com.yy.update.listener.result.DownloadResult;

public interface DownloadCallback {
    void onDownloadUpdateConfigStatus(int resultCode, String msg);

    void onDownloadApkProgress(long total, long current);

    void onDownloadApkStatus(boolean success, int resultCode, DownloadResult addition);
}
