/*
 * Puts a 10-byte little-endian header in front of the PacketBuffer body: an int length, an int
 * sequence and a short flags value.
 */
package com.bratevik.base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Packet extends PacketBuffer {
  private int sequence = 0;
  private int length = 0;
  private short flags = 200;

  public Packet() {
    super();
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    // Skips the header so body writes start at offset 10; serialize fills the header in
    // afterwards.
    buffer.position(10);
  }

  @Override
  public byte[] serialize() {
    // The length covers header plus body, so 6 body bytes give a length of 16.
    length = buffer.position();
    buffer.putInt(0, length);
    buffer.putInt(4, sequence);
    buffer.putShort(8, flags);
    int sed = length;
    return super.serialize();
  }

  @Override
  public void parse(byte[] data) {
    // Shorter input is ignored, which leaves the current buffer and header fields as they were.
    if (data.length >= 10) {
      super.parse(data);
      length = getInt();
      sequence = getInt();
      flags = getShort();
    }
  }

  @Override
  public void readFrom(ByteBuffer buffer) {
    this.buffer = buffer;
  }

  public final void readHeader() {
    length = getInt();
    sequence = getInt();
    flags = getShort();
  }
}
