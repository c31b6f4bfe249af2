/*
 * Wire protobuf message with two required unsigned 64-bit ids, a required unsigned 32-bit state
 * and an optional text field. Values go into the nested Builder, and build() checks the three
 * REQUIRED fields before passing the builder to the private constructor. That constructor assigns
 * through the public one and then calls setBuilder. equals and hashCode use all four fields in
 * declaration order.
 */
package com.yy.yychat.proto.follow;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CheckFollowResp extends Message {

  public static final String DEFAULT_MSG = "";
  public static final Long DEFAULT_UID = 0L;
  public static final Long DEFAULT_FOLLOW_UID = 0L;
  /**
   * The constructor never applies DEFAULT_STATE, so an absent state stays null and readers must
   * substitute 0 themselves, as with the other DEFAULT_ constants.
   */
  public static final Integer DEFAULT_STATE = 0;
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
      type = Message.Datatype.UINT32,
      label = Message.Label.REQUIRED
  )
  public final Integer state;
  @ProtoField(
      tag = 4,
      type = Message.Datatype.STRING
  )
  public final String msg;

  public CheckFollowResp(Long uid, Long follow_uid, Integer state, String msg) {
    this.uid = uid;
    this.follow_uid = follow_uid;
    this.state = state;
    this.msg = msg;
  }

  private CheckFollowResp(Builder builder) {
    this(builder.uid, builder.follow_uid, builder.state, builder.msg);
    this.setBuilder(builder);
  }

  public boolean equals(Object obj) {
    boolean equal;
    if(obj == this) {
      equal = true;
    } else if(!(obj instanceof CheckFollowResp)) {
      equal = false;
    } else {
      CheckFollowResp o = (CheckFollowResp)obj;
      // Equality requires all four fields to match, with nulls equal only to nulls, so two
      // responses that differ only in msg are unequal.
      equal = this.equals(this.uid, o.uid) && this.equals(this.follow_uid, o.follow_uid) && this.equals(this.state, o.state) && this.equals(this.msg, o.msg);
    }

    return equal;
  }

  public int hashCode() {
    int result = this.hashCode;
    if(result == 0) {
      // For example, uid 1, follow_uid 2, state 0 and msg null give ((1*37+2)*37+0)*37+0 = 53391,
      // which is cached in the inherited field unless the result is 0.
      result = this.uid != null?this.uid.hashCode():0;
      result = result * 37 + (this.follow_uid != null?this.follow_uid.hashCode():0);
      result = result * 37 + (this.state != null?this.state.hashCode():0);
      result = result * 37 + (this.msg != null?this.msg.hashCode():0);
      this.hashCode = result;
    }

    return result;
  }

  public static final class Builder extends com.squareup.wire.Message.Builder<CheckFollowResp> {

    public Long uid;
    public Long follow_uid;
    public Integer state;
    public String msg;

    public Builder() {
    }

    public Builder(CheckFollowResp message) {
      super(message);
      if(message != null) {
        this.uid = message.uid;
        this.follow_uid = message.follow_uid;
        this.state = message.state;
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

    public Builder state(Integer state) {
      this.state = state;
      return this;
    }

    public Builder msg(String msg) {
      this.msg = msg;
      return this;
    }

    /**
     * build() fails before construction if uid, follow_uid or state is null; msg may remain null.
     */
    public CheckFollowResp build() {
      this.checkRequiredFields();
      return new CheckFollowResp(this);
    }
  }
}
