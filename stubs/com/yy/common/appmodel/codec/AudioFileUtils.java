// Stand-in for the outside com.yy.common library: reads the header of a recorded voice file.
// Layout (little-endian): 0 u16 magic 0xAAAA, 2 u16 codec, 4 u16 channels, 16 int duration in ms;
// the header is 20 bytes. Any read problem gives 0.
package com.yy.common.appmodel.codec;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class AudioFileUtils {

    private AudioFileUtils() {
    }

    public static int readHeader(String path) {
        return read(path, 0, 2);
    }

    public static int getCodec(String path) {
        return read(path, 2, 2);
    }

    public static int getChannels(String path) {
        return read(path, 4, 2);
    }

    public static int getDuration(String path) {
        return read(path, 16, 4);
    }

    /** The little-endian unsigned value of size bytes at offset. */
    private static int read(String path, int offset, int size) {
        if (path == null) {
            return 0;
        }
        try {
            RandomAccessFile file = new RandomAccessFile(path, "r");
            try {
                if (file.length() < offset + size) {
                    return 0;
                }
                file.seek(offset);
                int value = 0;
                for (int i = 0; i < size; i++) {
                    value |= (file.read() & 0xFF) << (8 * i);
                }
                return value;
            } finally {
                file.close();
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
