/*
 * Holds a back-reference to the owning ServiceChannel, which it uses to dispatch events.
 */
package com.bratevik.servicechannel;

public final class ChannelProcessor{
	ServiceChannel channel = null;
	
	ChannelProcessor(ServiceChannel channel0){
		channel = channel0;
	}
}
