/*
 * Holds a link target as a type code, channel ids sid and ssid, and a URL.
 */
package com.yy.yychat.appmodel.domain;

public class LinkValue {
    public int type;
    public long sid;
    public long ssid;
    public String url;

    public static final int TYPE_WEB = 0;
    public static final int TYPE_CHANNEL = 2;

    public LinkValue() {

    }
}
