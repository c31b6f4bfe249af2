/*
 * Carries a request to stop following one user, given by the required follow_uid. Building through
 * the Builder throws while follow_uid is null, but the public constructor takes any value as it
 * is. equals and hashCode depend only on follow_uid.
 */
package com.yy.yychat.proto.follow;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 取消关注请求
 */
public final class CancelFollowReq extends Message {

    // 被关注uid
	 @ProtoField(tag = 1, type = UINT64, label = REQUIRED)
	 public final Long follow_uid;

    public static final Long DEFAULT_FOLLOW_UID = 0L;

    public CancelFollowReq(Long follow_uid){
		this.follow_uid = follow_uid;
    }

    private CancelFollowReq(Builder builder) {
        this(builder.follow_uid);
        setBuilder(builder);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CancelFollowReq)) return false;
        CancelFollowReq other = (CancelFollowReq) o;
        return equals(follow_uid, other.follow_uid);
    }

    @Override
    public final int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// A follow_uid of 100 hashes to 100, since Long.hashCode xors the value's two 32-bit
			// halves. Null gives 0, which is recomputed on each call because 0 marks a hash that
			// has not been computed.
			result = ((follow_uid != null) ? follow_uid.hashCode() : 0);

			hashCode = result;
		}
		return result;
    }

    public static final class Builder extends Message.Builder<CancelFollowReq> {

		public Long follow_uid;

		public Builder() {

		}

		public Builder(CancelFollowReq message) {
			super(message);
			if (message == null) return;
			this.follow_uid = message.follow_uid;
		}

		public final Builder follow_uid(Long follow_uid) {
			this.follow_uid = follow_uid;
			return this;
		}

		@Override
        public final CancelFollowReq build() {
			checkRequiredFields();
			return new CancelFollowReq(this);
        }
	}
}
