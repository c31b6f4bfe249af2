/*
 * Forwards video decoder calls to a single static DecoderAgent installed through setAgent and
 * shared by every instance. Each private entry point logs an error and returns early when no agent
 * is set, and decodeVideo then returns -1.
 */
package com.duowan.mobile.media;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;

import com.duowan.mobile.utils.YYSdkLogger;

public class OMXDecoder {

    private static DecoderAgent sAgent = null;

    public static boolean isAvailable() {
        // False until an agent is set; after that the agent decides.
        return sAgent == null ? false : sAgent.isAvailable();
    }

    /**
     * Replaces any agent already set; passing null makes every later call log and return early.
     */
    public static void setAgent(DecoderAgent agent) {
        sAgent = agent;
    }

    public interface DecoderAgent {
        boolean isAvailable();

        void openVideoDec(int color, int width, int height, int stride);

        int decodeVideo(byte[] data, int len, long timestamp);

        void setExtraHeader(byte[] data, int len);

        void close();
    }

    @TargetApi(16)
    private void openVideoDec(int color, int w, int h, int s) {
        if (sAgent == null) {
            YYSdkLogger.error("OMXDecoder", "sAgent not set yet");
            return;
        }
        sAgent.openVideoDec(color, w, h, s);
    }

    @SuppressLint("NewApi")
    private int decodeVideo(byte[] data, int len, long frameTime,
            long decodeTime, long flag, long lastFrameTime) {
        if (sAgent == null) {
            YYSdkLogger.error("OMXDecoder", "sAgent not set yet");
            return -1;
        }
        // Only frameTime reaches the agent; decodeTime, flag and lastFrameTime are dropped.
        return sAgent.decodeVideo(data, len, frameTime);
    }

    @TargetApi(16)
    private void setExtraHeader(byte[] extra, int size) {
        if (sAgent == null) {
            YYSdkLogger.error("OMXDecoder", "sAgent not set yet");
            return;
        }
        sAgent.setExtraHeader(extra, size);
    }

    @TargetApi(16)
    private void close() {
        if (sAgent == null) {
            YYSdkLogger.error("OMXDecoder", "sAgent not set yet");
            return;
        }
        sAgent.close();
    }
}
