/*
 * Sends user feedback to the chat server's /userFeedback endpoint as a multipart form, optionally
 * with the app's log file gzip-compressed and attached. Both send paths build the same form part:
 * a JSON envelope wrapping a data object that holds the app version, user id, device details and
 * the escaped feedback text. The reply is judged only by its HTTP status code and becomes a
 * SuggestionCallback event with true or false. The file variant writes a temporary archive next to
 * the log and deletes it once the reply arrives.
 */
package com.yy.yychat.appmodel;

import com.yy.androidlib.util.event.EventBus;
import com.yy.androidlib.util.file.FileUtils;
import com.yy.androidlib.util.http.FormPart;
import com.yy.androidlib.util.http.HttpUtils;
import com.yy.androidlib.util.log.Logger;
import com.yy.app.appmodel.AppInitializer;
import com.yy.app.appmodel.BaseModel;
import com.yy.app.appmodel.LoginStore;
import com.yy.a.appmodel.codec.AppVersionUtils;
import com.yy.a.appmodel.notification.callback.SuggestionCallback;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public final class FeedbackReporter extends BaseModel {

    /**
     * Posts the text-only form; success is decided solely by status 204 or 206, so any other code,
     * including 200, reports false.
     */
    public void sendFeedback(String feedback) {
        HttpUtils.post(feedbackUrl(),
                buildFeedbackParts(feedback),
                new HttpUtils.HttpCallback() {
                    @Override
                    public void onResult(String url, boolean success, int statusCode, String resultMsg) {
                        Logger.info(FeedbackReporter.this, "-- Suggestion_UpLoad_URL   result.mStatusCode  = %s --", statusCode);
                        if (statusCode == 204 || statusCode == 206) {
                            EventBus.INSTANCE.getCallback(SuggestionCallback.class).onSuggestionCallback(true);
                        } else {
                            EventBus.INSTANCE.getCallback(SuggestionCallback.class).onSuggestionCallback(false);
                        }
                    }
                });
    }

    public void sendFeedbackWithFile(final String feedback) {
        // Zipping and posting both run inside the runnable handed to post.
        post(new Runnable() {
            @Override
            public void run() {
                List<FormPart> feedbackParts = buildFeedbackParts(feedback);
                // The archive goes into the log file's directory, named with the current
                // millisecond count so repeated sends do not reuse a name.
                final String zipPath = FileUtils.getDirectory(AppInitializer.LogAppender.logFilePath)
                        + File.separator
                        + String.format("log_%d.zip", System.currentTimeMillis());
                zipFile(new File(AppInitializer.LogAppender.logFilePath), zipPath);
                // The file part carries the archive's path under the field name file, next to the
                // nyy JSON part.
                feedbackParts.add(new FormPart(FormPart.Type.File, "file", zipPath));
                HttpUtils.post(feedbackUrl(), feedbackParts,
                        new HttpUtils.HttpCallback() {
                            @Override
                            public void onResult(String url, boolean success, int statusCode, String resultMsg) {
                                Logger.info(FeedbackReporter.this, "-- Suggestion_UpLoad_URL   result.mStatusCode  = %s --", statusCode);
                                if (statusCode == 204 || statusCode == 206) {
                                    EventBus.INSTANCE.getCallback(SuggestionCallback.class).onSuggestionCallback(true);
                                } else {
                                    EventBus.INSTANCE.getCallback(SuggestionCallback.class).onSuggestionCallback(false);
                                }

                                // The archive is removed after every reply, success or not, and
                                // the delete result is only logged.
                                boolean ok = new File(zipPath).delete();
                                Logger.debug(FeedbackReporter.this, "delete file: %s, %b", zipPath, ok);
                            }
                        });
            }
        });

    }

    private String feedbackUrl() {
        return ChatHttpClient.getBaseUrl(getApplication()) + "/userFeedback";
    }

    private List<FormPart> buildFeedbackParts(String feedback) {
        // The data object is inserted as raw JSON through %s rather than as a quoted string, and
        // sign is sent empty.
        final String nyyJson = "{\"appId\":\"YOUR_APP_ID\",\"sign\":\"\",\"data\":%s}";
        String feedbackJson = String.format(nyyJson, this.buildFeedbackJson(feedback));
        Logger.debug(this, "-- feedbackJson = %s-- ", feedbackJson);
        List<FormPart> feedbackParts = new ArrayList<FormPart>();
        // Everything travels in one string part named nyy; sendFeedbackWithFile appends its file
        // part to the returned mutable list.
        feedbackParts.add(new FormPart(FormPart.Type.String, "nyy", feedbackJson));
        return feedbackParts;
    }

    private String buildFeedbackJson(String feedback) {
        final String nyyDataJson = "{\"reportType\":\"UFB\",\"productVer\":\"%s\",\"uid\":\"%s\",\"phoneType\":\"%s\",\"osVer\":\"%s\",\"feedback\":\"%s\"}";
        String productVer = AppVersionUtils.getProductVersion(getApplication());
        String phoneType = AppVersionUtils.getPhoneType();
        String osVer = AppVersionUtils.getOsVersion();
        // Only the feedback text goes through escapeJson; the uid comes from LoginStore's
        // getValidUid.
        String feedbackJson = String.format(nyyDataJson, productVer,
                LoginStore.getInstance().getValidUid(), phoneType, osVer, escapeJson(feedback));
        try {
            // The catch is needed because getBytes(String) declares a checked exception; if it
            // runs, an empty data string is sent.
            feedbackJson = new String(feedbackJson.getBytes("utf-8"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            feedbackJson = "";
            Logger.error(this, "getFeedbackNyyData", e);
        }
        return feedbackJson;
    }

    // Escapes the characters that would break out of the surrounding JSON string literal.
    private static String escapeJson(String text) {
        if (text == null) {
            return null;
        }
        // Backslashes must be doubled first, otherwise the backslashes inserted for quotes and
        // control characters would be doubled too; e.g. say "hi" becomes say \"hi\", and null
        // passes through unchanged.
        return text.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    /**
     * Compresses the single file into targetPath with gzip, copying 1 KB at a time, and returns
     * whether it finished without an exception.
     */
    private boolean zipFile(File file, String targetPath) {
        FileOutputStream fileOutputStream = null;
        GZIPOutputStream gzipOutputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileOutputStream = new FileOutputStream(targetPath);
            gzipOutputStream = new GZIPOutputStream(fileOutputStream);
            fileInputStream = new FileInputStream(file);
            byte[] bytes = new byte[1024];
            int len;
            while ((len = fileInputStream.read(bytes)) > 0) {
                gzipOutputStream.write(bytes, 0, len);
            }
            // finish writes the gzip trailer, so the archive is complete only once this has run.
            gzipOutputStream.finish();
            gzipOutputStream.flush();
            gzipOutputStream.close();
            Logger.info(this, "%s is zipped to %s", file.getCanonicalPath(),
                    targetPath);
            return true;
        } catch (Exception ex) {
            Logger.error(this, "create zip file failed: %s", ex);
            return false;
        } finally {
            // Each stream is closed separately and its errors are only logged, so a failure
            // closing one does not skip the others.
            closeQuietly(gzipOutputStream);
            closeQuietly(fileInputStream);
            closeQuietly(fileOutputStream);
        }
    }

    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            Logger.error(this, "failed to close file: %s", e);
        }
    }
}
