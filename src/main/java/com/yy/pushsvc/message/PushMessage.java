package com.yy.pushsvc.message;

/**
 * Push Message
 * 
 */
public final class PushMessage {
	
	/**
	 * App key, 0 for a broadcast message
	 */
	public int appKey;
	
	/**
	 * User id
	 */
	public long uid;
	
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
