/*
 * Callback with four outcomes: cancellation, a completion Bundle, an e error or an f exception.
 */
package com.sina.weibo.sdk.android;

import android.os.Bundle;

public abstract interface c
{
  public abstract void onCancel();

  public abstract void onComplete(Bundle values);

  public abstract void onError(e error);

  public abstract void onWeiboException(f exception);
}
