/*
 * Buffers timestamped log lines in memory and, once the buffer passes ten lines, copies them into
 * a FlushTask that appends them to ShareSdk/log.txt under external storage on a background thread.
 * The directory is fixed once at construction: if external storage is not mounted then, logDir
 * stays null and flushed lines are dropped. log is synchronized so appends and the clear after a
 * flush do not interleave.
 */
package com.yy.android.sharesdk.log;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Log输出
 */
public enum LogWriter {
    INSTANCE;

    private FlushTask flushTask;
    private String logFileName;
    private String logDir;      // 文件路径

    private SimpleDateFormat dateFormat;
    private List<String> buffer;

    LogWriter() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        buffer = new ArrayList<String>();
        logFileName = "log.txt";
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShareSdk/";
            Log.e(this.getClass().getSimpleName(), " logPath = " + logDir);
        }
    }

    public synchronized final void log(String log) {


        // Prefixes the line with the current time in yyyy-MM-dd HH:mm:ss form and a comma.
        log = String.format("%s,%s", dateFormat.format(new Date()), log);

        buffer.add(log);

        // 缓存超过10条时异步写入文件
        if (buffer.size() > 10) {
            flushTask = new FlushTask((ArrayList<String>) buffer);
            flushTask.execute();
            Log.e("LogImpl", " execute ");
            buffer.clear();
        }
    }

    final class FlushTask extends AsyncTask {

        private ArrayList<String> lines;

        FlushTask(ArrayList<String> lines) {
            // Clones the list so the clear that follows execute cannot empty these lines before
            // the background write runs.
            this.lines = (ArrayList<String>) lines.clone();
        }

        @Override
        protected final void onPreExecute() {
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return writeLines();
        }

        @Override
        protected final void onProgressUpdate(Object[] values) {
        }

        @Override
        protected final void onPostExecute(Object o) {
            lines.clear();
        }

        private Integer writeLines() {
            if (logDir == null) {
                return null;
            }

            File file = new File(logDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            File sdlPath = new File(logDir, logFileName);

            BufferedWriter writer = null;
            try {
                if (!sdlPath.exists()) {
                    sdlPath.createNewFile();
                }
                // Opens the file in append mode, so each flush adds after earlier ones; an
                // IOException is printed and ends this batch's write.
                writer = new BufferedWriter(new FileWriter(sdlPath, true));
                for (String line : lines) {
                    writer.write(line);
                    Log.e("LogImp", line);
                    // 换行
                    writer.newLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (writer != null)
                        writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }
    }

}
