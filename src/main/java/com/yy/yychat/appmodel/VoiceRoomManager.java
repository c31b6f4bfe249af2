/*
 * Keeps the state of the one chat room the user is in and drives the join flow. joinChannel enters
 * the voice channel and arms a 15 s timeout; the channel's join result starts joinCheckTask, which
 * resends UserInRoomReq every 500 ms until onUserInRoomAck or a failure sets joinResult. Protocol
 * acks and broadcasts come back through ChatRoomListener and update currentRoom, seats and
 * chatRole, and refreshSeats turns them into mic types. MicStatus and HandsFreeStatus are set per
 * type, and their isValid result is applied to the voice channel and AudioManager. leaveChannel
 * tears all of this down and is called from every failure path.
 */
package com.yy.yychat.appmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.media.channel.MediaEvents;
import com.duowan.mobile.utils.ListHelper;
import com.fasterxml.jackson.core.type.TypeReference;
import com.yy.a.appmodel.codec.BackgroundAppChecker;
import com.yy.a.appmodel.codec.NotificationUtils;
import com.yy.a.appmodel.notification.callback.LoginCallback;
import com.yy.a.appmodel.voice.VoiceChannel;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.util.event.EventBus;
import com.yy.androidlib.util.net.ConnectivityMonitor;
import com.yy.app.appmodel.BaseModel;
import com.yy.app.appmodel.LoginStore;
import com.yy.dispatch.MessageListener;
import com.yy.yychat.R;
import com.yy.yychat.activity.MainActivity;
import com.yy.yychat.appmodel.callback.ChatRoomCallbacks;
import com.yy.yychat.appmodel.callback.VoiceCallbacks;
import com.yy.yychat.appmodel.domain.ChatRole;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.domain.HandsFreeStatus;
import com.yy.yychat.appmodel.domain.JoinRoomResult;
import com.yy.yychat.appmodel.domain.MicStatus;
import com.yy.yychat.appmodel.domain.RoomUser;
import com.yy.yychat.appmodel.domain.Seats;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.appmodel.jsonresult.ChatRoomResult;
import com.yy.yychat.appmodel.jsonresult.ReportResult;
import com.yy.yychat.appmodel.jsonresult.Result;
import com.yy.yychat.appmodel.repository.MyRoomManager;
import com.yy.yychat.appmodel.repository.UserRepository;
import com.yy.yychat.misc.JsonPreferences;
import com.yy.yychat.proto.AskSeatBroadcast;
import com.yy.yychat.proto.AuditUserListReq;
import com.yy.yychat.proto.AuditUserLsitAck;
import com.yy.yychat.proto.ChatRoomProto;
import com.yy.yychat.proto.InRoomBroadcast;
import com.yy.yychat.proto.KickAllTouristAck;
import com.yy.yychat.proto.KickAllTouristBroadcast;
import com.yy.yychat.proto.KickAllTouristReq;
import com.yy.yychat.proto.KickMutilUserAck;
import com.yy.yychat.proto.KickMutilUserBroadcast;
import com.yy.yychat.proto.KickMutilUserReq;
import com.yy.yychat.proto.KickUserAck;
import com.yy.yychat.proto.KickUserBroadcast;
import com.yy.yychat.proto.KickUserOutOfSeatAck;
import com.yy.yychat.proto.KickUserOutOfSeatBroadcast;
import com.yy.yychat.proto.KickUserOutOfSeatReq;
import com.yy.yychat.proto.KickUserReq;
import com.yy.yychat.proto.MasterStatus;
import com.yy.yychat.proto.PacketType;
import com.yy.yychat.proto.QuitRoomReq;
import com.yy.yychat.proto.ResultType;
import com.yy.yychat.proto.RoomInfo;
import com.yy.yychat.proto.RoomLockBroadcast;
import com.yy.yychat.proto.RoomSnapshotBroadcast;
import com.yy.yychat.proto.SeatUserInfo;
import com.yy.yychat.proto.SendPresentReq;
import com.yy.yychat.proto.UserAskSeatAck;
import com.yy.yychat.proto.UserAskSeatReq;
import com.yy.yychat.proto.UserForbidSpeakAck;
import com.yy.yychat.proto.UserForbidSpeakBroadcast;
import com.yy.yychat.proto.UserForbidSpeakReq;
import com.yy.yychat.proto.UserInRoomAck;
import com.yy.yychat.proto.UserInRoomReq;
import com.yy.yychat.proto.UserRole;
import com.yy.yychat.receiver.NoisyAudioStreamReceiver;
import com.bratevik.api.SessMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model of the chat room the user is in. It joins the voice channel, sends room protocol requests,
 * keeps seats, own role, mic and hands-free state, and pushes every change to the views through
 * EventBus.
 */
@SuppressLint("UseSparseArrays") public final class VoiceRoomManager extends BaseModel implements LoginCallback.AccountChanged, LoginCallback.Kick, LoginCallback.Result,
  ConnectivityMonitor.Listener, ChatRoomCallbacks.ForceHandsFreeCallback, VoiceCallbacks.PhoneStateCallback,
  ChatRoomProtocolHandler.ChatRoomListener
{

	/**
	 * sendProto drops requests while this is null, and the ack and broadcast handlers that begin
	 * with a null check ignore messages then.
	 */
	private ChatRoom currentRoom;
	/**
	 * Used by reportUser, reportRoom and lockRoom, so it must be set before any of them is called.
	 */
	public void setRequestClient(ChatHttpClient client)
	{
		this.requestClient = client;
	}

	private ChatHttpClient requestClient;
	private UserRepository userRepository;
	private VoiceChannel voiceChannel;
	/**
	 * Wraps the ServiceChannelManager given to setChannelSender; all room requests go out through
	 * it.
	 */
	private ChatRoomProtocolHandler channelSender;
	/**
	 * Room saved by suspendRoom; it stays set until clearPendingRoom, so rejoinPendingRoom can be
	 * called more than once.
	 */
	private ChatRoom pendingRoom;
	/**
	 * The in/out notice now on screen. It is non-null for 3 s after scheduleUserUpdate shows it,
	 * and any notice arriving in that time is dropped.
	 */
	private PendingUserUpdate pendingBroadcast;
	private Seats seats = new Seats();
	private MicStatus micStatus = new MicStatus();
	private HandsFreeStatus handsFreeStatus = new HandsFreeStatus();
	private boolean phoneOn = false;
	/**
	 * Set at the end of registerAudioReceiver after the first successful room ack, cleared by
	 * leaveChannel. onPhoneStateChanges and onUserInRoomAck use it to tell whether audio setup for
	 * the room is done.
	 */
	private boolean audioRegistered = false;
	/**
	 * Newest room first. Written to preferences by saveRecentRooms and loaded again on login
	 * success in onSuccess.
	 */
	private List<ChatRoom> recentRooms = new ArrayList<>();
	private int pendingCount = 0;
	private boolean speakingFlag = false;
	private NoisyAudioStreamReceiver noisyReceiver;
	/**
	 * uid to speaking flag, filled from media messages and by setSpeakingStopped. A uid that is
	 * absent counts as not speaking.
	 */
	private Map<Integer, Boolean> speakingMap = new HashMap<>();
	/**
	 * Null while a join is in progress or no room is joined; set by the room ack, by a failed
	 * channel join, by the timeout and by call or network loss. joinCheckTask keeps retrying only
	 * while it is null.
	 */
	private JoinRoomResult joinResult;
	/**
	 * Set by joinChannel; onUserInRoomAck logs the time elapsed since then.
	 */
	private long joinStartTime;

	/**
	 * Shows at most one in/out notice at a time: a notice that arrives while one is pending is
	 * dropped, not queued. Example: A enters at 0 s and is shown, B enters at 1 s and is dropped,
	 * and clearPendingTask hides A's notice at 3 s.
	 */
	private void scheduleUserUpdate(boolean inRoom
			, User user)
	{
		synchronized (this)
		{
			if (this.pendingBroadcast == null)
			{
				PendingUserUpdate update = new PendingUserUpdate();
				update.user = user;
				update.inRoom = inRoom;
				this.pendingBroadcast = update;

				EventBus.INSTANCE.getCallback(ChatRoomCallbacks.ChatRoomViewCallback.class)
						.inRoomBroadcast(this.pendingBroadcast.user,
								this.pendingBroadcast.inRoom);
				mainHandler.postDelayed(clearPendingTask, 3000L);
			}
		}
	}

	private Handler mainHandler;

	/**
	 * Posted by joinChannel with a 15 s delay and removed when the channel join fails or the room
	 * ack arrives. joinResult is assigned after leaveChannel because leaveChannel sets it back to
	 * null.
	 */
	private Runnable joinTimeoutTask = new Runnable()
	{
		@Override
		public final void run()
                    {
			leaveChannel();
			VoiceRoomManager.this.joinResult = JoinRoomResult.errorResult(R.string.room_timeout);
			VoiceRoomManager.this.showJoinError();
		}
	};
	private ChatRole chatRole = ChatRole.CHAT_ROLE_AUDIT;

	/**
	 * Replaces seats and runs refreshSeats only with a room present and when seats.changed reports
	 * a difference, so repeated identical seat lists cause no view updates. seats is replaced
	 * first because updateRole inside refreshSeats reads it.
	 */
	private void updateSeatUsers(List<SeatUserInfo> seatUserInfos)
	{
		if (currentRoom != null) {
			if (!seats.changed(seatUserInfos)) {
				Logger.verbose(this, "updateSeatUsers not changed ,skip update");
				return;
			}
			seats = Seats.fromSeatUserInfo(seatUserInfos);
			refreshSeats();
		}
	}

	/**
	 * Recomputes own role, opens mic type SEAT only for master or seated, ties FORBID_OFF to the
	 * forbid state, then publishes the seats.
	 */
	private void refreshSeats()
	{
		if (currentRoom == null)
			return;
		// A null role lets updateRole derive the role from currentRoom and the new seats.
		updateRole(LoginStore.getInstance().getUid(), null);
		if (chatRole == ChatRole.CHAT_ROLE_MASTER)
			setMicType(MicStatus.SEAT, true);
		else if (chatRole == ChatRole.CHAT_ROLE_ONSEAT) {
			setMicType(MicStatus.SEAT, true);
		} else setMicType(MicStatus.SEAT, false);
		setMicType(MicStatus.FORBID_OFF, !isSelfForbidden());

		// Without seated users the seats are published at once; otherwise their user details are
		// fetched first, and on failure the seats are published without them.
		if(seats.empty()) {
			EventBus.INSTANCE.getCallback(ChatRoomCallbacks.SeatsCallback.class).onSeats(seats);
		} else {
			userRepository.fetchUsers(seats.uids(), new UserRepository.UserListCallback()
			{

				@Override
				public void onUser(List<User> users)
						        {
					seats.updateUser(users);
					EventBus.INSTANCE.getCallback(ChatRoomCallbacks.SeatsCallback.class).onSeats(seats);
				}

				@Override
				public void onFail()
						        {
					EventBus.INSTANCE.getCallback(ChatRoomCallbacks.SeatsCallback.class).onSeats(seats);
				}
			});
		}
	}

	public void setUserRepository(UserRepository userRepository)
	{
		this.userRepository = userRepository;
	}

	/**
	 * joinListener receives the channel join result and messageHandler receives the speaking, mic
	 * and volume messages.
	 */
	public void setVoiceChannel(VoiceChannel voiceChannel)
	{
		this.voiceChannel = voiceChannel;
		voiceChannel.getCallback().addListener(joinListener);

		this.voiceChannel.addMessageHandler(messageHandler);

	}

	/**
	 * The handler's protocol callbacks come back to this object through ChatRoomListener.
	 */
	public void setChannelSender(ServiceChannelManager channelSender)
	{
		this.channelSender = new ChatRoomProtocolHandler(this, channelSender);
	}

	// Keeps asking to enter the room while the voice channel is joined and no answer has come yet.
	private Runnable joinCheckTask = new Runnable()
	{
		@Override
		public void run()
			{
			// True once joinResult is set, which ends the loop; otherwise a UserInRoomReq has just
			// been sent.
			boolean done = requestJoinIfPending();
			if (done) {
				return;
			}
			// Leaving the voice channel also ends the loop, since no further run is posted.
			if (voiceChannel.isInChannel())
				mainHandler.postDelayed(joinCheckTask, 500L);
		}
	};

	/**
	 * A failed channel join cancels the timeout and reports the channel error. A successful one
	 * removes any queued joinCheckTask before posting a new one, so only one retry loop runs.
	 */
	private MessageListener joinListener = new MessageListener()
	{

		@MessageListener.OnMessage(message = VoiceChannel.MSG_JOIN_RESULT)
		public final void onJoin(SessMessages.SessJoinRes joinRes)
		{
			Logger.debug(VoiceRoomManager.this, "onJoin: %s", joinRes);
			if (!joinRes.success) {
				VoiceRoomManager.this.joinResult = JoinRoomResult.fromChannel(joinRes);
				mainHandler.removeCallbacks(joinTimeoutTask);
				showJoinError();
			}
			else {
				mainHandler.removeCallbacks(joinCheckTask);
				mainHandler.post(joinCheckTask);
			}
		}
	};
	/**
	 * 15 s countdown while the user waits for a seat, ticking every second. leaveChannel calls
	 * onFinish directly to reset the countdown and the role.
	 */
	CountDownTimer waitSeatTimer = new CountDownTimer(15000L, 1000L)
	{
		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, rounded down: 9500 ms left gives 9.
			countdownSeconds = (int)(millisUntilFinished / 1000L);
			if (chatRole == ChatRole.CHAT_ROLE_WAITSEAT)
				EventBus.INSTANCE.getCallback(ChatRoomCallbacks.ChatRoomViewCallback.class)
					.updateRoleView(ChatRole.CHAT_ROLE_WAITSEAT, countdownSeconds);
		}

		@Override
		public void onFinish()
		{
			countdownSeconds = 0;
			// Passing AUDIT forces that role only when updateRole computes AUDIT; a master or
			// seated user keeps the role.
			updateRole(LoginStore.getInstance().getUid(), ChatRole.CHAT_ROLE_AUDIT);
		}
	};
	/**
	 * Zero means no countdown is running; onRoleChanged starts the timer only then.
	 */
	private int countdownSeconds = 0;
	/**
	 * Hides the notice and frees pendingBroadcast so the next scheduleUserUpdate can show one.
	 */
	private Runnable clearPendingTask = new Runnable() {
		@Override
		public void run() {
			pendingBroadcast = null;
			EventBus.INSTANCE.getCallback(ChatRoomCallbacks.ChatRoomViewCallback.class).inRoomBroadcast(null, false);
		}
	};

	public boolean isSpeaking(int uid) {
		Boolean state = speakingMap.get(uid);
		Logger.verbose(this, "isSpeaking %d %b", Integer.valueOf(uid),
			Boolean.valueOf((state != null) && (state)));

		return (state != null) && (state);
	}

	// 202: speaking state of a user, 203: own mic state, 204: volume of a user
	private final Handler messageHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 202) {
				MediaEvents.SpeakState spk = (MediaEvents.SpeakState)msg.obj;
				// speakState equal to 1 is stored as true, any other value as false.
				speakingMap.put(spk.uid, spk.speakState == 1);
				notifyMicAndSpeakChanged();
			} else if (msg.what == 203) {
				MediaEvents.MicState mic = (MediaEvents.MicState)msg.obj;
				// Own mic state is stored under own uid, which is where isMicOn reads it.
				speakingMap.put(MyRoomManager.getMyUid(), mic.state == 1);
				notifyMicAndSpeakChanged();
			} else if (msg.what == 204) {
				MediaEvents.VolumeInfo info = (MediaEvents.VolumeInfo)msg.obj;
				EventBus.INSTANCE.getCallback(VoiceCallbacks.VolumeCallback.class)
					.onVolumeChange(info.uid, info.volume - 10);
			}
		}
	};

	/**
	 * Returns true when a join result exists. Otherwise it sends UserInRoomReq on the room's
	 * subchannel and moves the room to the front of the recent list, unless it is MyRoomManager's
	 * own room.
	 */
	private boolean requestJoinIfPending()
	{
		boolean done = joinResult != null;
		if (!done) {
			ChatRoom room = getCurrentRoom();
			Logger.debug(this, "join chat room: %d, ssid:%d.", Long.valueOf(room.rid),
				Long.valueOf(room.ssid));

			UserInRoomReq req = new UserInRoomReq.Builder()
				.roomid(room.rid)
				.is_tourist(Boolean.valueOf(MyRoomManager.isGuest()))
				.build();

			sendProto(new ChatRoomProto.Builder()
				.uri(PacketType.kUserInRoomReq)
				.subchannel(Integer.valueOf((int)room.ssid))
				.user_in_room_req(req)
				.build());

			if ((room != null) && (room.valid()) && (!room.equals(MyRoomManager.INSTANCE.getRoom()))) {
				// Removing before adding at index 0 keeps each room once in the list, as far as
				// ChatRoom.equals matches them, and newest first.
				recentRooms.remove(room);
				recentRooms.add(0, room);
				saveRecentRooms();
			}
		}
		return done;
	}

	/**
	 * False when the user holds no seat, since only seated users carry a forbid flag here.
	 */
	public boolean isSelfForbidden()
	{
		if (seats != null) {
			RoomUser ru = seats.getByUid(MyRoomManager.getMyUid());
			if (ru != null) return ru.isForbid();
		}
		return false;
	}

	/**
	 * Decides from the speaking map, not from micStatus. NORMAL is the type this toggle flips.
	 */
	public void toggleMic()
	{
		Logger.verbose(this,
			"toggle mic %s", Boolean.valueOf(isMicOn()));

		if (isMicOn()) updateMicStatus(MicStatus.NORMAL, false);
		else updateMicStatus(MicStatus.NORMAL, true);
	}

	/**
	 * Only records the type: unlike updateMicStatus it neither applies the mic to the voice
	 * channel nor notifies views, so the change takes effect at the next updateMicStatus or
	 * syncMicState.
	 */
	public void setMicType(int type, boolean enabled)
	{
		this.micStatus.setType(type, enabled);
	}

	/**
	 * Types in use here: NORMAL by the user toggle, SEAT by seat role, PHONE_OFF by phone calls,
	 * FORBID_OFF by forbid. Guests always get NORMAL off.
	 */
	public void updateMicStatus(int type, boolean enabled)
	{
		this.micStatus.setType(type, enabled);

		// Applied after the requested type, so a guest's NORMAL ends false whatever type was
		// passed.
		if (MyRoomManager.isGuest()) {
			this.micStatus.setType(MicStatus.NORMAL, false);
		}
		// Views are notified from here only when the resulting state is off.
		syncMicState(!this.micStatus.isValid());
		Logger.verbose(this,
			"updateForceMic %d %b %b", Integer.valueOf(type),
			Boolean.valueOf(enabled), Boolean.valueOf(this.micStatus.isValid()));
	}

	/**
	 * Applies the combined micStatus to the voice channel; notify also sends mic and speak change
	 * events.
	 */
	private void syncMicState(boolean notify)
	{
		voiceChannel.setMicEnabled(micStatus.isValid());
		if (notify)
			notifyMicAndSpeakChanged();
	}

	private static void notifyMicAndSpeakChanged()
	{
		EventBus.INSTANCE.getCallback(VoiceCallbacks.MicStateCallback.class)
			.onMicStateChanged();
		notifySpeakStateChanged();
	}

	private static void notifySpeakStateChanged() {
		EventBus.INSTANCE.getCallback(VoiceCallbacks.SpeakStateCallback.class).onSpeakStateChanged();
	}

	public boolean isMicOn()
	{
		return isSpeaking(MyRoomManager.getMyUid());
	}

	/**
	 * Marks uid as silent and notifies views at once, without waiting for a media message.
	 */
	public void setSpeakingStopped(int uid)
	{
		speakingMap.put(uid, false);
		notifyMicAndSpeakChanged();
	}

	/**
	 * Decides from the real speakerphone state. NORMAL is also written by updatePlugStatus from
	 * the headset state.
	 */
	public void toggleHandsFree()
	{
		Logger.verbose(this,
			"toggleHandsFree.");
		AudioManager am = (AudioManager)getApplication().getSystemService("audio");

		if (am.isSpeakerphoneOn()) updateForceHandsFree(HandsFreeStatus.NORMAL, false);
		else updateForceHandsFree(HandsFreeStatus.NORMAL, true);
	}

	public boolean isPhoneOn() {
		return phoneOn;
	}

	public boolean isAudioRegistered() {
		return audioRegistered;
	}

	/** A phone call holds the room: none can be entered until it ends. */
	public boolean isRoomHeld() {
		return phoneOn;
	}

	/** The floating window stands for the room while the user is in one and the app is in the background. */
	public boolean isFloatingWindowEnabled() {
		return hasJoinedChannel() && new BackgroundAppChecker(getApplication()).isBackground();
	}

	public void onFloatingWindowDoubleTap() {
		toggleMic();
	}

	/**
	 * The count is set to 10 by sendPresent and lowered once per second by presentTimerTask.
	 */
	public boolean isPresentTimerRunning() {
		return presentTimerCount > 0;
	}

	/** Seconds left before the next present may be sent. */
	public int getPresentTimerCount() {
		return presentTimerCount;
	}

	public void setPresentDialogVisible(boolean visible) {
		presentDialogVisible = visible;
	}

	private static final int PRESENT_INTERVAL_SECONDS = 10;
	private int presentTimerCount = 0;
	private boolean presentDialogVisible = false;
	/**
	 * Lowers the count by one each second and stops posting itself at zero. Example: a present
	 * sent at 0 s gives 10, and the count reaches 0 after about 10 s, when isPresentTimerRunning
	 * turns false.
	 */
	private Runnable presentTimerTask = new Runnable() {
		@Override
		public void run() {
			if (presentTimerCount > 0) {
				presentTimerCount--;
				mainHandler.postDelayed(presentTimerTask, 1000L);
			}
		}
	};

	/**
	 * True only with a room present, the user not its master by currentRoom.master(), not seated,
	 * and pendingCount above zero.
	 */
	public boolean isWaitingToSpeak() {
		return (getCurrentRoom() != null) && (!getCurrentRoom().master()) && (chatRole != ChatRole.CHAT_ROLE_ONSEAT) && (pendingCount > 0);
	}

	/**
	 * With audio registered, a call's start turns PHONE_OFF off for mic and speaker and marks
	 * joinResult with room_calling, and its end turns them back on and clears that mark. Without
	 * registered audio, which includes a join still in progress, any phone state change leaves the
	 * channel and reports room_hold.
	 */
	@Override
	public void onPhoneStateChanges(boolean isOn)
	{
		Logger.verbose(this,
			"PhoneStateChangeReceiver isPhoneOn:%s", Boolean.valueOf(isOn));

		phoneOn = isOn;

		if (audioRegistered) {
			if (!phoneOn) {
				updateForceHandsFree(HandsFreeStatus.PHONE_OFF, true);
				updateMicStatus(MicStatus.PHONE_OFF, true);

				if ((joinResult != null) && (joinResult.message == R.string.room_calling)) {
					// Clearing the mark lets refreshRoomState report the room as joined again.
					joinResult.message = (0);
				}
				EventBus.INSTANCE.getCallback(VoiceCallbacks.VoiceResultCallback.class).onSuccess();
			} else {
				updateForceHandsFree(HandsFreeStatus.PHONE_OFF, false);
				updateMicStatus(MicStatus.PHONE_OFF, false);

				if (joinResult != null) {
					// While this mark stands, refreshRoomState shows the error instead of the
					// room.
					joinResult.message = (R.string.room_calling);
					showJoinError();
				}
			}
		} else {
			leaveChannel();
			joinResult = JoinRoomResult.errorResult(R.string.room_hold);
			showJoinError();
		}
	}

	/**
	 * Needs joinResult to be non-null; each caller sets or checks it first.
	 */
	private void showJoinError() {
		EventBus.INSTANCE.getCallback(VoiceCallbacks.VoiceResultCallback.class).onError(this.joinResult.message);
	}

	/**
	 * Called by the ForceHandsFreeCallback event and by toggleHandsFree; the type's flag is set
	 * and the result applied at once.
	 */
	@Override
	public void updateForceHandsFree(int type, boolean enabled)
	{
		handsFreeStatus.setType(type, enabled);
		updateHandsFreeView();
	}

	/**
	 * setSpeakerphoneOn runs only when the wanted state differs from the current one, but views
	 * are notified either way.
	 */
	private void updateHandsFreeView() {
		boolean turnSpeakerOn = handsFreeStatus.isValid();
		Logger.verbose(this,
			"updateHandsFree isSpeakerphoneOn %s", Boolean.valueOf(turnSpeakerOn));
		AudioManager am = (AudioManager)getApplication().getSystemService("audio");

		if (((AudioManager)getApplication().getSystemService("audio")).isSpeakerphoneOn() != turnSpeakerOn)
		{
			
			am.setSpeakerphoneOn(turnSpeakerOn);
		}
		notifySpeakStateChanged();
		EventBus.INSTANCE.getCallback(ChatRoomCallbacks.SpeakerViewCallback.class).speakerViewChange();
	}

	/**
	 * currentRoom is saved before leaveChannel clears it.
	 */
	public void suspendRoom() {
		pendingRoom = currentRoom;
		leaveChannel();
	}

	public void rejoinPendingRoom() {
		if (pendingRoom != null)
			joinChannel(pendingRoom);
	}

	public void clearPendingRoom() {
		pendingRoom = null;
	}

	/**
	 * The request is the action name followed by name/value pairs. Success passes the reported uid
	 * from the response to the views.
	 */
	public void reportUser(int to, String reason, int type) {
		requestClient.get(new ChatHttpClient.ResultCallback<ReportResult>()
		{
			@Override
			public void onResult(Result<ReportResult> result) {
				if (result.isSuccess()) {
					ReportResult data = result.getData();
					EventBus.INSTANCE.getCallback(ChatRoomCallbacks.ReportUserCallback.class).onReportUserSuccess(data.tuid);
				} else {
					EventBus.INSTANCE.getCallback(ChatRoomCallbacks.ReportUserCallback.class).onReportUserFail();
				}
			}
		}, new TypeReference<Result<ReportResult>>()
		{
		}, new Object[] { "reportUser", "to", Integer.valueOf(to), "reason", reason, "type", Integer.valueOf(type) });
	}

	/**
	 * Uses the same action name as reportUser, with an extra at parameter carrying the room id.
	 */
	public void reportRoom(int uid, int rid, String reason, int type) {
		requestClient.get(new ChatHttpClient.ResultCallback<ReportResult>()
		{
			@Override
			public void onResult(Result<ReportResult> result) {
				if (result.isSuccess())
					EventBus.INSTANCE.getCallback(ChatRoomCallbacks.ReportRoomCallback.class).onReportRoomSuccess();
				else
					EventBus.INSTANCE.getCallback(ChatRoomCallbacks.ReportRoomCallback.class).onReportRoomFail();
			}
		}, new TypeReference<Result<ReportResult>>()
		{
		}, new Object[] { "reportUser", "to", Integer.valueOf(uid), "at", Integer.valueOf(rid),
					     "reason", reason, "type", Integer.valueOf(type) });
	}

	public void lockRoom(int rid, boolean lock) {
		// The server takes the lock flag as 1 for locked and 0 for unlocked.
		int lockValue = lock ? 1 : 0;
		requestClient.post(new ChatHttpClient.ResultCallback<ChatRoomResult>()
		{
			@Override
			public void onResult(Result<ChatRoomResult> result) {
				if (result.isSuccess()) {
					ChatRoom room = result.getData().room;
					EventBus.INSTANCE.getCallback(ChatRoomCallbacks.ChatRoomLockCallback.class).onLockSuccess(room);
				} else {
					// The failure message is read from the result's data.
					EventBus.INSTANCE.getCallback(ChatRoomCallbacks.ChatRoomLockCallback.class).onLockFail(result.getData().getMessage());
				}
			}
		}, new TypeReference<Result<ChatRoomResult>>()
		{
		}, new Object[] { "lock", "rid", Integer.valueOf(rid), "lock", Integer.valueOf(lockValue) });
	}

	/**
	 * Only own uid is handled. Priority: owner of currentRoom is MASTER, seated is ONSEAT, 8 or
	 * more taken seats give DISABLE, else AUDIT. An AUDIT result is refined: a given role replaces
	 * it; with null it stays AUDIT if the role was AUDIT or DISABLE, otherwise it becomes
	 * WAITSEAT. Example: a seated user whose seat disappears from the list, with role null, goes
	 * ONSEAT to WAITSEAT and the 15 s countdown starts.
	 */
	public void updateRole(int uid, ChatRole role) {
		if (uid != LoginStore.getInstance().getUid()) {
			return;
		}

		ChatRole tmpRole = (currentRoom != null) && (currentRoom.uid == MyRoomManager.getMyUid()) ? ChatRole.CHAT_ROLE_MASTER : seats.getByUid(MyRoomManager.getMyUid()) != null ? ChatRole.CHAT_ROLE_ONSEAT : seats.size() >= 8 ? ChatRole.CHAT_ROLE_DISABLE : ChatRole.CHAT_ROLE_AUDIT;

		if (tmpRole == ChatRole.CHAT_ROLE_AUDIT) {
			if (role == null)
				tmpRole = (chatRole == ChatRole.CHAT_ROLE_AUDIT) || (chatRole == ChatRole.CHAT_ROLE_DISABLE) ? ChatRole.CHAT_ROLE_AUDIT : ChatRole.CHAT_ROLE_WAITSEAT;
			else {
				tmpRole = role;
			}
		}
		chatRole = tmpRole;
		onRoleChanged(chatRole);
	}

	/**
	 * For WAITSEAT the view is updated by the timer's ticks, so no view event is sent here; other
	 * roles update the view with a countdown of 0.
	 */
	public void onRoleChanged(ChatRole role) {
		if (role == ChatRole.CHAT_ROLE_WAITSEAT) {
			if (countdownSeconds == 0)
				waitSeatTimer.start();
		}
		else EventBus.INSTANCE.getCallback(ChatRoomCallbacks.ChatRoomViewCallback.class).updateRoleView(role, 0L);
	}

	/**
	 * workHandler goes to BaseModel and runs the audio reset. mainHandler runs the join timeout, join
	 * retries and notice clearing, so this must run before any join.
	 */
	public void initWithHandlers(Application application, Handler workHandler, Handler mainHandler)
	{
		// BaseModel keeps workHandler, which getHandler returns in leaveChannel.
		super.attach(application, workHandler);
		this.mainHandler = mainHandler;
		// Registers this object for the EventBus events it implements, such as login, phone state
		// and forced hands-free.
		EventBus.INSTANCE.register(this);
	}

	/**
	 * Speaker off, normal mode. Posted after every leave.
	 */
	void resetAudio() {
		AudioManager am = (AudioManager)getApplication().getSystemService("audio");
		am.setSpeakerphoneOn(false);
		am.setMode(AudioManager.MODE_NORMAL);
	}

	/**
	 * Called from onUserInRoomAck once per joined room, before the receiver is registered.
	 */
	private void openModeInCallIfNeeded() {
		Logger.debug(this, "openModeInCallIfNeeded");
		AudioManager am = (AudioManager)getApplication().getSystemService("audio");

		// An existing in-communication or in-call mode is left alone. Otherwise Honeycomb and later
		// get MODE_IN_COMMUNICATION, older ones MODE_IN_CALL.
		if ((am.getMode() != AudioManager.MODE_IN_COMMUNICATION) && (am.getMode() != AudioManager.MODE_IN_CALL)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) am.setMode(AudioManager.MODE_IN_COMMUNICATION);
			else
				am.setMode(AudioManager.MODE_IN_CALL);
		}
	}

	/**
	 * The receiver object is created once and registered for noisy-audio and headset-plug
	 * broadcasts only while audioRegistered is false. Mic and hands-free types are reset before
	 * the notification is shown, and audioRegistered is set last.
	 */
	private void registerAudioReceiver() {
		Logger.debug(this, "registerAudioReceiver");
		if (noisyReceiver == null) {
			noisyReceiver = new NoisyAudioStreamReceiver();
		}
		if (!audioRegistered) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.media.AUDIO_BECOMING_NOISY");
			intentFilter.addAction("android.intent.action.HEADSET_PLUG");
			getApplication().registerReceiver(noisyReceiver, intentFilter);
		}
		ConnectivityMonitor.register(getApplication(), this);

		handsFreeStatus.reset(); micStatus.reset();

		showVoiceNotification();
		audioRegistered = true;
	}

	// The loudspeaker is used only without a headset and while no phone call is on.
	private void updatePlugStatus() {
		AudioManager am = (AudioManager)getApplication().getSystemService("audio");
		if (am.isBluetoothA2dpOn()) {
			handsFreeStatus.setType(HandsFreeStatus.NORMAL, false);
		} else if (am.isWiredHeadsetOn()) {
			handsFreeStatus.setType(HandsFreeStatus.NORMAL, false);
		} else {
			handsFreeStatus.setType(HandsFreeStatus.NORMAL, true);
		}
		// PHONE_OFF follows the phone state at the time of the join, so a call already in progress
		// keeps the loudspeaker off.
		if (!phoneOn) {
			handsFreeStatus.setType(HandsFreeStatus.PHONE_OFF, true);
		} else {
			handsFreeStatus.setType(HandsFreeStatus.PHONE_OFF, false);
		}
		updateHandsFreeView();
	}

	private void unregisterAudioReceiver() {
		Logger.debug(this, "unregisterAudioReceiver");
		if (noisyReceiver != null)
			try {
				// leaveChannel calls this on every leave, also when the receiver was never
				// registered, in which case Android throws IllegalArgumentException; any exception
				// is ignored.
				getApplication().unregisterReceiver(noisyReceiver);
			}
		catch (Exception ignored)
		{
		}
	}

	public List<ChatRoom> getRecentRooms(int count)
	{
		// Rooms come newest first, so these are the most recently entered ones.
		return ListHelper.firstN(count, recentRooms);
	}

	/**
	 * Being kicked or banned at login level also leaves the room.
	 */
	@Override
	public void onKick(int kickedUid, String reason)
	{
		leaveChannel();
	}

	@Override
	public void onBaned(int uid, String reason)
	{
		leaveChannel();
	}

	@Override
	public void onAccountChange(int newUid)
	{
		// Clearing joinResult first makes the rejoin send a fresh UserInRoomReq; joinChannel does
		// nothing if getCurrentRoom returns a room that is not valid.
		joinResult = null;
		joinChannel(getCurrentRoom());
	}

	public void removeRecentRoom(ChatRoom room)
	{
		// Null, invalid and unknown rooms are ignored without writing preferences.
		if ((room == null) || (!room.valid()) || (!recentRooms.contains(room))) return;
		recentRooms.remove(room);
		saveRecentRooms();
	}

	public void clearRecentRooms() {
		recentRooms.clear();
		saveRecentRooms();
	}

	private void saveRecentRooms()
	{
		JsonPreferences.writePreference(getApplication(), JsonPreferences.PrefKey.RECENT_VISIT, this.recentRooms);
	}

	@Override
	public void onSuccess()
	{
		// Runs on login success and replaces the list with the stored one; nothing stored gives an
		// empty list.
		recentRooms = ((List)JsonPreferences.readPreference(getApplication(), JsonPreferences.PrefKey.RECENT_VISIT, new TypeReference<List<ChatRoom>>()
		{
		}));
		if (recentRooms == null) recentRooms = new ArrayList<ChatRoom>();
	}

	@Override
	public void onError(int code, String msg)
	{
	}

	public void joinChannel(ChatRoom chatRoom)
	{
		// getCurrentRoom returns an empty room when none is set, so the rid comparison needs no
		// null check. Joining the room already fully joined does nothing, while the same room with
		// a failed or unfinished join is joined again.
		if ((chatRoom.valid()) && ((getCurrentRoom().rid != chatRoom.rid) || (!hasJoinedChannel()))) {
			// Leaving first sends QuitRoomReq for any previous room and clears joinResult, which
			// requestJoinIfPending needs to be null.
			leaveChannel();
			currentRoom = chatRoom;

			int sid = (int)chatRoom.sid;
			int ssid = (int)chatRoom.ssid;

			Logger.info(this, "join channel, sid: %d, subSid: %d", sid, ssid);
			ArrayList<Integer> users = new ArrayList<Integer>();
			// An empty user list is passed to the channel join.
			voiceChannel.joinChannel(sid, ssid, users);

			JoinState joinState = JoinState.JOINING_CHANNEL; joinStartTime = System.currentTimeMillis();
			mainHandler.postDelayed(joinTimeoutTask, 15000L);
	    }
	}

	/**
	 * Seats are updated first, which does nothing when currentRoom is null; in that case a room is
	 * built from the room info and own cached user. When currentRoom.master() is true and the
	 * master is reported offline, the user leaves and gets onKickMasterSelf.
	 */
	private void updateRoomInfo(RoomInfo roomInfo)
	{
		Logger.verbose(this, "update room info rid : %d", roomInfo.roomid);
		updateSeatUsers(roomInfo.seat_user_info);
		if (currentRoom == null) {
			currentRoom = new ChatRoom();
			currentRoom.rid = roomInfo.roomid;
			currentRoom.uid = roomInfo.master_info.master_uid;
			User user = MyRoomManager.INSTANCE.getMyUser();
			if (user != null) {
				currentRoom.sex = user.sex;
				currentRoom.userName = user.userName;
				currentRoom.roomName = "";
				currentRoom.age = user.age;
				currentRoom.head = user.head;
			}
		}
		currentRoom.lock(roomInfo.locked.booleanValue());
		// If reading tourist_num throws NullPointerException, the previous touristNum stays.
		try {
			currentRoom.touristNum = roomInfo.tourist_num;
		} catch (NullPointerException ex) {
		}
		currentRoom.roomUsers = roomInfo.total_user_count;
		currentRoom.masterStatus(roomInfo.master_info.master_status == MasterStatus.MASTER_STATUS_ONLINE);
		if (currentRoom.master()) {
			if (!currentRoom.masterOnline()) {
				leaveChannel(); EventBus.INSTANCE.getCallback(ChatRoomCallbacks.KickCallback.class).onKickMasterSelf();
			}
		}EventBus.INSTANCE.getCallback(ChatRoomCallbacks.ChatRoomViewCallback.class).updateRoomView(currentRoom);
	}

	@Override
	public void onConnect()
	{
	}

	@Override
	public void onDisconnect()
	{
		leaveChannel();
		this.joinResult = JoinRoomResult.errorResult(R.string.room_broken);
		showJoinError();
	}

	@Override
	public void onTransmitFail()
	{
	}

	/**
	 * Updates the user count, and the master's online state when the broadcast is about the room
	 * owner, then refreshes the room view. A user id of 0 stops there; otherwise the user is
	 * looked up or loaded, and a failed load still shows the notice with an empty User.
	 */
	@Override
	public void inRoomBroadcast(InRoomBroadcast inRoomBroadcast)
	{
		if (currentRoom != null) {
			Logger.debug(this, "InRoomBroadcast: %s ", inRoomBroadcast);

			currentRoom.roomUsers = inRoomBroadcast.total_user_count;
			if (inRoomBroadcast.user_role == UserRole.USER_ROLE_MASTER) {
				if (inRoomBroadcast.user_id.intValue() == currentRoom.uid)
					currentRoom.masterStatus(inRoomBroadcast.in_or_out_room.booleanValue());
			}
			else
			{
				UserRole userRole = inRoomBroadcast.user_role;
				UserRole auditRole = UserRole.USER_ROLE_AUDIT;
			}EventBus.INSTANCE.getCallback(ChatRoomCallbacks.ChatRoomViewCallback.class).updateRoomView(currentRoom);

			if (inRoomBroadcast.user_id.intValue() == 0)
				return;
			// Final copy so the load callbacks can use it.
			final boolean inOrOutFinal = inRoomBroadcast.in_or_out_room.booleanValue();
			User user = AppModelHub.INSTANCE.getUserManager().getUser(inRoomBroadcast.user_id);
			if (user == null)
				AppModelHub.INSTANCE.getUserManager().loadUser(inRoomBroadcast.user_id.intValue(), new UserRepository.UserCallback()
				{
					@Override
					public void onUser(User user)
					{
						scheduleUserUpdate(inOrOutFinal, user);
					}

					@Override
					public void onFail()
					{
						scheduleUserUpdate(inOrOutFinal, new User());
					}
				});
			else
				scheduleUserUpdate(inOrOutFinal, user);
		}
	}

	/**
	 * Every ack cancels the timeout. On OK the room info is applied, joinResult set to success and
	 * audio set up once per join; any other code leaves and sets joinResult from the code, after
	 * leaveChannel since it clears joinResult.
	 */
	@Override
	public void onUserInRoomAck(UserInRoomAck userInRoomAck) {
		Logger.verbose(this, "joinRoom userInRoomAck %d",
			Long.valueOf(System.currentTimeMillis() - joinStartTime));
		mainHandler.removeCallbacks(joinTimeoutTask);
		if (userInRoomAck.res_code.code == ResultType.RESULT_TYPE_OK) {
			updateRoomInfo(userInRoomAck.room_info);
			joinResult = JoinRoomResult.successResult();
			EventBus.INSTANCE.getCallback(VoiceCallbacks.VoiceResultCallback.class).onSuccess();
			if (!AppModelHub.INSTANCE.getVoiceRoomManager().audioRegistered) {
				VoiceRoomManager manager = AppModelHub.INSTANCE.getVoiceRoomManager();
				manager.openModeInCallIfNeeded();
				manager.registerAudioReceiver();
				AppModelHub.INSTANCE.getVoiceRoomManager().updatePlugStatus();
			}
			AppModelHub.INSTANCE.getVoiceRoomManager().updateHandsFreeView();

			// After 1 s a master turns SEAT on, which applies the mic at once, and records NORMAL
			// on, which takes effect at the next mic update.
			mainHandler.postDelayed(new Runnable()
			{
				@Override
				public void run() {
					if (getCurrentRoom().master()) {
						AppModelHub.INSTANCE.getVoiceRoomManager().updateMicStatus(MicStatus.SEAT, true);
						AppModelHub.INSTANCE.getVoiceRoomManager().setMicType(MicStatus.NORMAL, true);
					}
				}
			}
			, 1000L);
		} else {
			leaveChannel();
			joinResult = JoinRoomResult.fromRoomAck(userInRoomAck.res_code.code);
			showJoinError();
		}
	}

	/**
	 * The user and direction of the in/out notice shown by scheduleUserUpdate.
	 */
	final class PendingUserUpdate {
		public User user;
		public boolean inRoom;
	}

	/**
	 * True only after a successful room ack while the voice channel is still joined.
	 */
	public boolean hasJoinedChannel() {
		return (joinResult != null) && (joinResult.success) && (voiceChannel.isInChannel());
	}

	private void showVoiceNotification() {
		// The current time as request code makes each call use a different PendingIntent.
		int notificationId = (int)System.currentTimeMillis();
		Intent intent = new Intent(getApplication(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("navigate_to", "navigate_to_current_voice");
		// MainActivity reads these extras to open the current room's voice screen.
		intent.putExtra("navigate_to_current_voice", getCurrentRoom());

		PendingIntent contentIntent = PendingIntent.getActivity(getApplication(), notificationId, intent, 134217728 | PendingIntent.FLAG_IMMUTABLE);

		NotificationUtils.NotificationParams params = new NotificationUtils.NotificationParams();
		params.fill(305397763, getApplication(), contentIntent, R.drawable.icon, null, getString(R.string.room_starting_voice, new Object[] { getCurrentRoom().roomName }), getString(R.string.room_voice_back, new Object[0]), null, false, false, true);
		NotificationUtils.showNotification(params);
	}

	/**
	 * Runs every step whether or not a room is joined. QuitRoomReq is sent only when a join result
	 * exists, and before currentRoom is cleared because sendProto needs it. State is then reset,
	 * the audio reset is posted to the work handler, the notification cancelled and views told.
	 */
	public void leaveChannel() {
		Logger.info(this, "leave channel");

		voiceChannel.leaveChannel();

		if ((joinResult != null) && (currentRoom != null))
		{
			QuitRoomReq req = new QuitRoomReq.Builder()
				.roomid(currentRoom.rid)
				.is_tourist(Boolean.valueOf(MyRoomManager.isGuest()))
				.build();

			sendProto(new ChatRoomProto.Builder()
				.uri(PacketType.kQuitRoomReq)
				.subchannel(Integer.valueOf((int)currentRoom.ssid))
				.quit_room_req(req)
				.build());
		}
		currentRoom = null;

		audioRegistered = false;
		speakingMap.clear();

		micStatus.reset();
		handsFreeStatus.reset();
		joinResult = null;
		seats = new Seats();
		ConnectivityMonitor.unregister(this);
		// seats and currentRoom are already reset, so updateRole inside onFinish computes AUDIT.
		waitSeatTimer.onFinish();
		speakingFlag = false;

		Logger.debug(this, "reset");
		getHandler().post(new ResetAudioTask(this));
		NotificationUtils.cancelNotification(getApplication());
		unregisterAudioReceiver();
		EventBus.INSTANCE.getCallback(ChatRoomCallbacks.LeaveChatRoomCallback.class).onLeaveChatRoom();
	}

	/**
	 * seatOrStand and the seat index are sent as given; the answer arrives in onUserAskSeatAck.
	 */
	public void askSeat(boolean seatOrStand, int index) {
		if (currentRoom != null) {
			Logger.debug(this, "ask seat chat room: %d, seat index: %d",
				Long.valueOf(this.currentRoom.rid), Integer.valueOf(index));

			UserAskSeatReq req = new UserAskSeatReq.Builder()
				.roomid(this.currentRoom.rid)
				.seat_index(Integer.valueOf(index))
				.seat_or_stand(Boolean.valueOf(seatOrStand))
				.build();

			sendProto(new ChatRoomProto.Builder()
				.uri(PacketType.kUserAskSeatReq)
				.subchannel(Integer.valueOf((int)this.currentRoom.ssid))
				.user_ask_seat_req(req)
				.build());
		}
	}

	@Override
	public void onUserAskSeatAck(UserAskSeatAck userAskSeatAck) {
		if (currentRoom != null) {
			Logger.debug(this, "onUserAskSeatAck: %s ", userAskSeatAck);

			// Success is OK, or USER_NOT_FIND when the request was to stand up.
			if (userAskSeatAck.res_code.code == ResultType.RESULT_TYPE_OK ? true: (userAskSeatAck.res_code.code == ResultType.RESULT_TYPE_USER_NOT_FIND) && (!userAskSeatAck.seat_or_stand.booleanValue())) {
				updateSeatUsers(userAskSeatAck.seat_user_info);
				// chatRole here has been recomputed by updateSeatUsers only if the seat list
				// changed.
				if ((currentRoom.master()) || (chatRole == ChatRole.CHAT_ROLE_ONSEAT)) {
					setMicType(MicStatus.NORMAL, true);
					updateMicStatus(MicStatus.SEAT, true);
				} else {
					setMicType(MicStatus.NORMAL, true);
					updateMicStatus(MicStatus.SEAT, false);
				}
			} else if (!handleForbidAfterKick(userAskSeatAck.res_code.code)) {
				if (userAskSeatAck.seat_or_stand.booleanValue()) {
					updateRole(MyRoomManager.getMyUid(), ChatRole.CHAT_ROLE_WAITSEAT);
				}

				int errorMsg = JoinRoomResult.getErrorMessage(userAskSeatAck.res_code.code);
				// A full answer while fewer than 8 seats are taken is shown as seat_exist.
				// Example: 5 seats taken and code full gives seat_exist.
				if (errorMsg == R.string.room_error_seat_full) {
					updateSeatUsers(userAskSeatAck.seat_user_info);
					if (this.seats.size() != 8)
						errorMsg = R.string.room_error_seat_exist;
				}
				EventBus.INSTANCE.getCallback(ChatRoomCallbacks.AskSeatCallback.class)
					.onAskSeatAckFail(userAskSeatAck.res_code.code, errorMsg);
			}
		}
	}

	@Override
	public void onAskSeatBroadcast(AskSeatBroadcast askSeatBroadcast)
	{
		if (currentRoom != null) {
			Logger.debug(this, "onAskSeatBroadcast: %s ", askSeatBroadcast);
			updateSeatUsers(askSeatBroadcast.seat_user_info);
		}
	}

	@Override
	public void onRoomSnapshotBroadcast(RoomSnapshotBroadcast roomSnapshotBroadcast) {
		if (currentRoom != null) {
			Logger.debug(this, "onRoomSnapshotBroadcast: %s ", roomSnapshotBroadcast);
			if (roomSnapshotBroadcast != null)
				updateRoomInfo(roomSnapshotBroadcast.room_info);
		}
	}

	/**
	 * The request uses the given room's rid and subchannel; sendProto sends it on currentRoom's
	 * channel. forbid_time is Integer.MAX_VALUE.
	 */
	public void forbidSpeak(ChatRoom room, int user, boolean isForbid) {
		if (currentRoom != null) {
			Logger.debug(this, "forbid speak req chat room: %d, forbidUid: %d, isForbid: %s ", Long.valueOf(room.rid), Integer.valueOf(user), Boolean.valueOf(isForbid));

			UserForbidSpeakReq req = new UserForbidSpeakReq.Builder()
				.roomid(room.rid)
				.forbid_user_id(user)
				.is_forbid(Boolean.valueOf(isForbid))
				.forbid_time(Integer.valueOf(Integer.MAX_VALUE))
				.build();

			sendProto(new ChatRoomProto.Builder()
				.uri(PacketType.kUserForbidSpeakReq)
				.subchannel(Integer.valueOf((int)room.ssid))
				.user_forbid_speak_req(req)
				.build());
		}
	}

	@Override
	public void onForbidSpeakAck(UserForbidSpeakAck userForbidSpeakAck) {
		if (currentRoom != null)
			EventBus.INSTANCE.getCallback(ChatRoomCallbacks.ForbidSpeakCallback.class)
				.onForbidSpeakAck(userForbidSpeakAck.res_code.code, userForbidSpeakAck.is_forbid.booleanValue());
	}

	@Override
	public void onForbidBroadcast(UserForbidSpeakBroadcast userForbidSpeakBroadcast) {
		if (currentRoom != null) {
			updateSeatUsers(userForbidSpeakBroadcast.seat_user_info);
			int forbidUid = userForbidSpeakBroadcast.forbid_user_id;
			// A forbid on oneself drives mic type FORBID_OFF.
			if (forbidUid == MyRoomManager.getMyUid()) {
				updateMicStatus(MicStatus.FORBID_OFF, !userForbidSpeakBroadcast.is_forbid.booleanValue());
			}
		}
	}

	/**
	 * Requests audit users from index 0 up to endIndex.
	 */
	public void queryAuditList(int endIndex) {
		if (currentRoom != null) {
			AuditUserListReq req = new AuditUserListReq.Builder()
				.roomid(currentRoom.rid)
				.start_index(Integer.valueOf(0))
				.end_index(Integer.valueOf(endIndex))
				.build();
			sendProto(new ChatRoomProto.Builder().uri(PacketType.kAuditUserListReq)
				.subchannel(Integer.valueOf((int)currentRoom.ssid))
				.user_list_req(req)
				.build());
		}
	}

	@Override
	public void onAuditListAck(AuditUserLsitAck auditUserLsitAck) {
		// FORBID_AFTER_KICK leaves the room and ends handling here.
		if (currentRoom == null || handleForbidAfterKick(auditUserLsitAck.res_code.code))
			return;
		if (auditUserLsitAck.res_code.code == ResultType.RESULT_TYPE_OK) {
			try {
				currentRoom.touristNum = auditUserLsitAck.tourist_num;
			}
			catch (NullPointerException ex) {
			}
			List<Integer> userIds = auditUserLsitAck.userid_list;
			// Without ids the views get an empty list and no fetch is made.
			if ((userIds != null) && (!userIds.isEmpty()))
				userRepository.fetchUsers(userIds, new AuditUserListCallback(userIds));
			else {
				EventBus.INSTANCE.getCallback(ChatRoomCallbacks.AuditListCallback.class).queryAuditListAck(new ArrayList<User>());
			}
		}
		else
			EventBus.INSTANCE.getCallback(ChatRoomCallbacks.AuditListCallback.class)
				.onAuditListFail();
	}

	public void kickUser(int userid)
	{
		if (currentRoom == null) {
			return;
		}
		if (currentRoom == null) {
			return;
		}

		Logger.debug(this,
			"kick user req in room: %d, kick user: %d",
			Long.valueOf(currentRoom.rid), Integer.valueOf(userid));

		// The request carries only the kicked id; the room follows from the subchannel and
		// channel.
		KickUserReq req = new KickUserReq.Builder()
			.kick_user_id(Integer.valueOf(userid))
			.build();

		sendProto(new ChatRoomProto.Builder()
			.uri(PacketType.kKickUserReq)
			.subchannel(Integer.valueOf((int)currentRoom.ssid))
			.kick_user_req(req)
			.build());
	}

	/**
	 * Sends on currentRoom's sid; dropped when no room is set.
	 */
	private void sendProto(ChatRoomProto proto) {
		if (currentRoom != null) {
			channelSender.sendChatRoomProto((int)currentRoom.sid, proto);
		}
	}

	@Override
	public void onKickUserAck(KickUserAck kickUserAck) {
		if (currentRoom != null)
		{
			EventBus.INSTANCE.getCallback(ChatRoomCallbacks.KickCallback.class)
				.onKickOutAck(kickUserAck.res_code.code);
		}
	}

	@Override
	public void onKickBroadcast(KickUserBroadcast kickUserBroadcast) {
		if (currentRoom != null) {
			if (kickUserBroadcast.kick_user_id.intValue() == LoginStore.getInstance().getUid()) {
				// leaveChannel clears currentRoom here, so the following updateSeatUsers does
				// nothing.
				handleSelfKicked();
			}
			updateSeatUsers(kickUserBroadcast.seat_user_info);
			syncMicState(true);
		}
	}

	/**
	 * True when the code was FORBID_AFTER_KICK and the room has been left.
	 */
	private boolean handleForbidAfterKick(ResultType code)
	{
		if (code == ResultType.RESULT_TYPE_FORBID_AFTER_KICK)
		{
			handleSelfKicked();
			return true;
		}
		return false;
	}

	/**
	 * Leaves first so the views get onKickSelf after the room state is cleared.
	 */
	private void handleSelfKicked() {
		leaveChannel();
		EventBus.INSTANCE.getCallback(ChatRoomCallbacks.KickCallback.class).onKickSelf();
	}

	public void kickAllTourists() {
		if (currentRoom != null) {
			Logger.debug(this, "kick all tourist req in room: %d.",
				Long.valueOf(currentRoom.rid));
			KickAllTouristReq req = new KickAllTouristReq.Builder().build();
			ChatRoomProto proto = new ChatRoomProto.Builder()
				.uri(PacketType.kKickAllTouristReq)
				.subchannel(Integer.valueOf((int)currentRoom.ssid))
				.kick_all_tourist_req(req).build();
			// Sent directly; the surrounding null check matches the one in sendProto.
			channelSender.sendChatRoomProto((int)currentRoom.sid, proto);
		}
	}

	@Override
	public void onKickAllTouristAck(KickAllTouristAck kickAllTouristAck) {
		if (currentRoom != null)
			EventBus.INSTANCE.getCallback(ChatRoomCallbacks.KickCallback.class)
				.onKickOutAllTouristAck(kickAllTouristAck.res_code.code);
	}

	@Override
	public void onKickAllTouristBroadcast(KickAllTouristBroadcast kickAllTouristBroadcast)
	{
		// A guest leaves whenever any tourists were removed.
		if ((currentRoom != null) &&
			(kickAllTouristBroadcast.remove_num.intValue() > 0) && (MyRoomManager.isGuest())) {
			handleSelfKicked();
		}
	}

	public void sendPresent(int recvUid, int presentId) {
		if (currentRoom != null) {
			Logger.debug(this,
				"send present req in room: %d, recUid: %d, presentId: %d",
				Long.valueOf(this.currentRoom.rid), Integer.valueOf(recvUid),
				Integer.valueOf(presentId));
			SendPresentReq req = new SendPresentReq.Builder()
				.roomid(this.currentRoom.rid)
				.recv_userid(Integer.valueOf(recvUid))
				.present_id(Integer.valueOf(presentId))
				.build();
			sendProto(new ChatRoomProto.Builder()
				.uri(PacketType.kSendPresentReq)
				.subchannel(Integer.valueOf((int)this.currentRoom.ssid))
				.send_present_req(req)
				.build());
			// the next present waits for the timer
			presentTimerCount = PRESENT_INTERVAL_SECONDS;
			// Removing first keeps a single countdown when presents are sent in quick succession.
			mainHandler.removeCallbacks(presentTimerTask);
			mainHandler.postDelayed(presentTimerTask, 1000L);
		}
	}

	public void kickMultipleUsers(List<Integer> users, boolean isKickALl) {
		if (currentRoom != null) {
			Logger.debug(this, "kick all tourist req in room: %d.",
				Long.valueOf(currentRoom.rid));
			KickMutilUserReq req = new KickMutilUserReq.Builder()
				.kick_user_list(users).is_kick_all_tourist(Boolean.valueOf(isKickALl)).build();
			ChatRoomProto proto = new ChatRoomProto.Builder()
				.uri(PacketType.kKickMutilUserReq)
				.subchannel(Integer.valueOf((int)currentRoom.ssid))
				.kick_mutil_user_req(req).build();
			channelSender.sendChatRoomProto((int)currentRoom.sid, proto);
		}
	}

	@Override
	public void onKickMutilUserAck(KickMutilUserAck kickMutilUserAck) {
		if (currentRoom != null)
			EventBus.INSTANCE.getCallback(ChatRoomCallbacks.KickCallback.class)
				.onKickMultiUserAck(kickMutilUserAck.res_code.code);
	}

	@Override
	public void onKickMutilUserBroadcast(KickMutilUserBroadcast kickMutilUserBroadcast)
	{
		if (currentRoom != null) {
			boolean beenKicked = false;
			if ((kickMutilUserBroadcast.is_kick_all_tourist.booleanValue()) &&
				(MyRoomManager.isGuest())) {
				handleSelfKicked();
				// Prevents a second handleSelfKicked when the guest is also in the kick list.
				beenKicked = true;

			}

			if (!beenKicked) {
				List<Integer> kickedUsers = kickMutilUserBroadcast.kick_user_list;
				if ((kickedUsers != null) && (!kickedUsers.isEmpty()) && 
					(kickedUsers.contains(Integer.valueOf(MyRoomManager.getMyUid())))) {
					handleSelfKicked();
				}
			}
			// After a self kick currentRoom is null, so this seat update does nothing.
			updateSeatUsers(kickMutilUserBroadcast.seat_user_info);
			syncMicState(true); }
	}

	public void kickUserOutOfSeat(int kickedUid) {
		if (currentRoom != null) {
			Logger.debug(this, "out of seat req in room: %d, out of user: %d",
				Long.valueOf(currentRoom.rid), Integer.valueOf(kickedUid));
			KickUserOutOfSeatReq req = new KickUserOutOfSeatReq.Builder()
				.kick_user_id(Integer.valueOf(kickedUid)).build();
			ChatRoomProto proto = new ChatRoomProto.Builder()
				.uri(PacketType.kKickUserOutOfSeatReq)
				.subchannel(Integer.valueOf((int)currentRoom.ssid))
				.kick_user_out_of_seat_req(req).build();
			channelSender.sendChatRoomProto((int)currentRoom.sid, proto);
		}
	}

	@Override
	public void onOutOfSeatAck(KickUserOutOfSeatAck kickUserOutOfSeatAck) {
		if (currentRoom != null) {
			EventBus.INSTANCE.getCallback(ChatRoomCallbacks.KickCallback.class)
				.onKickOutOfSeatAck(kickUserOutOfSeatAck.res_code.code);
		}
	}

	@Override
	public void onOutOfSeatBroadcast(KickUserOutOfSeatBroadcast kickUserOutOfSeatBroadcast) {
		if (currentRoom != null) {
			int uid = kickUserOutOfSeatBroadcast.kick_user_id.intValue();
			int myUid = LoginStore.getInstance().getUid();
			// Seats are updated and the mic state reapplied and notified.
			updateSeatUsers(kickUserOutOfSeatBroadcast.seat_user_info);
			syncMicState(true);
		}
	}

	public ChatRole getChatRole() {
		return chatRole;
	}

	public int getWaitCount() {
		return pendingCount;
	}

	public Seats getSeats() {
		return seats;
	}

	/**
	 * Never null: an empty seat gives a new empty RoomUser.
	 */
	public RoomUser getSeatUserAt(int index) {
		RoomUser roomUser = seats.getAt(index);
		return roomUser == null ? new RoomUser() : roomUser;
	}

	@Override
	public void onRoomLockBroadcast(RoomLockBroadcast roomLockBroadcast) {
		// Only a broadcast for the current room's rid is applied.
		if ((currentRoom != null) && (roomLockBroadcast.roomid.intValue() == currentRoom.rid)) {
			currentRoom.lock(roomLockBroadcast.lock_or_not.booleanValue());
			EventBus.INSTANCE.getCallback(ChatRoomCallbacks.ChatRoomLockCallback.class).onLockBroadcast(roomLockBroadcast);
		}
	}

	public void setSpeakingFlag(boolean isSpeaking) {
		speakingFlag = isSpeaking;
	}

	/**
	 * Never null: with no room it returns a new empty ChatRoom that is not stored. Otherwise the
	 * room owner's cached user is merged in, and views are told when update reports a change.
	 */
	public ChatRoom getCurrentRoom() {
		ChatRoom room;
		if (currentRoom == null) {
			room = new ChatRoom();
		} else {
			User currentUser = userRepository.getCachedUser(this.currentRoom.uid);
			if (currentRoom.update(currentUser)) {
				EventBus.INSTANCE.getCallback(ChatRoomCallbacks.ChatRoomViewCallback.class).updateRoomView(currentRoom);
			}
			room = currentRoom;
		}

		return room;
	}

	// Re-sends the current room state to the views, or the pending error if the room was not joined.
	public void refreshRoomState() {
		if (joinResult != null) {
			// room_calling on a successful result means a phone call is on, so the error is shown
			// instead of the room.
			if (joinResult.success && joinResult.message != R.string.room_calling) {
				EventBus.INSTANCE.getCallback(ChatRoomCallbacks.ChatRoomViewCallback.class).updateRoomView(currentRoom);
				EventBus.INSTANCE.getCallback(VoiceCallbacks.VoiceResultCallback.class).onSuccess();
				refreshSeats();
				showVoiceNotification();
				notifyMicAndSpeakChanged();
				EventBus.INSTANCE.getCallback(ChatRoomCallbacks.SpeakerViewCallback.class).speakerViewChange();
			} else {
				// The timeout is cancelled so it cannot fire after this error is shown.
				mainHandler.removeCallbacks(joinTimeoutTask);
				showJoinError();
			}
		}
	}

	public enum JoinState
	{
		JOINED, JOINING_SUB, JOINING_CHANNEL;
	}
}
