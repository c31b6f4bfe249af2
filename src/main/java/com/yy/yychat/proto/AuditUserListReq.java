/*
 * Immutable Wire protobuf request carrying a room id and a start and end index, which according to
 * the field comments select the range of users whose information is fetched. The nested Builder
 * collects the three values and checks the two required indexes in build(). It then hands itself
 * to the private constructor. equals and hashCode cover all three fields, and the hash is cached
 * after first use.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AuditUserListReq extends Message {
	//房间号
	@ProtoField(tag = 1, type = Datatype.UINT32)
	public final Integer roomid;
	public static final Integer DEFAULT_ROOMID = Integer.valueOf(0);
	//需要获取用户信息的起始下标
	@ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.INT32)
	public final Integer start_index;

	/**
	 * Neither constructor substitutes these defaults, so an unset roomid stays null.
	 */
	public static final Integer DEFAULT_START_INDEX = Integer.valueOf(0);
	//结束下标
	@ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.INT32)
	public final Integer end_index;
	public static final Integer DEFAULT_END_INDEX = Integer.valueOf(0);

	public AuditUserListReq(Integer roomid, Integer start_index,
			Integer end_index) {
		this.roomid = roomid;
		this.start_index = start_index;
		this.end_index = end_index;
	}

	private AuditUserListReq(Builder builder) {
		this(builder.roomid, builder.start_index, builder.end_index);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof AuditUserListReq))
			return false;
		AuditUserListReq req = (AuditUserListReq) other;
		return equals(this.roomid, req.roomid)
				&& equals(this.start_index, req.start_index)
				&& equals(this.end_index, req.end_index);
	}

	@Override
	public int hashCode() {
		int result = this.hashCode;
		// Zero marks the cache as empty. Example: roomid 1, start_index 0 and end_index 19 give 1,
		// then 1*37+0=37, then 37*37+19=1388.
		if (result == 0) {
			result = this.roomid != null ? this.roomid.hashCode() : 0;
			result = result * 37
					+ (this.start_index != null ? this.start_index.hashCode() : 0);
			result = result * 37
					+ (this.end_index != null ? this.end_index.hashCode() : 0);
			this.hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<AuditUserListReq> {
		public Integer roomid;
		public Integer start_index;
		public Integer end_index;

		public Builder() {
		}

		public Builder(AuditUserListReq req) {
			super(req);
			if (req != null) {
				this.roomid = req.roomid;
				this.start_index = req.start_index;
				this.end_index = req.end_index;
			}
		}

		public Builder roomid(Integer roomid) {
			this.roomid = roomid;
			return this;
		}

		public Builder start_index(Integer start_index) {
			this.start_index = start_index;
			return this;
		}

		public Builder end_index(Integer end_index) {
			this.end_index = end_index;
			return this;
		}

		@Override
		public AuditUserListReq build() {
			// start_index and end_index are REQUIRED and must both be set before building; roomid
			// may be left null.
			checkRequiredFields();
			return new AuditUserListReq(this);
		}
	}
}
