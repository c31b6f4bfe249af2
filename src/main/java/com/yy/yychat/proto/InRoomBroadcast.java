/*
 * Immutable Wire protobuf broadcast that, according to its field comments, reports a user entering
 * or leaving a room. It carries the room id, the user's role, the user id, the enter-or-leave flag
 * and, optionally, the current total audience count. Messages come from the public constructor or
 * from Builder.build(), which checks the three required tags before the private constructor
 * records the builder via setBuilder. equals and hashCode run over all five fields, and the
 * computed hash is stored in the inherited hashCode field for reuse.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class InRoomBroadcast extends Message {
  //房间号
   @ProtoField(tag = 1,type = Datatype.UINT32)
    public final Integer roomid;
   public static final Integer DEFAULT_ROOMID = Integer.valueOf(0);
   //用户角色
   @ProtoField(label = Label.REQUIRED, tag = 2,type = Datatype.ENUM)
    public final UserRole user_role;
   /**
    * DEFAULT_USER_ROLE is USER_ROLE_MASTER, but the constructors never fall back to it, so a
    * message made without a role holds null here.
    */
   public static final UserRole DEFAULT_USER_ROLE = UserRole.USER_ROLE_MASTER;
   @ProtoField(label = Label.REQUIRED, tag = 3,type = Datatype.UINT32)
    public final Integer user_id;
   public static final Integer DEFAULT_USER_ID = Integer.valueOf(0);
   //表示进入房间还是离开房间
   @ProtoField(label = Label.REQUIRED, tag = 4,type = Datatype.BOOL)
    public final Boolean in_or_out_room;
   public static final Boolean DEFAULT_IN_OR_OUT_ROOM = Boolean.valueOf(false);
   //当前总的观众人数
   @ProtoField(tag = 5,type = Datatype.UINT32)
    public final Integer total_user_count;
   public static final Integer DEFAULT_TOTAL_USER_COUNT = Integer.valueOf(0);

   public InRoomBroadcast(Integer roomid, UserRole user_role, Integer user_id, Boolean in_or_out_room, Integer total_user_count)
  {
    this.roomid = roomid;
    this.user_role = user_role;
    this.user_id = user_id;
    this.in_or_out_room = in_or_out_room;
    this.total_user_count = total_user_count;
  }

   private InRoomBroadcast(Builder builder)
  {
    this(builder.roomid, builder.user_role, builder.user_id, builder.in_or_out_room, builder.total_user_count);
    setBuilder(builder);
  }

   public boolean equals(Object other)
  {
    if (other == this)
      return true;
    if (!(other instanceof InRoomBroadcast))
      return false;
    InRoomBroadcast broadcast = (InRoomBroadcast)other;
    return equals(this.roomid, broadcast.roomid)
        && equals(this.user_role, broadcast.user_role)
        && equals(this.user_id, broadcast.user_id)
        && equals(this.in_or_out_room, broadcast.in_or_out_room)
        && equals(this.total_user_count, broadcast.total_user_count);
  }

   public int hashCode()
  {
    int result = this.hashCode;
    // Example: roomid 3, user_role null, user_id 8, in_or_out_room false and total_user_count null
    // give 3, then 111, then 111*37+8=4115, then 4115*37+1237=153492, then 153492*37=5679204. A
    // non-null user_role hashes by enum identity, so the result is stable within one JVM run but
    // can differ between runs.
    if (result == 0)
    {
      result = this.roomid != null ? this.roomid.hashCode() : 0;
      result = result * 37 + (this.user_role != null ? this.user_role.hashCode() : 0);
      result = result * 37 + (this.user_id != null ? this.user_id.hashCode() : 0);
      result = result * 37 + (this.in_or_out_room != null ? this.in_or_out_room.hashCode() : 0);
      result = result * 37 + (this.total_user_count != null ? this.total_user_count.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }

   public static final class Builder extends Message.Builder<InRoomBroadcast>
  {
    public Integer roomid;
    public UserRole user_role;
    public Integer user_id;
    public Boolean in_or_out_room;
    public Integer total_user_count;

     public Builder()
    {
    }

     public Builder(InRoomBroadcast broadcast)
    {
      super(broadcast);
      if (broadcast != null)
      {
        this.roomid = broadcast.roomid;
        this.user_role = broadcast.user_role;
        this.user_id = broadcast.user_id;
        this.in_or_out_room = broadcast.in_or_out_room;
        this.total_user_count = broadcast.total_user_count;
      }
    }

     public Builder roomid(Integer roomid)
    {
      this.roomid = roomid;
      return this;
    }

     public Builder user_role(UserRole user_role)
    {
      this.user_role = user_role;
      return this;
    }

     public Builder user_id(Integer user_id)
    {
      this.user_id = user_id;
      return this;
    }

     public Builder in_or_out_room(Boolean in_or_out_room)
    {
      this.in_or_out_room = in_or_out_room;
      return this;
    }

     public Builder total_user_count(Integer total_user_count)
    {
      this.total_user_count = total_user_count;
      return this;
    }

     public InRoomBroadcast build()
    {
      // user_role, user_id and in_or_out_room are REQUIRED and must be set before this call;
      // roomid and total_user_count may be null.
      checkRequiredFields();
      return new InRoomBroadcast(this);
    }
  }
}
