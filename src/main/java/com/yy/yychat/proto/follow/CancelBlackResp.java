/*
 * Carries the reply to a blacklist removal: the acting uid, the removed black_uid and an optional
 * msg. Both ids are required, so build() throws while either is null; msg may stay null. The
 * Builder feeds the private constructor. equals and hashCode cover all three fields, and the hash
 * is cached after the first nonzero result.
 */
package com.yy.yychat.proto.follow;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 取消黑名单回复
 */
public final class CancelBlackResp extends Message {

    // 用户uid
	 @ProtoField(tag = 1, type = UINT64, label = REQUIRED)
	 public final Long uid;

	 // 黑名单uid
	 @ProtoField(tag = 2, type = UINT64, label = REQUIRED)
	 public final Long black_uid;

	 // 除成功外的错误消息提示
	 @ProtoField(tag = 3, type = STRING)
	 public final String msg;

    /**
     * These are reference defaults only; an unset field stays null in the message.
     */
    public static final String DEFAULT_MSG = "";
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_BLACK_UID = 0L;

    public CancelBlackResp(Long uid, Long black_uid, String msg){
		this.uid = uid;
		this.black_uid = black_uid;
		this.msg = msg;
    }

    private CancelBlackResp(Builder builder) {
        this(builder.uid, builder.black_uid, builder.msg);
        // setBuilder passes the builder to the Message base, so data it kept beyond the three
        // fields travels with the message.
        setBuilder(builder);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CancelBlackResp)) return false;
        CancelBlackResp other = (CancelBlackResp) o;
        return equals(uid, other.uid)
                && equals(black_uid, other.black_uid)
                && equals(msg, other.msg);
    }

    @Override
    public final int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Example: uid 3, black_uid 4 and msg null give 3, then 3*37+4=115, then
			// 115*37+0=4255.
			result = ((uid != null) ? uid.hashCode() : 0);
			result = result * 37 + ((black_uid != null) ? black_uid.hashCode() : 0);
			result = result * 37 + ((msg != null) ? msg.hashCode() : 0);

			hashCode = result;
		}
		return result;
    }

    public static final class Builder extends Message.Builder<CancelBlackResp> {

		public Long uid;
		public Long black_uid;
		public String msg;

		public Builder() {

		}

		public Builder(CancelBlackResp message) {
			super(message);
			// A null message leaves all three fields null.
			if (message == null) return;
			this.uid = message.uid;
			this.black_uid = message.black_uid;
			this.msg = message.msg;
		}

		public final Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		public final Builder black_uid(Long black_uid) {
			this.black_uid = black_uid;
			return this;
		}

		public final Builder msg(String msg) {
			this.msg = msg;
			return this;
		}

		@Override
        public final CancelBlackResp build() {
			checkRequiredFields();
			return new CancelBlackResp(this);
        }
	}
}
