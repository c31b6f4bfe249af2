/*
 * Response payload carrying a single chat room beside the base result fields.
 */
package com.yy.yychat.appmodel.jsonresult;

import com.yy.yychat.appmodel.domain.ChatRoom;

public class ChatRoomResult extends Data {
    public ChatRoom room;
}
