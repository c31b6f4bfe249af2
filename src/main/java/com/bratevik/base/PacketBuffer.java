/*
 * Reads and writes little-endian primitives, length-prefixed byte arrays, strings and int arrays
 * over one ByteBuffer, one after another from the buffer's position. Writers fill a fresh 8 KiB
 * buffer, and serialize copies out what was written. For reading, parse or readFrom replace the
 * buffer.
 */
package com.bratevik.base;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PacketBuffer {
  protected ByteBuffer buffer;

  public PacketBuffer() {
    buffer = ByteBuffer.allocate(8 * 1024);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
  }

  public byte[] serialize() {
    // Copies bytes 0 to position. Reading them back leaves the position where it was, so serialize
    // can be called again and writing can continue.
    byte[] data = new byte[buffer.position()];
    buffer.position(0);
    buffer.get(data);
    return data;
  }

  public void parse(byte[] data) {
    buffer = ByteBuffer.wrap(data);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
  }

  public void readFrom(ByteBuffer buffer) {
    this.buffer = buffer;
  }

  public final void putBoolean(Boolean val) {
    int bval = val ? 1 : 0;
    buffer.put((byte) bval);
  }

  public final Boolean getBoolean() {
    // Only the byte 1 reads as true; any other value reads as false.
    return buffer.get() == 1;
  }

  public final void putByte(byte val) {
    buffer.put(val);
  }

  public final byte getByte() {
    return buffer.get();
  }

  /**
   * A null array is written as length 0, so the reader gets an empty array, not null.
   */
  public final void putShortBytes(byte[] data) {
    if (data != null) {
      buffer.putShort((short) data.length);
      buffer.put(data);
    } else {
      buffer.putShort((short) 0);
    }
  }

  public final byte[] getShortBytes() {
    byte[] data = null;
    short length = buffer.getShort();
    // A negative length reads no bytes and returns null.
    if (length >= 0) {
      data = new byte[length];
      buffer.get(data);
    }
    return data;
  }

  public final void putIntBytes(byte[] data) {
    buffer.putInt(data.length);
    buffer.put(data);
  }

  public final byte[] getIntBytes() {
    byte[] data = null;
    int length = buffer.getInt();
    if (length >= 0) {
      // Checks the claimed length against the bytes left before allocating, so a bad length fails
      // with BufferUnderflowException rather than building a huge array.
      if (length > buffer.remaining()) {
        throw new BufferUnderflowException();
      }
      data = new byte[length];
      buffer.get(data);
    }
    return data;
  }

  public final short getShort() {
    return buffer.getShort();
  }

  public final void putInt(int val) {
    buffer.putInt(val);
  }

  public final int getInt() {
    return buffer.getInt();
  }

  public final void putString(String str) {
    if (str != null) {
      buffer.putShort((short) str.getBytes().length);
      if (str.getBytes().length > 0) {
        buffer.put(str.getBytes());
      }
    } else {
      buffer.putShort((short) 0);
    }
  }

  public final String getString() {
    String s = "";
    short length = buffer.getShort();
    // A negative length yields the empty string without consuming any bytes.
    if (length >= 0) {
      byte[] str = new byte[length];
      buffer.get(str);
      try {
        s = new String(str, "ISO-8859-1");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    return s;
  }

  public final String getUtf8String() {
    String s = "";
    short length = buffer.getShort();
    if (length >= 0) {
      byte[] str = new byte[length];
      buffer.get(str);
      try {
        s = new String(str, "utf-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    return s;
  }

  public final void putIntArray(int[] data) {
    // Null is written as count 0, which reads back the same as an empty array.
    if (data == null) {
      putInt(0);
    }
    else {
      int length = data.length;
      putInt(length);
      for (int i=0; i< length; i++) {
        putInt(data[i]);
      }
    }

  }

  public final int[] getIntArray() {
    int length = buffer.getInt();
    // Each element takes 4 bytes. With 10 bytes left, a count of 3 exceeds 10/4 = 2 and throws.
    if (length > buffer.remaining() / 4) {
      throw new BufferUnderflowException();
    }
    int data[] = new int[length];
    for (int i=0; i< length; i++) {
      data[i] = buffer.getInt();
    }
    return data;
  }
}
