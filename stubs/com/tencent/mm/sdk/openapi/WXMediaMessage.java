// Stand-in for the outside WeChat SDK: a message with one media object.
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage {
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;
}
