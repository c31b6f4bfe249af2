/*
 * Holds the reply to a room-entry request, with a required res_code and an optional room_info. A
 * Builder collects both fields, and build() refuses it while res_code is null. equals and hashCode
 * cover both fields, and the hash is cached after the first nonzero result.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 用户进房应答包。
 */
public final class UserInRoomAck extends Message {

	 @ProtoField(tag = 1, label = REQUIRED)
	 public final Result res_code;

	 // 加入的房间信息。
	 @ProtoField(tag = 2)
	 public final RoomInfo room_info;

    public UserInRoomAck(Result res_code, RoomInfo room_info){
		this.res_code = res_code;
		this.room_info = room_info;
    }

    private UserInRoomAck(Builder builder) {
        this(builder.res_code, builder.room_info);
        setBuilder(builder);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UserInRoomAck)) return false;
        UserInRoomAck other = (UserInRoomAck) o;
        return equals(res_code, other.res_code)
                && equals(room_info, other.room_info);
    }

    @Override
    public final int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Folds the two hashes as res_code*37 + room_info, with null counting as 0; for
			// example, hashes 3 and 10 give 3*37+10=121.
			result = ((res_code != null) ? res_code.hashCode() : 0);
			result = result * 37 + ((room_info != null) ? room_info.hashCode() : 0);

			hashCode = result;
		}
		return result;
    }

    public static final class Builder extends Message.Builder<UserInRoomAck> {

		public Result res_code;
		public RoomInfo room_info;

		public Builder() {

		}

		public Builder(UserInRoomAck message) {
			super(message);
			// A null message yields an empty builder instead of failing.
			if (message == null) return;
			this.res_code = message.res_code;
			this.room_info = message.room_info;
		}

		public final Builder res_code(Result res_code) {
			this.res_code = res_code;
			return this;
		}

		public final Builder room_info(RoomInfo room_info) {
			this.room_info = room_info;
			return this;
		}

		@Override
        public final UserInRoomAck build() {
			// Throws while res_code is null; room_info may be left unset.
			checkRequiredFields();
			return new UserInRoomAck(this);
        }
	}
}
