package com.yy.yychat.appmodel;

/**
 * Runs resetAudio on the handler leaveChannel posts to.
 */
final class ResetAudioTask
  implements Runnable
{

	private final ChatRoomManager2 manager;

	@Override
	public final void run()
	{
		manager.resetAudio();
	}

	ResetAudioTask(ChatRoomManager2 chatroommanager)
	{
		this.manager = chatroommanager;
	}
}
