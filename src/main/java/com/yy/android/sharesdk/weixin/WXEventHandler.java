/*
 * Interface that inherits every member of e and declares none of its own.
 */
package com.yy.android.sharesdk.weixin;

import com.tencent.mm.sdk.openapi.e;

public interface WXEventHandler extends e {

}
