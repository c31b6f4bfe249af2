/*
 * Immutable Wire protobuf response to a user-list query. It holds a required result code, the
 * required start and end indexes, a packed list of user ids and an optional tourist count. The
 * Builder can be filled field by field or seeded from an existing ack, and build() checks the
 * three required tags. The private constructor delegates to the public one, so both creation paths
 * store the list through immutableCopyOf. equals and hashCode span all five fields, and the hash
 * is cached in the inherited field.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class AuditUserLsitAck extends Message{
   @ProtoField(label = Label.REQUIRED, tag = 1)
    public final Result res_code;
   //起始下标
   @ProtoField(label = Label.REQUIRED, tag = 2,type = Datatype.INT32)
    public final Integer start_index;
   public static final Integer DEFAULT_START_INDEX = Integer.valueOf(0);
   //结束下标
   @ProtoField(label = Label.REQUIRED, tag = 3,type = Datatype.INT32)
    public final Integer end_index;
   public static final Integer DEFAULT_END_INDEX = Integer.valueOf(0);
   //用户ID
   @ProtoField(label = Label.PACKED, tag = 4,type = Datatype.UINT32)
    public final List<Integer> userid_list;
   /**
    * PACKED means the repeated UINT32 ids are written back to back inside one length-delimited
    * field on the wire. Because UINT32 is held in a signed Integer, an id above 2147483647 reads
    * as a negative value.
    */
   public static final List<Integer> DEFAULT_USERID_LIST = Collections.emptyList();
   //游客人数
   @ProtoField(tag = 5,type = Datatype.UINT32)
    public final Integer tourist_num;
   public static final Integer DEFAULT_TOURIST_NUM = Integer.valueOf(0);

   public AuditUserLsitAck(Result res_code, Integer start_index, Integer end_index, List<Integer> list, Integer tourist_num)
  {
    this.res_code = res_code;
    this.start_index = start_index;
    this.end_index = end_index;
    this.userid_list = immutableCopyOf(list);
    this.tourist_num = tourist_num;
  }

   private AuditUserLsitAck(Builder builder)
  {
    this(builder.res_code, builder.start_index, builder.end_index, builder.userid_list, builder.tourist_num);
    setBuilder(builder);
  }

   public boolean equals(Object other)
  {
    if (other == this)
      return true;
    if (!(other instanceof AuditUserLsitAck))
      return false;
    AuditUserLsitAck ack = (AuditUserLsitAck)other;
    return equals(this.res_code, ack.res_code)
        && equals(this.start_index, ack.start_index)
        && equals(this.end_index, ack.end_index)
        && equals(this.userid_list, ack.userid_list)
        && equals(this.tourist_num, ack.tourist_num);
  }

   public int hashCode()
  {
    // Example with res_code null, start_index 0, end_index 9, an empty list and tourist_num null:
    // 0, then 0, then 9, then 9*37+1=334 because an empty List hashes to 1, then 334*37=12358. So
    // an empty list and a null list add the same amount to the hash.
    int result = this.hashCode;
    if (result == 0)
    {
      result = this.res_code != null ? this.res_code.hashCode() : 0;
      result = result * 37 + (this.start_index != null ? this.start_index.hashCode() : 0);
      result = result * 37 + (this.end_index != null ? this.end_index.hashCode() : 0);
      // a null list contributes 1
      result = result * 37 + (this.userid_list != null ? this.userid_list.hashCode() : 1);
      result = result * 37 + (this.tourist_num != null ? this.tourist_num.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }

   public static final class Builder extends Message.Builder<AuditUserLsitAck>
  {
    public Result res_code;
    public Integer start_index;
    public Integer end_index;
    public List<Integer> userid_list;
    public Integer tourist_num;

     public Builder()
    {
    }

     public Builder(AuditUserLsitAck ack)
    {
      super(ack);
      if (ack != null)
      {
        this.res_code = ack.res_code;
        this.start_index = ack.start_index;
        this.end_index = ack.end_index;
        this.userid_list = AuditUserLsitAck.copyOf(ack.userid_list);
        this.tourist_num = ack.tourist_num;
      }
    }

     public Builder res_code(Result res_code)
    {
      this.res_code = res_code;
      return this;
    }

     public Builder start_index(Integer start_index)
    {
      this.start_index = start_index;
      return this;
    }

     public Builder end_index(Integer end_index)
    {
      this.end_index = end_index;
      return this;
    }

     public Builder userid_list(List<Integer> list)
    {
      this.userid_list = checkForNulls(list);
      return this;
    }

     public Builder tourist_num(Integer tourist_num)
    {
      this.tourist_num = tourist_num;
      return this;
    }

     public AuditUserLsitAck build()
    {
      // res_code, start_index and end_index are REQUIRED; userid_list and tourist_num may be
      // absent from a built message.
      checkRequiredFields();
      return new AuditUserLsitAck(this);
    }
  }
}
