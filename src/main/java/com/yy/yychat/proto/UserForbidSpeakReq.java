/*
 * Carries a request to turn speaking off or on for one user in a room as a protobuf message.
 * Callers fill a Builder, and build() rejects it unless forbid_user_id and is_forbid are set; the
 * private constructor then copies the builder's four fields into final fields. roomid and
 * forbid_time may stay null, and the DEFAULT_ constants are never applied here, so an unset field
 * reads as null. equals compares all four fields null-safely, and hashCode folds them together and
 * caches the result in the Message base.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 禁止用户发言请求
 */
public final class UserForbidSpeakReq extends Message {

    // 房间号
	 @ProtoField(tag = 1, type = UINT32)
	 public final Integer roomid;

	 // 用户id
	 @ProtoField(tag = 2, type = UINT32, label = REQUIRED)
	 public final Integer forbid_user_id;

	 // 禁言标志
	 @ProtoField(tag = 3, type = BOOL, label = REQUIRED)
	 public final Boolean is_forbid;

	 // 禁言时长
	 @ProtoField(tag = 4, type = UINT32)
	 public final Integer forbid_time;

    public static final Integer DEFAULT_ROOMID = 0;
    public static final Integer DEFAULT_FORBID_USER_ID = 0;
    public static final Boolean DEFAULT_IS_FORBID = false;
    public static final Integer DEFAULT_FORBID_TIME = 0;

    public UserForbidSpeakReq(Integer roomid, Integer forbid_user_id, Boolean is_forbid, Integer forbid_time){
		this.roomid = roomid;
		this.forbid_user_id = forbid_user_id;
		this.is_forbid = is_forbid;
		this.forbid_time = forbid_time;
    }

    /**
     * setBuilder hands the builder to the Message base, so data the builder kept beyond the four
     * named fields goes with the message.
     */
    private UserForbidSpeakReq(Builder builder) {
        this(builder.roomid, builder.forbid_user_id, builder.is_forbid, builder.forbid_time);
        setBuilder(builder);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UserForbidSpeakReq)) return false;
        UserForbidSpeakReq other = (UserForbidSpeakReq) o;
        return equals(roomid, other.roomid)
                && equals(forbid_user_id, other.forbid_user_id)
                && equals(is_forbid, other.is_forbid)
                && equals(forbid_time, other.forbid_time);
    }

    @Override
    public final int hashCode() {
		// hashCode holds 0 until it is first computed, so a result that itself comes out 0 is
		// recomputed on every call. Example: roomid 5, forbid_user_id 7, is_forbid true (hash
		// 1231) and forbid_time null give 5, then 5*37+7=192, then 192*37+1231=8335, then
		// 8335*37+0=308395.
		int result = hashCode;
		if (result == 0) {
			result = ((roomid != null) ? roomid.hashCode() : 0);
			result = result * 37 + ((forbid_user_id != null) ? forbid_user_id.hashCode() : 0);
			result = result * 37 + ((is_forbid != null) ? is_forbid.hashCode() : 0);
			result = result * 37 + ((forbid_time != null) ? forbid_time.hashCode() : 0);

			hashCode = result;
		}
		return result;
    }

    public static final class Builder extends Message.Builder<UserForbidSpeakReq> {

		public Integer roomid;
		public Integer forbid_user_id;
		public Boolean is_forbid;
		public Integer forbid_time;

		public Builder() {

		}

		/**
		 * Copies a message's fields so they can be changed and rebuilt; a null message leaves
		 * every field null.
		 */
		public Builder(UserForbidSpeakReq message) {
			super(message);
			if (message == null) return;
			this.roomid = message.roomid;
			this.forbid_user_id = message.forbid_user_id;
			this.is_forbid = message.is_forbid;
			this.forbid_time = message.forbid_time;
		}

		public final Builder roomid(Integer roomid) {
			this.roomid = roomid;
			return this;
		}

		public final Builder forbid_user_id(Integer forbid_user_id) {
			this.forbid_user_id = forbid_user_id;
			return this;
		}

		public final Builder is_forbid(Boolean is_forbid) {
			this.is_forbid = is_forbid;
			return this;
		}

		public final Builder forbid_time(Integer forbid_time) {
			this.forbid_time = forbid_time;
			return this;
		}

		@Override
        public final UserForbidSpeakReq build() {
			// Throws if forbid_user_id or is_forbid is still null, so a missing required field is
			// caught before the message exists.
			checkRequiredFields();
			return new UserForbidSpeakReq(this);
        }
	}
}
