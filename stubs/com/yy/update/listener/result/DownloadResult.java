// Stand-in for the outside update SDK (com.yy.update): where the downloaded package was written.
package com.yy.update.listener.result;

public class DownloadResult {
    public final String filePath;

    public DownloadResult(String filePath) {
        this.filePath = filePath;
    }
}
