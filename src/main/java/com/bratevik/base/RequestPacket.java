/*
 * Packet that reports the fixed service id 1 and command id 10001, and parses the way Packet does.
 */
package com.bratevik.base;

public class RequestPacket extends Packet {
  public int getServiceId() {
    return 1;
  }

  public int getCommandId() {
    return 10001;
  }

  @Override
  public void parse(byte[] data) {
    super.parse(data);
  }
}
