/*
 * Empty Wire protobuf request with no fields, so every instance is interchangeable: equals accepts
 * any instance of the type, hashCode is the constant 0, and build() has no required fields to
 * check.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;

public final class KickAllTouristReq extends Message {
  public KickAllTouristReq()
  {
  }

   private KickAllTouristReq(Builder builder)
  {
    setBuilder(builder);
  }

   public boolean equals(Object other)
  {
    // the message has no fields, so any instance is equal
    return other instanceof KickAllTouristReq;
  }

   public int hashCode()
  {
    return 0;
  }

   public static final class Builder extends Message.Builder<KickAllTouristReq>
  {
     public Builder()
    {
    }

     public Builder(KickAllTouristReq req)
    {
      super(req);
    }

     public KickAllTouristReq build()
    {
      return new KickAllTouristReq(this);
    }
  }
}
