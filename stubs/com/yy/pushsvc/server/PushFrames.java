// Push-server replacement (stubs): the framing between the native push stand-in and the local
// push server on loopback. A frame is int32 length, int32 code, then length bytes (little-endian);
// the bytes are the packet exactly as the app builds or reads it (com.yy.pushsvc.PacketBuffer layout).
package com.yy.pushsvc.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PushFrames {
    /** Client to server: log in; bytes token, bytes device id, bytes model. */
    public static final int LOGIN = 1000;

    private PushFrames() {
    }

    public static void write(OutputStream out, int code, byte[] data) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(8 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(data.length).putInt(code).put(data);
        synchronized (out) {
            out.write(b.array());
            out.flush();
        }
    }

    /** Reads one frame: returns {code} and fills data[0]. */
    public static int read(DataInputStream in, byte[][] data) throws IOException {
        byte[] head = new byte[8];
        in.readFully(head);
        ByteBuffer b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
        int len = b.getInt();
        int code = b.getInt();
        if (len < 0 || len > 1 << 20) {
            throw new IOException("bad frame length " + len);
        }
        data[0] = new byte[len];
        in.readFully(data[0]);
        return code;
    }

    /** A little-endian packet writer: int32 header, then fields; bytes are int16 length + bytes. */
    public static final class Out {
        private final ByteBuffer b = ByteBuffer.allocate(65536).order(ByteOrder.LITTLE_ENDIAN);

        public Out(int header) {
            b.putInt(header);
        }

        public Out i32(int v) {
            b.putInt(v);
            return this;
        }

        public Out i64(long v) {
            b.putLong(v);
            return this;
        }

        public Out bytes(byte[] v) {
            b.putShort((short) (v == null ? 0 : v.length));
            if (v != null) {
                b.put(v);
            }
            return this;
        }

        public byte[] toBytes() {
            byte[] r = new byte[b.position()];
            System.arraycopy(b.array(), 0, r, 0, r.length);
            return r;
        }
    }

    /** A little-endian packet reader; skips the int32 header. */
    public static final class In {
        private final ByteBuffer b;

        public In(byte[] data) {
            b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            b.getInt();
        }

        public int i32() {
            return b.getInt();
        }

        public long i64() {
            return b.getLong();
        }

        public byte[] bytes() {
            int len = b.getShort() & 0xffff;
            byte[] r = new byte[len];
            b.get(r);
            return r;
        }

        public int remaining() {
            return b.remaining();
        }
    }
}
