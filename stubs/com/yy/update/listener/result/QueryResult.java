// Stand-in for the outside update SDK (com.yy.update): the newest version the update server names.
package com.yy.update.listener.result;

public class QueryResult {
    private final String version;
    private final String apkUrl;

    public QueryResult(String version, String apkUrl) {
        this.version = version;
        this.apkUrl = apkUrl;
    }

    public String getVersion() {
        return version;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
