/*
 * Immutable Wire protobuf reply carrying a required result code and a required count of removed
 * tourists. Builder.build() checks both tags before the private constructor stores them. equals
 * and hashCode compare and hash the two fields, with the hash cached in the inherited field.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class KickAllTouristAck extends Message {
   @ProtoField(label = Label.REQUIRED, tag = 1)
    public final Result res_code;
   @ProtoField(label = Label.REQUIRED, tag = 2,type = Datatype.UINT32)
    public final Integer remove_num;
   public static final Integer DEFAULT_REMOVE_NUM = Integer.valueOf(0);

   public KickAllTouristAck(Result res_code, Integer remove_num)
  {
    this.res_code = res_code;
    this.remove_num = remove_num;
  }

   private KickAllTouristAck(Builder builder)
  {
    this(builder.res_code, builder.remove_num);
    setBuilder(builder);
  }

   public boolean equals(Object other)
  {
    if (other == this)
      return true;
    if (!(other instanceof KickAllTouristAck))
      return false;
    KickAllTouristAck ack = (KickAllTouristAck)other;
    return equals(this.res_code, ack.res_code)
        && equals(this.remove_num, ack.remove_num);
  }

   public int hashCode()
  {
    int result = this.hashCode;
    // Zero means not yet cached. Example: res_code null and remove_num 4 give 0, then 0*37+4=4, so
    // whenever res_code is null the hash depends only on remove_num.
    if (result == 0)
    {
      result = this.res_code != null ? this.res_code.hashCode() : 0;
      result = result * 37 + (this.remove_num != null ? this.remove_num.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }

   public static final class Builder extends Message.Builder<KickAllTouristAck>
  {
    public Result res_code;
    public Integer remove_num;

     public Builder()
    {
    }

     public Builder(KickAllTouristAck ack)
    {
      super(ack);
      if (ack != null)
      {
        this.res_code = ack.res_code;
        this.remove_num = ack.remove_num;
      }
    }

     public Builder res_code(Result res_code)
    {
      this.res_code = res_code;
      return this;
    }

     public Builder remove_num(Integer remove_num)
    {
      this.remove_num = remove_num;
      return this;
    }

     public KickAllTouristAck build()
    {
      // Both fields are REQUIRED, so a builder missing either one does not produce a message.
      checkRequiredFields();
      return new KickAllTouristAck(this);
    }
  }
}
