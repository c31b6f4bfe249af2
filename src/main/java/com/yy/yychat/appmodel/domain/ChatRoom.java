/*
 * Holds one chat room as read from JSON, ignoring unknown keys, with int flags wrapped by boolean
 * helpers. A room's identity is its room id alone: equals, hashCode and valid look only at rid, so
 * two objects for the same room compare equal whatever their other fields hold. update copies the
 * owner's name and avatar from a User. master compares the owner uid with the current user's uid
 * held by MyRoomManager.
 */
package com.yy.yychat.appmodel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.yy.androidlib.util.text.TextUtil;
import com.yy.yychat.appmodel.repository.MyRoomManager;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatRoom implements Serializable {
    public int rid;
    public long sid;
    public long ssid;
    public int uid;
    public String roomName;
    public int roomUsers;
    public int roomLock; // 1:lock 0:unlock
    public String userName;
    public String head;
    public int sex;
    public int age;
    public String roomTime;
    /**
     * 0 means the owner is online and any other value means offline, the inverse of roomLock's
     * encoding.
     */
    public int masterStatus;
    public String[] tag = new String[0];
    public String roomIntro;
    public int mood;
    public int touristNum;

    public boolean lock() {
        return roomLock == 1;
    }

    public void lock(boolean lock) {
        if (lock) {
            roomLock = 1;
        } else {
            roomLock = 0;
        }
    }

    public void masterStatus(boolean isLive) {
        if (isLive) {
            masterStatus = 0;
        } else {
            masterStatus = 1;
        }
    }

    public boolean masterOnline() {
        return masterStatus == 0;
    }

    public boolean male() {
        return sex == 1;
    }

	/**
	 * A uid of 0 never counts as owner, so an unset room does not match a current uid that is also
	 * 0.
	 */
	public boolean master() {
		return MyRoomManager.INSTANCE.getMyUid() == uid && uid != 0;
	}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatRoom chatRoom = (ChatRoom) o;

        if (rid != chatRoom.rid) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return rid;
    }


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("ChatRoom{");
		sb.append("rid=").append(rid);
        sb.append(", sid=").append(sid);
        sb.append(", ssid=").append(ssid);
		sb.append(", uid=").append(uid);
		sb.append(", roomName='").append(roomName).append('\'');
		sb.append(", roomUsers=").append(roomUsers);
		sb.append(", roomLock=").append(roomLock);
		sb.append(", userName='").append(userName).append('\'');
		sb.append(", head='").append(head).append('\'');
		sb.append(", sex=").append(sex);
		sb.append(", age=").append(age);
		sb.append(", roomTime='").append(roomTime).append('\'');
        sb.append(", masterStatus=").append(masterStatus).append('\'');
        sb.append(",roomIntro=").append(roomIntro).append('\'');
		sb.append(",mood=").append(mood);
        sb.append("tag.length=").append(tag.length);
        for(String tagItem :tag) {
            sb.append(';').append(tagItem);
        }
		sb.append('}');
		return sb.toString();
	}

    /**
     * rid 0 marks a room whose id was never filled in.
     */
    public boolean valid() {
        return rid != 0;
    }

	/**
	 * Returns true only when head or user name actually differed and was overwritten; a null user
	 * or identical values leave the room untouched and return false.
	 */
	public boolean update(User user) {
		boolean changed = false;
		if (user != null) {
			if (!TextUtil.equal(head, user.head) || !TextUtil.equal(userName, user.userName)) {
				head = user.head;
				userName = user.userName;
				changed = true;
			}
		}
		return changed;
	}
}
