// Stand-in for the outside update SDK (com.yy.update): why an install failed.
package com.yy.update.listener.result;

public class InstallResult {
    public final String reason;

    public InstallResult(String reason) {
        this.reason = reason;
    }
}
