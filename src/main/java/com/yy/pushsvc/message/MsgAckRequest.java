/*
 * Collects message ids to acknowledge and encodes them as an int count followed by one long per
 * id, which wrapBytes reads back. The size 10 equals the request type ConnectedState sends it
 * with.
 */
package com.yy.pushsvc.message;

import com.yy.pushsvc.PacketBuffer;

import java.util.HashSet;
import java.util.Set;

/**
 * Message Ack Request
 * 
 */
public final class MsgAckRequest extends PacketBuffer {
	
	/**
	 * All Message Ids read
	 */
	private Set<Long> msgIds = new HashSet<Long>();
	
	/**
	 * Constructor
	 */
	public MsgAckRequest() {
		this.setSize(10);
	}
	
	/**
	 * Add Message Id
	 */
	public final void addMsgId(final Long id) {
		// Set semantics: adding 7, 7, 9 gives a count of 2, and ids are written in hash order, not
		// insertion order.
		this.msgIds.add(id);
	}
	
	
	@Override
	public final byte[] toByteArray()
	{
		// msg ids
		this.putInt(this.msgIds.size());
		for (Long id : this.msgIds) {
			this.putLong(id);
		}
		
		return super.toByteArray();
	}

	@Override
	public final void wrapBytes(final byte[] bytes) {
		super.wrapBytes(bytes);
		
		this.msgIds.clear();
		int size = this.getInt();
		while (size > 0) {
			long id = this.getLong();
			this.msgIds.add(id);
			
			--size;
		}
	}
	
}
