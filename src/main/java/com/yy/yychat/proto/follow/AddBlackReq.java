/*
 * Carries a request to add one user id to a blacklist. black_uid is required, so build() throws
 * while it is null. The builder's value flows through the private constructor into a final field,
 * and equals and hashCode depend on that field alone.
 */
package com.yy.yychat.proto.follow;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 添加黑名单请求
 */
public final class AddBlackReq extends Message {

    // 黑名单uid
	 @ProtoField(tag = 1, type = UINT64, label = REQUIRED)
	 public final Long black_uid;

    public static final Long DEFAULT_BLACK_UID = 0L;

    public AddBlackReq(Long black_uid){
		this.black_uid = black_uid;
    }

    private AddBlackReq(Builder builder) {
        this(builder.black_uid);
        setBuilder(builder);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AddBlackReq)) return false;
        AddBlackReq other = (AddBlackReq) o;
        return equals(black_uid, other.black_uid);
    }

    @Override
    public final int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Long.hashCode xors the high and low 32 bits, so a black_uid of 42 hashes to 42. A
			// null id gives 0, which is never cached and is recomputed on each call.
			result = ((black_uid != null) ? black_uid.hashCode() : 0);

			hashCode = result;
		}
		return result;
    }

    public static final class Builder extends Message.Builder<AddBlackReq> {

		public Long black_uid;

		public Builder() {

		}

		public Builder(AddBlackReq message) {
			super(message);
			if (message == null) return;
			this.black_uid = message.black_uid;
		}

		public final Builder black_uid(Long black_uid) {
			this.black_uid = black_uid;
			return this;
		}

		@Override
        public final AddBlackReq build() {
			checkRequiredFields();
			return new AddBlackReq(this);
        }
	}
}
