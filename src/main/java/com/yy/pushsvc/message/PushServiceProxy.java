package com.yy.pushsvc.message;

import com.yy.pushsvc.PacketBuffer;

/**
 * Push service proxy notice (native event 3). Carries only the packet header; no state acts on it.
 */
public final class PushServiceProxy extends PacketBuffer {
}
