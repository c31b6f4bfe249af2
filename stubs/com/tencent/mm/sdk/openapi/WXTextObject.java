// Stand-in for the outside WeChat SDK: a plain text message.
package com.tencent.mm.sdk.openapi;

public final class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
