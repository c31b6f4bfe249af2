/*
 * Gets the result of the image upload started by sendMessageWithImages and, on success, queues the
 * rewritten message for sending on the model thread.
 */
package com.yy.yychat.appmodel;

import com.yy.androidlib.util.http.HttpUploader;
import com.yy.androidlib.util.log.Logger;
import com.yy.yychat.appmodel.domain.ImMessage;

/**
 * 上传结果
 */
final class UploadResultCallback implements HttpUploader.UploadCallback {
    final ImMessage message;
    final String localPath;
    final ImMessageManager outer;

    UploadResultCallback(ImMessageManager outer, ImMessage message, String localPath) {
        this.outer = outer;
        this.message = message;
        this.localPath = localPath;
    }

    @Override
    public void onResult(String uploadedUrl, boolean fileExist, int ret, String netPath) {
        Logger.verbose(this, "url:%s, code:%s ,result : %s", uploadedUrl, ret, netPath);
        // Only success with an existing file continues; otherwise nothing is queued and the
        // message stays with its local path.
        if (fileExist) {
            Logger.info(this, "upload image success, code: %d, newPath: %s", ret, netPath);
            // Works on a clone so the queued message has the new path while the original object is
            // left untouched.
            ImMessage msg = message.clone();
            // String.replace swaps every occurrence of the local path for the server path, not
            // only the first.
            msg.setContent(message.text().replace(localPath, netPath));
            // Posted so saving and sending happen on the model thread rather than the upload
            // callback's thread.
            outer.post(new UploadSuccessTask(this, msg));
        }
    }
}
