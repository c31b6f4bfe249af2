/*
 * An immutable Wire protobuf message that serves as the single envelope for chat-room traffic. The
 * required uri enum names the packet kind, timestamp and subchannel travel alongside it, and a
 * long set of optional sub-message fields carries request, ack and broadcast payloads plus a quit
 * request; nothing here stops several payloads from being set at once. Callers fill the nested
 * Builder through chained setters and call build. build checks required fields and then hands the
 * builder to a private constructor, which forwards every value to the public positional
 * constructor. equals and hashCode walk the same 32 fields in declaration order, and the hash is
 * cached in the inherited hashCode field after the first computation.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 聊天室proto
 */

public final class ChatRoomProto extends Message {

	/**
	 * Fallback value for uri, following Wire's convention of pairing each field with a DEFAULT_
	 * constant. The field itself stays null when unset, so code reading it must substitute this
	 * value itself.
	 */
	public static final PacketType DEFAULT_URI = PacketType.kAuditUserListReq;
	/**
	 * Fallbacks for the two optional scalar fields, which stay null when unset; zero is what a
	 * reader should assume for a missing timestamp or subchannel.
	 */
	public static final Long DEFAULT_TIMESTAMP = 0L;
	public static final Integer DEFAULT_SUBCHANNEL = 0;

	/**
	 * uri is the only field marked REQUIRED, so Builder.build rejects a builder whose uri is still
	 * null. Every other field may be absent from the message.
	 */
	@ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.ENUM)
	public final PacketType uri;

	/**
	 * Wire maps protobuf uint64 onto a signed Long, so a wire value at or above 2^63 reads back as
	 * negative; for example, 2^64 - 1 arrives as -1L.
	 */
	@ProtoField(tag = 2, type = Datatype.UINT64)
	public final Long timestamp;

	/**
	 * uint32 is held in a signed Integer, so values at or above 2^31 appear negative in Java, the
	 * same as with timestamp.
	 */
	@ProtoField(tag = 3, type = Datatype.UINT32)
	public final Integer subchannel;

	// 1. 读取用户列表
	@ProtoField(tag = 12)
	public final AuditUserListReq user_list_req;

	/**
	 * Request and ack payloads use consecutive tags from 12 to 29, with the request on the even
	 * tag and its ack on the next odd one. A tag identifies the field on the wire, so an existing
	 * tag must never be renumbered or reused.
	 */
	@ProtoField(tag = 13)
	public final AuditUserLsitAck user_list_ack;

	// 2. 在线
	@ProtoField(tag = 14)
	public final UserInRoomReq user_in_room_req;

	@ProtoField(tag = 15)
	public final UserInRoomAck user_in_room_ack;

	// 3. 抢麦
	@ProtoField(tag = 16)
	public final UserAskSeatReq user_ask_seat_req;

	@ProtoField(tag = 17)
	public final UserAskSeatAck user_ask_seat_ack;

	// 4. 禁麦
	@ProtoField(tag = 18)
	public final UserForbidSpeakReq user_forbid_speak_req;

	@ProtoField(tag = 19)
	public final UserForbidSpeakAck user_forbid_speak_ack;

	// 5. 礼物
	@ProtoField(tag = 20)
	public final SendPresentReq send_present_req;
	
	@ProtoField(tag = 21)
	public final SendPresentAck send_present_ack;

	// 6. 踢出房间
	@ProtoField(tag = 22)
	public final KickUserReq kick_user_req;
	
	@ProtoField(tag = 23)
	public final KickUserAck kick_user_ack;

	// 7. 强制请下麦上
	@ProtoField(tag = 24)
	public final KickUserOutOfSeatReq kick_user_out_of_seat_req;

	@ProtoField(tag = 25)
	public final KickUserOutOfSeatAck kick_user_out_of_seat_ack;

	// 8. 踢所有游客下线
	@ProtoField(tag = 26)
	public final KickAllTouristReq kick_all_tourist_req;

	@ProtoField(tag = 27)
	public final KickAllTouristAck kick_all_tourist_ack;
	
	// 9. 踢多个人
	@ProtoField(tag = 28)
	public final KickMutilUserReq kick_mutil_user_req;

	@ProtoField(tag = 29)
	public final KickMutilUserAck kick_mutil_user_ack;


	// -----------------------------------广播
	@ProtoField(tag = 40)
	public final InRoomBroadcast in_room_broadcast;

	/**
	 * Broadcast payloads occupy tags 40 to 49, separate from the request/ack block. Any new
	 * broadcast needs a tag not already taken in this class.
	 */
	@ProtoField(tag = 41)
	public final AskSeatBroadcast ask_seat_broadcast;

	@ProtoField(tag = 42)
	public final SendPresentBroadcast send_present_broadcast;

	@ProtoField(tag = 43)
	public final RoomSnapshotBroadcast room_snap_shot_broadcast;

	@ProtoField(tag = 44)
	public final UserForbidSpeakBroadcast user_forbid_speak_broadcast;

	@ProtoField(tag = 45)
	public final KickUserBroadcast kick_user_broadcast;

	@ProtoField(tag = 46)
	public final RoomLockBroadcast room_lock_broadcast;

	@ProtoField(tag = 47)
	public final KickUserOutOfSeatBroadcast kick_user_out_of_seat_broadcast;
	
	@ProtoField(tag = 48)
	public final KickAllTouristBroadcast kick_all_tourist_broadcast;
	
	@ProtoField(tag = 49)
	public final KickMutilUserBroadcast kick_mutil_user_broadcast;

	/**
	 * quit_room_req sits after the broadcasts at tag 50 and has no matching ack field in this
	 * message.
	 */
	@ProtoField(tag = 50)
	public final QuitRoomReq quit_room_req;


	/**
	 * Takes all 32 values positionally in field-declaration order and validates nothing, so uri
	 * may be null when this constructor is called directly. Each parameter has a distinct type, so
	 * swapping two arguments fails to compile instead of silently misplacing a payload. A new
	 * field must be added here, in the Builder, and in equals and hashCode together, or messages
	 * carrying it will compare and hash incorrectly.
	 */
	public ChatRoomProto(PacketType uri, Long timestamp, Integer subchannel, AuditUserListReq user_list_req,
			AuditUserLsitAck user_list_ack, UserInRoomReq user_in_room_req, UserInRoomAck user_in_room_ack,
			UserAskSeatReq user_ask_seat_req, UserAskSeatAck user_ask_seat_ack, UserForbidSpeakReq user_forbid_speak_req,
			UserForbidSpeakAck user_forbid_speak_ack, SendPresentReq send_present_req,SendPresentAck send_present_ack, KickUserReq kick_user_req,
			KickUserAck kick_user_ack,KickUserOutOfSeatReq kick_user_out_of_seat_req, KickUserOutOfSeatAck kick_user_out_of_seat_ack,
			KickAllTouristReq kick_all_tourist_req, KickAllTouristAck kick_all_tourist_ack,KickMutilUserReq kick_mutil_user_req,
			KickMutilUserAck kick_mutil_user_ack, InRoomBroadcast in_room_broadcast,AskSeatBroadcast ask_seat_broadcast, 
			SendPresentBroadcast send_present_broadcast,RoomSnapshotBroadcast room_snap_shot_broadcast,UserForbidSpeakBroadcast user_forbid_speak_broadcast,
			KickUserBroadcast kick_user_broadcast, RoomLockBroadcast room_lock_broadcast, KickUserOutOfSeatBroadcast kick_user_out_of_seat_broadcast, 
			KickAllTouristBroadcast kick_all_tourist_broadcast,KickMutilUserBroadcast kick_mutil_user_broadcast, QuitRoomReq quit_room_req) {
		super();
		this.uri = uri;
		this.timestamp = timestamp;
		this.subchannel = subchannel;
		this.user_list_req = user_list_req;
		this.user_list_ack = user_list_ack;
		this.user_in_room_req = user_in_room_req;
		this.user_in_room_ack = user_in_room_ack;
		this.user_ask_seat_req = user_ask_seat_req;
		this.user_ask_seat_ack = user_ask_seat_ack;
		this.user_forbid_speak_req = user_forbid_speak_req;
		this.user_forbid_speak_ack = user_forbid_speak_ack;
		this.send_present_req = send_present_req;
		this.send_present_ack = send_present_ack;
		this.kick_user_req = kick_user_req;
		this.kick_user_ack = kick_user_ack;
		this.kick_user_out_of_seat_req = kick_user_out_of_seat_req;
		this.kick_user_out_of_seat_ack = kick_user_out_of_seat_ack;
		this.kick_all_tourist_req = kick_all_tourist_req;
		this.kick_all_tourist_ack = kick_all_tourist_ack;
		this.kick_mutil_user_req = kick_mutil_user_req;
		this.kick_mutil_user_ack = kick_mutil_user_ack;
		this.in_room_broadcast = in_room_broadcast;
		this.ask_seat_broadcast = ask_seat_broadcast;
		this.send_present_broadcast = send_present_broadcast;
		this.room_snap_shot_broadcast = room_snap_shot_broadcast;
		this.user_forbid_speak_broadcast = user_forbid_speak_broadcast;
		this.kick_user_broadcast = kick_user_broadcast;
		this.room_lock_broadcast = room_lock_broadcast;
		this.kick_user_out_of_seat_broadcast = kick_user_out_of_seat_broadcast;
		this.kick_all_tourist_broadcast = kick_all_tourist_broadcast;
		this.kick_mutil_user_broadcast = kick_mutil_user_broadcast;
		this.quit_room_req = quit_room_req;
	}

	/**
	 * The only path from Builder.build into the message. It reuses the positional constructor so
	 * field assignment lives in one place.
	 */
	private ChatRoomProto(Builder builder) {
		this(builder.uri, builder.timestamp, builder.subchannel, builder.user_list_req,
				builder.user_list_ack, builder.user_in_room_req, builder.user_in_room_ack,
				builder.user_ask_seat_req, builder.user_ask_seat_ack, builder.user_forbid_speak_req,
				builder.user_forbid_speak_ack,builder.send_present_req, builder.send_present_ack,
				builder.kick_user_req, builder.kick_user_ack, builder.kick_user_out_of_seat_req, builder.kick_user_out_of_seat_ack, 
				builder.kick_all_tourist_req, builder.kick_all_tourist_ack, builder.kick_mutil_user_req, builder.kick_mutil_user_ack,
				builder.in_room_broadcast, builder.ask_seat_broadcast, builder.send_present_broadcast, builder.room_snap_shot_broadcast,
				builder.user_forbid_speak_broadcast, builder.kick_user_broadcast, builder.room_lock_broadcast, 
				builder.kick_user_out_of_seat_broadcast, builder.kick_all_tourist_broadcast, builder.kick_mutil_user_broadcast, builder.quit_room_req);
		// Passes the builder to the Message base, so any state the builder keeps beyond these
		// declared fields is carried into the built message. It runs after every field has been
		// assigned.
		setBuilder(builder);
	}

	@Override
	public final boolean equals(Object o) {
		// Identity shortcut that skips the 32 field comparisons when an object is compared with
		// itself.
		if (o == this)
			return true;
		// instanceof is also false for null, so equals(null) returns false here without a separate
		// null check.
		if (!(o instanceof ChatRoomProto))
			return false;
		ChatRoomProto o1 = (ChatRoomProto) o;
		// Each pair goes through the base class's null-safe equals helper, so two null fields
		// count as equal. The chain short-circuits at the first mismatching field.
		return equals(uri, o1.uri) && equals(timestamp, o1.timestamp) && equals(subchannel, o1.subchannel)
				&& equals(user_list_req, o1.user_list_req) && equals(user_list_ack, o1.user_list_ack)
				&& equals(user_in_room_req, o1.user_in_room_req)
				&& equals(user_in_room_ack, o1.user_in_room_ack)
				&& equals(user_ask_seat_req, o1.user_ask_seat_req)
				&& equals(user_ask_seat_ack, o1.user_ask_seat_ack)
				&& equals(user_forbid_speak_req, o1.user_forbid_speak_req)
				&& equals(user_forbid_speak_ack, o1.user_forbid_speak_ack)
				&& equals(send_present_req, o1.send_present_req)
				&& equals(send_present_ack, o1.send_present_ack)
				&& equals(kick_user_req, o1.kick_user_req)
				&& equals(kick_user_ack, o1.kick_user_ack)
				&& equals(kick_user_out_of_seat_req, o1.kick_user_out_of_seat_req)
				&& equals(kick_user_out_of_seat_ack, o1.kick_user_out_of_seat_ack)
				&& equals(kick_all_tourist_req, o1.kick_all_tourist_req)
				&& equals(kick_all_tourist_ack, o1.kick_all_tourist_ack)
				&& equals(kick_mutil_user_req, o1.kick_mutil_user_req)
				&& equals(kick_mutil_user_ack, o1.kick_mutil_user_ack)
				&& equals(in_room_broadcast, o1.in_room_broadcast)
				&& equals(ask_seat_broadcast, o1.ask_seat_broadcast)
				&& equals(send_present_broadcast, o1.send_present_broadcast)
				&& equals(room_snap_shot_broadcast, o1.room_snap_shot_broadcast)
				&& equals(user_forbid_speak_broadcast, o1.user_forbid_speak_broadcast)
				&& equals(kick_user_broadcast, o1.kick_user_broadcast)
				&& equals(room_lock_broadcast, o1.room_lock_broadcast)
				&& equals(kick_user_out_of_seat_broadcast, o1.kick_user_out_of_seat_broadcast)
				&& equals(kick_all_tourist_broadcast, o1.kick_all_tourist_broadcast)
				&& equals(kick_mutil_user_broadcast, o1.kick_mutil_user_broadcast)
				&& equals(quit_room_req, o1.quit_room_req);
	}

	@Override
	public final int hashCode() {
		// A stored value of 0 means "not computed yet". A message whose fields all hash to 0, such
		// as one with every field null, is therefore recomputed on each call, but it still returns
		// 0 every time.
		int hashCode = this.hashCode;
		if (hashCode == 0) {
			// Standard 37-multiplier fold over all fields, with null contributing 0. For example,
			// with uri null, timestamp 5 and subchannel 2, the value goes 0, then 0*37+5 = 5, then
			// 5*37+2 = 187. Each later null field multiplies by 37 and adds nothing, and int
			// overflow simply wraps.
			hashCode = uri != null ? uri.hashCode() : 0;
			hashCode = hashCode * 37 + (timestamp != null ? timestamp.hashCode() : 0);
			hashCode = hashCode * 37 + (subchannel != null ? subchannel.hashCode() : 0);
			hashCode = hashCode * 37 + (user_list_req != null ? user_list_req.hashCode() : 0);
			hashCode = hashCode * 37 + (user_list_ack != null ? user_list_ack.hashCode() : 0);
			hashCode = hashCode * 37 + (user_in_room_req != null ? user_in_room_req.hashCode() : 0);
			hashCode = hashCode * 37 + (user_in_room_ack != null ? user_in_room_ack.hashCode() : 0);
			hashCode = hashCode * 37 + (user_ask_seat_req != null ? user_ask_seat_req.hashCode() : 0);
			hashCode = hashCode * 37 + (user_ask_seat_ack != null ? user_ask_seat_ack.hashCode() : 0);
			hashCode = hashCode * 37 + (user_forbid_speak_req != null ? user_forbid_speak_req.hashCode() : 0);
			hashCode = hashCode * 37 + (user_forbid_speak_ack != null ? user_forbid_speak_ack.hashCode() : 0);
			hashCode = hashCode * 37 + (send_present_req != null ? send_present_req.hashCode() : 0);
			hashCode = hashCode * 37 + (send_present_ack != null ? send_present_ack.hashCode() : 0);
			hashCode = hashCode * 37 + (kick_user_req != null ? kick_user_req.hashCode() : 0);
			hashCode = hashCode * 37 + (kick_user_ack != null ? kick_user_ack.hashCode() : 0);
			hashCode = hashCode * 37 + (kick_user_out_of_seat_req != null ? kick_user_out_of_seat_req.hashCode() : 0);
			hashCode = hashCode * 37 + (kick_user_out_of_seat_ack != null ? kick_user_out_of_seat_ack.hashCode() : 0);
			hashCode = hashCode * 37 + (kick_all_tourist_req != null ? kick_all_tourist_req.hashCode() : 0);
			hashCode = hashCode * 37 + (kick_all_tourist_ack != null ? kick_all_tourist_ack.hashCode() : 0);
			hashCode = hashCode * 37 + (kick_mutil_user_req != null ? kick_mutil_user_req.hashCode() : 0);
			hashCode = hashCode * 37 + (kick_mutil_user_ack != null ? kick_mutil_user_ack.hashCode() : 0);
			hashCode = hashCode * 37 + (in_room_broadcast != null ? in_room_broadcast.hashCode() : 0);
			hashCode = hashCode * 37 + (ask_seat_broadcast != null ? ask_seat_broadcast.hashCode() : 0);
			hashCode = hashCode * 37 + (send_present_broadcast != null ? send_present_broadcast.hashCode() : 0);
			hashCode = hashCode * 37 + (room_snap_shot_broadcast != null ? room_snap_shot_broadcast.hashCode() : 0);
			hashCode = hashCode * 37
					+ (user_forbid_speak_broadcast != null ? user_forbid_speak_broadcast.hashCode() : 0);
			hashCode = hashCode * 37 + (kick_user_broadcast != null ? kick_user_broadcast.hashCode() : 0);
			hashCode = hashCode * 37 + (room_lock_broadcast != null ? room_lock_broadcast.hashCode() : 0);
			hashCode = hashCode * 37
					+ (kick_user_out_of_seat_broadcast != null ? kick_user_out_of_seat_broadcast.hashCode() : 0);
			hashCode = hashCode * 37 + (kick_all_tourist_broadcast != null ? kick_all_tourist_broadcast.hashCode() : 0);
			hashCode = hashCode * 37 + (kick_mutil_user_broadcast != null ? kick_mutil_user_broadcast.hashCode() : 0);
			hashCode = hashCode * 37 + (quit_room_req != null ? quit_room_req.hashCode() : 0);
			// Caching is possible because every field is final, so the hash never changes after
			// construction.
			this.hashCode = hashCode;
		}
		return hashCode;
	}

	/**
	 * Mutable staging area for a ChatRoomProto. Its public fields may be assigned directly or
	 * through the chained setters, which behave the same way. Nothing is validated until build
	 * runs.
	 */
	public static final class Builder extends com.squareup.wire.Message.Builder<ChatRoomProto> {

		public PacketType uri;
		public Long timestamp;
		public Integer subchannel;
		public AuditUserListReq user_list_req;
		public AuditUserLsitAck user_list_ack;
		public UserInRoomReq user_in_room_req;
		public UserInRoomAck user_in_room_ack;
		public UserAskSeatReq user_ask_seat_req;
		public UserAskSeatAck user_ask_seat_ack;
		public UserForbidSpeakReq user_forbid_speak_req;
		public UserForbidSpeakAck user_forbid_speak_ack;
		public SendPresentReq send_present_req;
		public SendPresentAck send_present_ack;
		public KickUserReq kick_user_req;
		public KickUserAck kick_user_ack;
		public KickUserOutOfSeatReq kick_user_out_of_seat_req;
		public KickUserOutOfSeatAck kick_user_out_of_seat_ack;
		public KickAllTouristReq kick_all_tourist_req;
		public KickAllTouristAck kick_all_tourist_ack;
		public KickMutilUserReq kick_mutil_user_req;
		public KickMutilUserAck kick_mutil_user_ack;
		public InRoomBroadcast in_room_broadcast;
		public AskSeatBroadcast ask_seat_broadcast;
		public SendPresentBroadcast send_present_broadcast;
		public RoomSnapshotBroadcast room_snap_shot_broadcast;
		public UserForbidSpeakBroadcast user_forbid_speak_broadcast;
		public KickUserBroadcast kick_user_broadcast;
		public RoomLockBroadcast room_lock_broadcast;
		public KickUserOutOfSeatBroadcast kick_user_out_of_seat_broadcast;
		public KickAllTouristBroadcast kick_all_tourist_broadcast;
		public KickMutilUserBroadcast kick_mutil_user_broadcast;
		public QuitRoomReq quit_room_req;


		/**
		 * Starts with every field null, including the required uri, which must be set before
		 * build.
		 */
		public Builder() {
		}

		/**
		 * Copies every field from an existing message so that a few fields can be changed and a
		 * new message built. The sub-message objects are shared by reference with other.
		 */
		public Builder(ChatRoomProto other) {
			super(other);
			// A null source yields a builder as empty as the no-argument constructor would
			// produce, after super has handled the null itself.
			if (other == null)
				return;

			uri = other.uri;
			timestamp = other.timestamp;
			subchannel = other.subchannel;
			user_list_req = other.user_list_req;
			user_list_ack = other.user_list_ack;
			user_in_room_req = other.user_in_room_req;
			user_in_room_ack = other.user_in_room_ack;
			user_ask_seat_req = other.user_ask_seat_req;
			user_ask_seat_ack = other.user_ask_seat_ack;
			user_forbid_speak_req = other.user_forbid_speak_req;
			user_forbid_speak_ack = other.user_forbid_speak_ack;
			send_present_req = other.send_present_req;
			send_present_ack = other.send_present_ack;
			kick_user_req = other.kick_user_req;
			kick_user_ack = other.kick_user_ack;
			kick_user_out_of_seat_req = other.kick_user_out_of_seat_req;
			kick_user_out_of_seat_ack = other.kick_user_out_of_seat_ack;
			kick_all_tourist_req = other.kick_all_tourist_req;
			kick_all_tourist_ack = other.kick_all_tourist_ack;
			kick_mutil_user_req = other.kick_mutil_user_req;
			kick_mutil_user_ack = other.kick_mutil_user_ack;
			in_room_broadcast = other.in_room_broadcast;
			ask_seat_broadcast = other.ask_seat_broadcast;
			send_present_broadcast = other.send_present_broadcast;
			room_snap_shot_broadcast = other.room_snap_shot_broadcast;
			user_forbid_speak_broadcast = other.user_forbid_speak_broadcast;
			kick_user_broadcast = other.kick_user_broadcast;
			room_lock_broadcast = other.room_lock_broadcast;
			kick_user_out_of_seat_broadcast = other.kick_user_out_of_seat_broadcast;
			kick_all_tourist_broadcast = other.kick_all_tourist_broadcast;
			kick_mutil_user_broadcast = other.kick_mutil_user_broadcast;
			quit_room_req = other.quit_room_req;
			
		}

		/**
		 * Each setter stores its argument, which may be null to clear the field, and returns this
		 * so calls can be chained, for example new Builder().uri(t).timestamp(ts).build().
		 */
		public final Builder uri(PacketType uri) {
			this.uri = uri;
			return this;
		}

		public final Builder timestamp(Long timestamp) {
			this.timestamp = timestamp;
			return this;
		}

		public final Builder subchannel(Integer subchannel) {
			this.subchannel = subchannel;
			return this;
		}

		/**
		 * Payload setters make no check against uri, so a builder can pair any packet kind with
		 * any payload or with several payloads at once.
		 */
		public final Builder user_list_req(AuditUserListReq user_list_req) {
			this.user_list_req = user_list_req;
			return this;
		}

		public final Builder user_list_ack(AuditUserLsitAck user_list_ack) {
			this.user_list_ack = user_list_ack;
			return this;
		}

		public final Builder user_in_room_req(UserInRoomReq user_in_room_req) {
			this.user_in_room_req = user_in_room_req;
			return this;
		}

		public final Builder user_in_room_ack(UserInRoomAck user_in_room_ack) {
			this.user_in_room_ack = user_in_room_ack;
			return this;
		}

		public final Builder user_ask_seat_req(UserAskSeatReq user_ask_seat_req) {
			this.user_ask_seat_req = user_ask_seat_req;
			return this;
		}

		public final Builder user_ask_seat_ack(UserAskSeatAck user_ask_seat_ack) {
			this.user_ask_seat_ack = user_ask_seat_ack;
			return this;
		}

		public final Builder user_forbid_speak_req(UserForbidSpeakReq user_forbid_speak_req) {
			this.user_forbid_speak_req = user_forbid_speak_req;
			return this;
		}

		public final Builder user_forbid_speak_ack(UserForbidSpeakAck user_forbid_speak_ack) {
			this.user_forbid_speak_ack = user_forbid_speak_ack;
			return this;
		}

		public final Builder send_present_req(SendPresentReq send_present_req) {
			this.send_present_req = send_present_req;
			return this;
		}

		public final Builder send_present_ack(SendPresentAck send_present_ack) {
			this.send_present_ack = send_present_ack;
			return this;
		}

		public final Builder kick_user_req(KickUserReq kick_user_req) {
			this.kick_user_req = kick_user_req;
			return this;
		}

		public final Builder kick_user_ack(KickUserAck kick_user_ack) {
			this.kick_user_ack = kick_user_ack;
			return this;
		}
		
		public final Builder kick_user_out_of_seat_req(KickUserOutOfSeatReq kick_user_out_of_seat_req) {
			this.kick_user_out_of_seat_req = kick_user_out_of_seat_req;
			return this;
		}

		public final Builder kick_user_out_of_seat_ack(KickUserOutOfSeatAck kick_user_out_of_seat_ack) {
			this.kick_user_out_of_seat_ack = kick_user_out_of_seat_ack;
			return this;
		}
		
		
		public final Builder kick_all_tourist_req(KickAllTouristReq kick_all_tourist_req) {
			this.kick_all_tourist_req = kick_all_tourist_req;
			return this;
		}

		public final Builder kick_all_tourist_ack(KickAllTouristAck kick_all_tourist_ack) {
			this.kick_all_tourist_ack = kick_all_tourist_ack;
			return this;
		}
		
		public final Builder kick_mutil_user_req(KickMutilUserReq kick_mutil_user_req) {
			this.kick_mutil_user_req = kick_mutil_user_req;
			return this;
		}

		public final Builder kick_mutil_user_ack(KickMutilUserAck kick_mutil_user_ack) {
			this.kick_mutil_user_ack = kick_mutil_user_ack;
			return this;
		}

		/**
		 * Broadcast setters follow the same store-and-return-this pattern as the request and ack
		 * setters above.
		 */
		public final Builder in_room_broadcast(InRoomBroadcast in_room_broadcast) {
			this.in_room_broadcast = in_room_broadcast;
			return this;
		}

		public final Builder ask_seat_broadcast(AskSeatBroadcast ask_seat_broadcast) {
			this.ask_seat_broadcast = ask_seat_broadcast;
			return this;
		}

		public final Builder send_present_broadcast(SendPresentBroadcast send_present_broadcast) {
			this.send_present_broadcast = send_present_broadcast;
			return this;
		}

		public final Builder room_snap_shot_broadcast(RoomSnapshotBroadcast room_snap_shot_broadcast) {
			this.room_snap_shot_broadcast = room_snap_shot_broadcast;
			return this;
		}

		public final Builder user_forbid_speak_broadcast(UserForbidSpeakBroadcast user_forbid_speak_broadcast) {
			this.user_forbid_speak_broadcast = user_forbid_speak_broadcast;
			return this;
		}

		public final Builder kick_user_broadcast(KickUserBroadcast kick_user_broadcast) {
			this.kick_user_broadcast = kick_user_broadcast;
			return this;
		}

		public final Builder room_lock_broadcast(RoomLockBroadcast room_lock_broadcast) {
			this.room_lock_broadcast = room_lock_broadcast;
			return this;
		}

		public final Builder kick_user_out_of_seat_broadcast(KickUserOutOfSeatBroadcast kick_user_out_of_seat_broadcast) {
			this.kick_user_out_of_seat_broadcast = kick_user_out_of_seat_broadcast;
			return this;
		}

		public final Builder kick_all_tourist_broadcast(KickAllTouristBroadcast kick_all_tourist_broadcast) {
			this.kick_all_tourist_broadcast = kick_all_tourist_broadcast;
			return this;
		}
		
		public final Builder kick_mutil_user_broadcast(KickMutilUserBroadcast kick_mutil_user_broadcast) {
			this.kick_mutil_user_broadcast = kick_mutil_user_broadcast;
			return this;
		}
		
		/**
		 * Last setter, matching the last constructor parameter and the last field compared in
		 * equals and hashed in hashCode.
		 */
		public final Builder quit_room_req(QuitRoomReq quit_room_req) {
			this.quit_room_req = quit_room_req;
			return this;
		}

		/**
		 * The only way to obtain a message from a builder.
		 */
		@Override
		public final ChatRoomProto build() {
			// Must run before construction, because the constructors accept a null uri; this call
			// fails the build when the REQUIRED uri is unset.
			checkRequiredFields();
			// The builder stays usable after this call, so it can be changed and built again to
			// produce further independent messages.
			return new ChatRoomProto(this);
		}
	}
}
