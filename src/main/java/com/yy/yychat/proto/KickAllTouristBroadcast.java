/*
 * Immutable Wire protobuf broadcast holding a single required count of removed tourists. It is
 * created through the constructor or through the Builder, whose build() checks that the count is
 * set. equals compares only remove_num, and hashCode caches that value's hash.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class KickAllTouristBroadcast extends Message {
   @ProtoField(label = Label.REQUIRED, tag = 1,type = Datatype.UINT32)
    public final Integer remove_num;
   public static final Integer DEFAULT_REMOVE_NUM = Integer.valueOf(0);

   public KickAllTouristBroadcast(Integer remove_num)
  {
    this.remove_num = remove_num;
  }

   private KickAllTouristBroadcast(Builder builder)
  {
    this(builder.remove_num);
    setBuilder(builder);
  }

   public boolean equals(Object other)
  {
    if (other == this)
      return true;
    if (!(other instanceof KickAllTouristBroadcast))
      return false;
    return equals(this.remove_num, ((KickAllTouristBroadcast)other).remove_num);
  }

   public int hashCode()
  {
    int result = this.hashCode;
    if (result == 0)
    {
      // The hash is simply remove_num's Integer hash, which is its own value, so remove_num 5
      // hashes to 5. A value of 0 or null leaves the cache at 0, so it is recomputed on every
      // call.
      result = this.remove_num != null ? this.remove_num.hashCode() : 0;
      this.hashCode = result;
    }
    return result;
  }

   public static final class Builder extends Message.Builder<KickAllTouristBroadcast>
  {
     public Integer remove_num;

     public Builder()
    {
    }

     public Builder(KickAllTouristBroadcast broadcast)
    {
      super(broadcast);
      if (broadcast != null)
        this.remove_num = broadcast.remove_num;
    }

     public Builder remove_num(Integer remove_num)
    {
      this.remove_num = remove_num;
      return this;
    }

     public KickAllTouristBroadcast build()
    {
      checkRequiredFields();
      return new KickAllTouristBroadcast(this);
    }
  }
}
