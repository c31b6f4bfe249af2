package com.yy.a.appmodel.upload;

/**
 * Where files of each kind are uploaded to. The base is a setting (the hub sets the web-service
 * base); the answer of an upload is the address the file is served at.
 */
public final class UploadUrls {

    public enum UploadType {
        SCREEN_SHOT("screenshot");

        final String path;

        UploadType(String path) {
            this.path = path;
        }
    }

    private static volatile String baseUrl = "http://127.0.0.1:18080/api";

    private UploadUrls() {
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getUploadUrl(String localPath, UploadType type) {
        return baseUrl + "/" + type.path;
    }
}
