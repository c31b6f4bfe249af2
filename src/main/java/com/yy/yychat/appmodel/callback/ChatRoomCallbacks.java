package com.yy.yychat.appmodel.callback;

import com.yy.yychat.appmodel.domain.Ad;
import com.yy.yychat.appmodel.domain.ChatRole;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.domain.RoomUser;
import com.yy.yychat.appmodel.domain.Seats;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.proto.ResultType;
import com.yy.yychat.proto.RoomLockBroadcast;

import java.util.List;

/**
 * Listener contracts for chat room features: room lists and search, ads, members and audits,
 * creating, loading, locking and editing rooms, seats, speaking rights, kicks, reports, leaving
 * and audio routing. Many pair a success method with a failure one. Failures carry a message, a
 * list type, a ResultType or nothing.
 */
public interface ChatRoomCallbacks {
	interface ChatRoomListCallback {
		void onChatRoomList(List<ChatRoom> rooms, int type, boolean refresh);

		/**
		 * The failure carries only the list type.
		 */
		void onChatRoomListFail(int type);
	}

	interface RoomSearchCallback {
		void onSearchRoomList(List<ChatRoom> rooms);

		void onFailed();
	}

	interface ChatRoomAdCallback {
		void onGetAdSuccess(List<Ad> ads);

		void onGetAdFail();
	}

	interface ChatRoomUsersCallback {

		void queryUsersAck(List<User> user);

		/**
		 * The failure carries uids rather than User objects.
		 */
		void queryUsersAckFail(List<Integer> notOnlineList);
	}

	interface AuditListCallback {

		void queryAuditListAck(List<User> users);

		void onAuditListFail();
	}

	interface CreateRoomCallback {
		void onCreateSuccess(ChatRoom room);

		void onCreateFail(String msg);
	}

	interface ChatRoomLoadCallback {
		void onGetChatRoomSuccess(ChatRoom room);

		void onGetChatRoomFailed();
	}

	interface ChatRoomLockCallback {

		void onLockFail(String msg);

		void onLockSuccess(ChatRoom room);

		/**
		 * Unlike the other two methods, this one passes the raw protocol broadcast rather than a
		 * ChatRoom.
		 */
		void onLockBroadcast(RoomLockBroadcast roomLockBroadcast);
	}

	interface EditRoomCallback {
		void onEditFail(String msg);

		void onEditSuccess(ChatRoom room);
	}

	interface ChatRoomViewCallback {
		void updateRoleView(ChatRole role, long eid);

		void updateRoomView(ChatRoom room);

		void updateSeatViews(List<RoomUser> seatUsers);

		void inRoomBroadcast(User user, boolean inOrOut);
	}

	interface SeatsCallback {
		void onSeats(Seats seats);
	}

	interface AskSeatCallback {
		/**
		 * There is only a failure method, and it carries the result type and the seat number.
		 */
		void onAskSeatAckFail(ResultType resultType, int seatNum);
	}

	interface ForbidSpeakCallback {
		void onForbidSpeakAck(ResultType resultType, boolean isForbidSpeak);
	}

	/**
	 * Four acknowledgements carry a ResultType; onKickMasterSelf and onKickSelf take no arguments.
	 */
	interface KickCallback {

		void onKickOutOfSeatAck(ResultType resultType);

		void onKickMultiUserAck(ResultType resultType);

		void onKickOutAck(ResultType resultType);

		void onKickOutAllTouristAck(ResultType resultType);

		void onKickMasterSelf();

		void onKickSelf();
	}

	interface ReportUserCallback {
		void onReportUserSuccess(int uid);

		void onReportUserFail();
	}

	interface  ReportRoomCallback {
		void onReportRoomSuccess();

		void onReportRoomFail();
	}

	interface LeaveChatRoomCallback {
		void onLeaveChatRoom();
	}

	interface SpeakerViewCallback {
		void speakerViewChange();
	}

	interface ForceHandsFreeCallback {
		/**
		 * Carries the room id along with the speaker flag.
		 */
		void updateForceHandsFree(int roomId, boolean isUseSeatSpeaker);
	}

	interface TitleCallback {
		void updateTitle(int titleNum);
	}
}
