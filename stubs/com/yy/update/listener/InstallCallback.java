// Stand-in for the outside update SDK (com.yy.update): told when the downloaded package cannot be installed.
package com.yy.update.listener;

import com.yy.update.listener.result.InstallResult;

public interface InstallCallback {
    void onInstallFailed(int resultCode, InstallResult addition);
}
