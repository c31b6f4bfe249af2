/*
 * Response payload carrying three long ids, ssid, rid and sid, beside the base result fields.
 */
package com.yy.yychat.appmodel.jsonresult;

public class RoomCreateResult extends Data {

    public long ssid;
    public long rid;
    public long sid;

}
