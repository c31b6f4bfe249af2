/*
 * Holds a token, a second string and an absolute expiry in milliseconds computed from a seconds
 * count.
 */
package com.sina.weibo.sdk.android;

import android.text.TextUtils;

public final class a_2
{
  private long c = 0L;
  private String b = "";
  private String a = "";

  public a_2()
  {
  }

  public a_2(String token, String expiresIn)
  {
    this.a = token;
    this.c = (System.currentTimeMillis() + 1000L * Long.parseLong(expiresIn));
  }

  public final long d()
  {
    return this.c;
  }

  public final String b()
  {
    return this.a;
  }

  public final String c()
  {
    return this.b;
  }

  /**
   * The token is usable when it is non-empty and the expiry is either 0, meaning none, or still in
   * the future.
   */
  public final boolean a()
  {
    return (!TextUtils.isEmpty(this.a)) && ((this.c == 0L) || (System.currentTimeMillis() < this.c));
  }

  public final void b(String expiresIn)
  {
    // Null or "0" keeps the previous expiry; "3600" sets it to now plus 3,600,000 ms, and
    // non-numeric text throws NumberFormatException.
    if ((expiresIn != null) && (!expiresIn.equals("0")))
      this.c = (System.currentTimeMillis() + 1000L * Long.parseLong(expiresIn));
  }

  public final void c(String token)
  {
    this.a = token;
  }

  public final void a(String value)
  {
    this.b = value;
  }
}
