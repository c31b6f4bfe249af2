/*
 * Immutable Wire protobuf message with two required unsigned 64-bit ids and an optional text
 * field, built through its nested Builder. The Builder's setters collect values, and build()
 * checks the REQUIRED fields before passing the builder to the private constructor. That
 * constructor assigns the fields through the public one and then calls setBuilder so the Wire base
 * class receives the builder. equals and hashCode compare and hash all three fields in declaration
 * order.
 */
package com.yy.yychat.proto.follow;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CancelFollowResp extends Message {

  /**
   * The constructors never apply these DEFAULT_ constants, so an unset field stays null and
   * readers must fall back to these values themselves.
   */
  public static final String DEFAULT_MSG = "";
  public static final Long DEFAULT_UID = 0L;
  public static final Long DEFAULT_FOLLOW_UID = 0L;
  @ProtoField(
      tag = 1,
      type = Message.Datatype.UINT64,
      label = Message.Label.REQUIRED
  )
  public final Long uid;
  @ProtoField(
      tag = 2,
      type = Message.Datatype.UINT64,
      label = Message.Label.REQUIRED
  )
  public final Long follow_uid;
  @ProtoField(
      tag = 3,
      type = Message.Datatype.STRING
  )
  public final String msg;

  public CancelFollowResp(Long uid, Long follow_uid, String msg) {
    this.uid = uid;
    this.follow_uid = follow_uid;
    this.msg = msg;
  }

  private CancelFollowResp(Builder builder) {
    this(builder.uid, builder.follow_uid, builder.msg);
    this.setBuilder(builder);
  }

  public boolean equals(Object obj) {
    boolean equal;
    if(obj == this) {
      equal = true;
    } else if(!(obj instanceof CancelFollowResp)) {
      equal = false;
    } else {
      CancelFollowResp o = (CancelFollowResp)obj;
      equal = this.equals(this.uid, o.uid) && this.equals(this.follow_uid, o.follow_uid) && this.equals(this.msg, o.msg);
    }

    return equal;
  }

  public int hashCode() {
    // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed. For
    // example, uid 1, follow_uid 2 and msg null give (1*37+2)*37+0 = 1443. A hash that really
    // equals 0 is recomputed on every call.
    int result = this.hashCode;
    if(result == 0) {
      result = this.uid != null?this.uid.hashCode():0;
      result = result * 37 + (this.follow_uid != null?this.follow_uid.hashCode():0);
      result = result * 37 + (this.msg != null?this.msg.hashCode():0);
      this.hashCode = result;
    }

    return result;
  }

  public static final class Builder extends com.squareup.wire.Message.Builder<CancelFollowResp> {

    public Long uid;
    public Long follow_uid;
    public String msg;

    public Builder() {
    }

    public Builder(CancelFollowResp message) {
      super(message);
      if(message != null) {
        this.uid = message.uid;
        this.follow_uid = message.follow_uid;
        this.msg = message.msg;
      }

    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder follow_uid(Long follow_uid) {
      this.follow_uid = follow_uid;
      return this;
    }

    public Builder msg(String msg) {
      this.msg = msg;
      return this;
    }

    /**
     * checkRequiredFields rejects the build while uid or follow_uid is still null; msg may stay
     * null.
     */
    public CancelFollowResp build() {
      this.checkRequiredFields();
      return new CancelFollowResp(this);
    }
  }
}
