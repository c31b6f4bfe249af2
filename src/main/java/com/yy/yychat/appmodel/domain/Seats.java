/*
 * Keeps the occupied seats of a room as RoomUser entries built from server seat lists.
 * fromSeatUserInfo drops seats whose userid is not positive, so empty seats are absent and getAt
 * returns null for them. updateUser attaches loaded profiles to matching occupants. changed
 * compares a fresh seat list with the current state.
 */
package com.yy.yychat.appmodel.domain;

import com.yy.yychat.proto.SeatUserInfo;

import java.util.ArrayList;
import java.util.List;

public class Seats {
    public List<RoomUser> roomUsers = new ArrayList<RoomUser>();

    public static Seats fromSeatUserInfo(List<SeatUserInfo> seatUserInfos) {
        Seats seats = new Seats();
        seats.roomUsers = new ArrayList<RoomUser>();
        for (SeatUserInfo seatUserInfo : seatUserInfos) {
            if (seatUserInfo.userid > 0) {
                RoomUser roomUser = RoomUser.convertUser(seatUserInfo);
                seats.roomUsers.add(roomUser);
            }
        }
        return seats;
    }

    public boolean empty() {
        return roomUsers == null || roomUsers.isEmpty();
    }

    public List<Integer> uids() {
        // Order follows roomUsers, with one uid per occupant.
        List<Integer> requestUids = new ArrayList<Integer>();
        for (RoomUser siteUser : roomUsers) {
            requestUids.add(siteUser.getUid());
        }
        return requestUids;
    }

    public void updateUser(List<User> userList) {
        // Each user is offered to every seat and RoomUser.update keeps only the matching one, so
        // the cost is users times seats.
        for (User user : userList) {
            for (RoomUser roomUser : roomUsers) {
                roomUser.update(user);
            }
        }
    }

    /**
     * Looks up by seat_index, not by list position; null means the seat is empty here.
     */
    public RoomUser getAt(int index) {
        for (RoomUser siteUser : roomUsers) {
            if (index == siteUser.seatUserInfo.seat_index) {
                return siteUser;
            }

        }
        return null;
    }

    public RoomUser getByUid(int uid) {
        for (RoomUser siteUser : roomUsers) {
            if (uid == siteUser.seatUserInfo.userid) {
                return siteUser;
            }
        }
        return null;
    }

    public int size() {
        return roomUsers != null ? roomUsers.size() : 0;
    }

    /**
     * Reports a change when a seat becomes occupied or an occupied seat's info differs; empty
     * stays empty is no change. A seat absent from infos counts through the number of occupied
     * seats, so one left empty is a change too.
     */
    public boolean changed(List<SeatUserInfo> infos) {
        for (SeatUserInfo seatUserInfo : infos) {
            RoomUser roomUser = getAt(seatUserInfo.seat_index);
            // Example: an info for seat 3 with userid 0 and no RoomUser at seat 3 is skipped,
            // while the same info with a RoomUser at seat 3 returns true because the seat was
            // vacated.
            if ((roomUser != null || seatUserInfo.userid != 0) && (roomUser == null || !roomUser.seatUserInfo.equals(seatUserInfo))) {
                return true;
            }
        }
        // Catches occupants held here whose seat no longer appears in infos by comparing counts of
        // occupied seats.
        return fromSeatUserInfo(infos).size() != size();
    }
}
