/*
 * Immutable Wire protobuf message that carries a room id, a user id, a required boolean flag, an
 * optional seat index and a repeated list of SeatUserInfo entries. Instances come either from the
 * public constructor or from the nested Builder. The Builder's build() validates the required tags
 * and then calls the private constructor, which delegates to the public one and records the
 * builder with setBuilder. equals and hashCode both cover all five fields, and the hash is kept in
 * the inherited hashCode field after it is first computed.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class AskSeatBroadcast extends Message {
   @ProtoField(tag = 1,type = Datatype.UINT32)
    public final Integer roomid;
   /**
    * The constructors never apply the DEFAULT_ constants, so a field that is not set stays null in
    * the message.
    */
   public static final Integer DEFAULT_ROOMID = Integer.valueOf(0);
   /**
    * Tags 2 and 3 are REQUIRED, so build() rejects a builder that leaves userid or seat_or_stand
    * unset; tags 1, 4 and 5 may stay null.
    */
   @ProtoField(label = Label.REQUIRED, tag = 2,type = Datatype.UINT32)
    public final Integer userid;
   public static final Integer DEFAULT_USERID = Integer.valueOf(0);
   @ProtoField(label = Label.REQUIRED, tag = 3,type = Datatype.BOOL)
    public final Boolean seat_or_stand;
   public static final Boolean DEFAULT_SEAT_OR_STAND = Boolean.valueOf(false);
   @ProtoField(tag = 4,type = Datatype.INT32)
    public final Integer seat_index;
   public static final Integer DEFAULT_SEAT_INDEX = Integer.valueOf(0);
   @ProtoField(label = Label.REPEATED, tag = 5)
    public final List<SeatUserInfo> seat_user_info;
   public static final List<SeatUserInfo> DEFAULT_SEAT_USER_INFO = Collections.emptyList();

   public AskSeatBroadcast(Integer roomid, Integer userid, Boolean seat_or_stand, Integer seat_index, List<SeatUserInfo> list)
  {
    this.roomid = roomid;
    this.userid = userid;
    this.seat_or_stand = seat_or_stand;
    this.seat_index = seat_index;
    this.seat_user_info = immutableCopyOf(list);
  }

   private AskSeatBroadcast(Builder builder)
  {
    this(builder.roomid, builder.userid, builder.seat_or_stand, builder.seat_index, builder.seat_user_info);
    setBuilder(builder);
  }

   public boolean equals(Object other)
  {
    if (other == this)
      return true;
    if (!(other instanceof AskSeatBroadcast))
      return false;
    AskSeatBroadcast broadcast = (AskSeatBroadcast)other;
    return equals(this.roomid, broadcast.roomid)
        && equals(this.userid, broadcast.userid)
        && equals(this.seat_or_stand, broadcast.seat_or_stand)
        && equals(this.seat_index, broadcast.seat_index)
        && equals(this.seat_user_info, broadcast.seat_user_info);
  }

   public int hashCode()
  {
    // A cached value of 0 is treated as not yet computed, so a message whose fields happen to hash
    // to 0 is recomputed on every call. Example: roomid null, userid 7, seat_or_stand true and the
    // rest null gives 0, then 7, then 7*37+1231=1490, then 1490*37=55130, then 55130*37+1=2039811.
    int result = this.hashCode;
    if (result == 0)
    {
      result = this.roomid != null ? this.roomid.hashCode() : 0;
      result = result * 37 + (this.userid != null ? this.userid.hashCode() : 0);
      result = result * 37 + (this.seat_or_stand != null ? this.seat_or_stand.hashCode() : 0);
      result = result * 37 + (this.seat_index != null ? this.seat_index.hashCode() : 0);
      // a null list contributes 1
      result = result * 37 + (this.seat_user_info != null ? this.seat_user_info.hashCode() : 1);
      this.hashCode = result;
    }
    return result;
  }

   public static final class Builder extends Message.Builder<AskSeatBroadcast>
  {
    public Integer roomid;
    public Integer userid;
    public Boolean seat_or_stand;
    public Integer seat_index;
    public List<SeatUserInfo> seat_user_info;

     public Builder()
    {
    }

     public Builder(AskSeatBroadcast broadcast)
    {
      super(broadcast);
      if (broadcast != null)
      {
        this.roomid = broadcast.roomid;
        this.userid = broadcast.userid;
        this.seat_or_stand = broadcast.seat_or_stand;
        this.seat_index = broadcast.seat_index;
        this.seat_user_info = AskSeatBroadcast.copyOf(broadcast.seat_user_info);
      }
    }

     public Builder roomid(Integer roomid)
    {
      this.roomid = roomid;
      return this;
    }

     public Builder userid(Integer userid)
    {
      this.userid = userid;
      return this;
    }

     public Builder seat_or_stand(Boolean seat_or_stand)
    {
      this.seat_or_stand = seat_or_stand;
      return this;
    }

     public Builder seat_index(Integer seat_index)
    {
      this.seat_index = seat_index;
      return this;
    }

     public Builder seat_user_info(List<SeatUserInfo> list)
    {
      // The list is passed through checkForNulls when it is set, so null elements are screened
      // here rather than at build().
      this.seat_user_info = checkForNulls(list);
      return this;
    }

     public AskSeatBroadcast build()
    {
      // The required-field check runs before the private constructor, so a builder missing userid
      // or seat_or_stand does not produce a message.
      checkRequiredFields();
      return new AskSeatBroadcast(this);
    }
  }
}
