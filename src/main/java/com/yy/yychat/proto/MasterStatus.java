/*
 * Protobuf enum for a master's presence. getValue returns the wire number: 0 for online, 1 for
 * offline.
 */
package com.yy.yychat.proto;

import com.squareup.wire.ProtoEnum;

public enum MasterStatus implements ProtoEnum
{
	MASTER_STATUS_ONLINE(0),
	MASTER_STATUS_OFFLINE(1);
	
	private final int value;
	private MasterStatus(int value)
	{
		this.value = value;
	}

	@Override
	public int getValue()
	{
		return value;
	}

}
