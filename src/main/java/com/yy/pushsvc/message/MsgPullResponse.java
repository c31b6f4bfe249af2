/*
 * Decodes a pulled batch of push messages, an int count then appKey, uid, msgId, flag and content
 * per message, into a list that ConnectedState walks to handle and acknowledge each message.
 */
package com.yy.pushsvc.message;

import com.yy.pushsvc.PacketBuffer;

import java.util.LinkedList;
import java.util.List;

/**
 * Response for Message Pull Request
 * 
 */
public final class MsgPullResponse extends PacketBuffer {

	/**
	 * All push messages
	 */
	private List<PushMessage> messages = new LinkedList<PushMessage>();
	
	@Override
	public final byte[] toByteArray()
	{
		// nothing to do
		return super.toByteArray();
	}
	
	/**
	 * Extract message
	 */
	@Override
	public final void wrapBytes(final byte[] bytes) {
		super.wrapBytes(bytes);
		
		// Clearing first keeps a reused response from holding earlier messages.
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
	
	/**
	 * Retrieve the list
	 */
	public final List<PushMessage> getMessages() {
		// Returns the live list, so callers see and can change the decoded messages.
		return this.messages;
	}
	
}
