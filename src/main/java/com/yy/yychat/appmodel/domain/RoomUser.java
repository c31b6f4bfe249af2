/*
 * Pairs one seat's server info with the user profile loaded for it, and either part may be
 * missing. getUid prefers the profile's uid and falls back to the seat's. update attaches a
 * profile only when its uid matches the seat occupant.
 */
package com.yy.yychat.appmodel.domain;

import com.yy.yychat.proto.SeatUserInfo;
import com.yy.yychat.proto.SeatUserStatus;

public class RoomUser {
    public User user;
    public SeatUserInfo seatUserInfo;

    public RoomUser() {

    }

    /**
     * Returns 0 when neither part has a nonzero uid.
     */
    public int getUid() {
        int uid = 0;
        if (user != null && user.uid != 0) {
            uid = user.uid;
        }
        if (uid == 0 && seatUserInfo != null && seatUserInfo.userid != 0) {
            uid = seatUserInfo.userid;
        }
        return uid;
    }

    public String head() {
        String head = "";
        if (user != null) {
            head = user.head;
        }
        return head;
    }

    public boolean isForbid() {
        return seatUserInfo != null && seatUserInfo.user_status == SeatUserStatus.SEAT_USER_STATUS_FORBID_SPEAK;
    }

    /**
     * Builds a placeholder for the given seat index with userid 0, normal status and no profile.
     */
    public static RoomUser emptyUser(int index) {
        RoomUser roomUser = new RoomUser();
        roomUser.seatUserInfo = new SeatUserInfo(0, index,
                SeatUserStatus.SEAT_USER_STATUS_NORMAL);
        return roomUser;
    }

    public static RoomUser convertUser(SeatUserInfo seatUserInfo) {
        RoomUser roomUser = new RoomUser();
        roomUser.seatUserInfo = seatUserInfo;
        return roomUser;
    }

    public void update(User user) {
        // A user whose uid differs from the seat's userid is ignored, so offering every user to
        // every seat is harmless.
        if (seatUserInfo != null && seatUserInfo.userid == user.uid) {
            this.user = user;
        }
    }

}
