/*
 * Decodes a batch of push messages: an int count, then appKey, uid, msgId, flag and content for
 * each message, the same layout MsgPullResponse reads. toByteArray writes no fields of its own.
 */
package com.yy.pushsvc.message;

import com.yy.pushsvc.PacketBuffer;

import java.util.LinkedList;
import java.util.List;

/**
 * 直送型消息.
 * 
 * 
 */
public final class DirectMsgBatch extends PacketBuffer {
	
	/**
	 * Message container
	 */
	public List<PushMessage> messages = new LinkedList<PushMessage>();
	
	@Override
	public final byte[] toByteArray()
	{
		
		// nothing to do
		return super.toByteArray();
	}
	
	@Override
	public final void wrapBytes(byte[] bytes) {
		super.wrapBytes(bytes);
		
		// Clearing first makes a second wrapBytes replace the batch rather than extend it.
		this.messages.clear();
		int count = this.getInt();
		while (count > 0) {
			PushMessage msg = new PushMessage();
			
			msg.appKey = this.getInt();
			msg.uid = this.getLong();
			msg.msgId = this.getLong();
			msg.flag = this.getInt();
			msg.content = this.getBytes();
			
			this.messages.add(msg);
			--count;
		}
	}

}
