/*
 * Response payload carrying a list of chat rooms returned by a search; its toString prints only
 * the list under the LiveListData label.
 */
package com.yy.yychat.appmodel.jsonresult;

import com.yy.yychat.appmodel.domain.ChatRoom;

import java.util.List;

public class SearchRoomListResult extends Data {
    public List<ChatRoom> list;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LiveListData{");
        sb.append("list=").append(list);
        sb.append('}');
        return sb.toString();
    }
}
