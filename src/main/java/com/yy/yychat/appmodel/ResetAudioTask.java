/*
 * Runnable that calls resetAudio on the given manager; leaveChannel posts it to the work handler.
 */
package com.yy.yychat.appmodel;

final class ResetAudioTask
  implements Runnable
{

	private final VoiceRoomManager manager;

	@Override
	public final void run()
	{
		manager.resetAudio();
	}

	ResetAudioTask(VoiceRoomManager chatroommanager)
	{
		this.manager = chatroommanager;
	}
}
