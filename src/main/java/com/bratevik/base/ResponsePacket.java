/*
 * Packet that reports the fixed service id 0x2711, which is 10001, and command id -1;
 * serialization is unchanged.
 */
package com.bratevik.base;

public class ResponsePacket extends Packet {
  public int getServiceId() {
    return 0x2711;
  }

  public int getCommandId() {
    return -1;
  }

  @Override
  public byte[] serialize() {
    return super.serialize();
  }
}
