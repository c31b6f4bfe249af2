/*
 * Copies an input stream to an output stream in fixed-size chunks and reports progress to an
 * optional listener, which can stop the copy. copy() returns true after it reaches end of stream
 * and flushes, and false when it is stopped. copy() closes neither stream, so callers can close
 * them afterwards with closeQuietly.
 */
package com.duowan.mobile.stream;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamCopier {

    /**
     * Receives the number of bytes copied so far and the size taken from available() at the start.
     * Returning false asks the copy to stop.
     */
    public interface ProgressListener {
        boolean onBytesCopied(int copied, int total);
    }

    public static boolean copy(
            InputStream in,
            OutputStream out,
            ProgressListener progressListener,
            int bufferSize)
            throws IOException {
        // available() only estimates how many bytes can be read without blocking, so the total can
        // be smaller than the stream or be 0. When it is 0, any false from the listener stops the
        // copy.
        int size = in.available();

        byte[] buf = new byte[bufferSize];
        int consumed = 0;

        // This check at 0 bytes lets the listener cancel before anything is read.
        if (shouldContinue(progressListener, consumed, size)) {
            return false;
        }

        while (true) {
            int read = in.read(buf, 0, bufferSize);
            if (read == -1) {
                out.flush();
                return true;
            }

            out.write(buf, 0, read);
            consumed += read;
            if (shouldContinue(progressListener, consumed, size)) {
                return false;
            }
        }

    }

    // Returns true when the copy has to be aborted.
    private static boolean shouldContinue(ProgressListener progressListener, int consumed,
            int size) {
        // A listener's false only aborts below 75%, or always when size is 0. With size 1000,
        // false at 700 aborts (70), but at 800 copying goes on (80).
        return (progressListener != null) &&
                ((!progressListener.onBytesCopied(consumed, size))
                && (size == 0 || consumed * 100 / size < 75));
    }

    /**
     * Swallows any exception thrown by close, including the NullPointerException caused by a null
     * argument.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {

        }

    }
}
