package com.yy.pushsvc.message;

/**
 * Push Message
 * 
 */
public final class PushMessage {
	
	/**
	 * Message type
	 */
	public int type;
	
	/**
	 * Timestamp
	 */
	public long timestamp;
	
	/**
	 * Message id, used for the ack
	 */
	public long msgId;
	
	/**
	 * Msg flag
	 */
	public int flag;
	
	/**
	 * Message content
	 */
	public byte[] content;

}
