// Stand-in for the outside update SDK (com.yy.update): the SDK's settings. The update server is a setting:
// <system property yychat.api.base, the app's web-service base>/update, this machine's HTTP replacement by default.
package com.yy.update;

import android.content.Context;

import com.yy.update.log.LogHandler;

public class UpdateConfig {
    final Context context;
    final String cacheDir;
    final LogHandler logHandler;
    final String productId;
    final String serverUrl;

    private UpdateConfig(Builder b) {
        context = b.context;
        cacheDir = b.cacheDir;
        logHandler = b.logHandler;
        productId = b.productId;
        serverUrl = System.getProperty("yychat.api.base", "http://127.0.0.1:18080/api") + "/update";
    }

    public static class Builder {
        private final Context context;
        private String cacheDir;
        private LogHandler logHandler;
        private String productId;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setLogHandler(LogHandler logHandler) {
            this.logHandler = logHandler;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public UpdateConfig build() {
            return new UpdateConfig(this);
        }
    }
}
