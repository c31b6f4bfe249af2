/*
 * Wire protobuf message holding a single required unsigned 64-bit id. Its nested Builder's build()
 * checks that field before calling the private constructor, and equals and hashCode depend only on
 * that id.
 */
package com.yy.yychat.proto.follow;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CheckFollowReq extends Message {

  public static final Long DEFAULT_FOLLOW_UID = 0L;
  @ProtoField(
      tag = 1,
      type = Message.Datatype.UINT64,
      label = Message.Label.REQUIRED
  )
  public final Long follow_uid;

  public CheckFollowReq(Long follow_uid) {
    this.follow_uid = follow_uid;
  }

  private CheckFollowReq(Builder builder) {
    this(builder.follow_uid);
    this.setBuilder(builder);
  }

  public boolean equals(Object obj) {
    boolean equal;
    if(obj == this) {
      equal = true;
    } else if(!(obj instanceof CheckFollowReq)) {
      equal = false;
    } else {
      CheckFollowReq o = (CheckFollowReq)obj;
      equal = this.equals(this.follow_uid, o.follow_uid);
    }

    return equal;
  }

  public int hashCode() {
    int result = this.hashCode;
    if(result == 0) {
      // With a single field the cached hash is just the Long hash; for example, follow_uid 5 gives
      // 5. A null id hashes to 0 and is therefore recomputed on every call.
      result = this.follow_uid != null?this.follow_uid.hashCode():0;
      this.hashCode = result;
    }

    return result;
  }

  public static final class Builder extends com.squareup.wire.Message.Builder<CheckFollowReq> {

    public Long follow_uid;

    public Builder() {
    }

    public Builder(CheckFollowReq message) {
      super(message);
      if(message != null) {
        this.follow_uid = message.follow_uid;
      }

    }

    public Builder follow_uid(Long follow_uid) {
      this.follow_uid = follow_uid;
      return this;
    }

    /**
     * build() fails if follow_uid is null, because the field is REQUIRED.
     */
    public CheckFollowReq build() {
      this.checkRequiredFields();
      return new CheckFollowReq(this);
    }
  }
}
