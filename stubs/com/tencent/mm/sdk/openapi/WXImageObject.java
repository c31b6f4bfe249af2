// Stand-in for the outside WeChat SDK: an image given by URL or local path.
package com.tencent.mm.sdk.openapi;

public final class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imageUrl;
    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
