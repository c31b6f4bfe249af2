/*
 * Enumerates a chat-room member's role, each carrying an int code from 0 to 4 that getValue
 * returns.
 */
package com.yy.yychat.appmodel.domain;

public enum ChatRole {
    CHAT_ROLE_MASTER(0),
    CHAT_ROLE_ONSEAT(1),
    CHAT_ROLE_AUDIT(2),
    CHAT_ROLE_WAITSEAT(3),
    CHAT_ROLE_DISABLE(4);

    private int value;

    ChatRole(int value) {
        this.value = value;
    }

    public final int getValue() {
	    return value;
    }

}
