/*
 * Holds a request to enter a room, with an optional room number and an optional tourist flag.
 * Neither field is required, so build() skips the required-field check and any mix of set and null
 * fields builds. The DEFAULT_ constants are not applied, so unset fields stay null. equals and
 * hashCode both use the two fields, and the hash is cached once it is nonzero.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.UINT32;

/**
 * 用来标识指定用户进入某个房间。
 */
public final class UserInRoomReq extends Message {
    public static final Integer DEFAULT_ROOMID = 0;
    public static final Boolean DEFAULT_IS_TOURIST = false;

    // 房间号
	 @ProtoField(tag = 1, type = UINT32)
	 public final Integer roomid;

	 // 游客标识
	 @ProtoField(tag = 2, type = BOOL)
	 public final Boolean is_tourist;

    public UserInRoomReq(Integer roomid, Boolean is_tourist){
		this.roomid = roomid;
		this.is_tourist = is_tourist;
    }

    private UserInRoomReq(Builder builder) {
        this(builder.roomid, builder.is_tourist);
        // Passes the builder to the Message base, so data kept beyond the two fields travels with
        // the message.
        setBuilder(builder);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UserInRoomReq)) return false;
        UserInRoomReq other = (UserInRoomReq) o;
        return equals(roomid, other.roomid)
                && equals(is_tourist, other.is_tourist);
    }

    @Override
    public final int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = ((roomid != null) ? roomid.hashCode() : 0);
			// Example: roomid 8 and is_tourist false (hash 1237) give 8*37+1237=1533.
			result = result * 37 + ((is_tourist != null) ? is_tourist.hashCode() : 0);

			hashCode = result;
		}
		return result;
    }

    public static final class Builder extends Message.Builder<UserInRoomReq> {

		public Integer roomid;
		public Boolean is_tourist;

		public Builder() {

		}

		public Builder(UserInRoomReq message) {
			super(message);
			if (message == null) return;
			this.roomid = message.roomid;
			this.is_tourist = message.is_tourist;
		}

		public final Builder roomid(Integer roomid) {
			this.roomid = roomid;
			return this;
		}

		public final Builder is_tourist(Boolean is_tourist) {
			this.is_tourist = is_tourist;
			return this;
		}

		@Override
        public final UserInRoomReq build() {
			return new UserInRoomReq(this);
        }
	}
}
