/*
 * Holds the string resource id of a report message.
 */
package com.yy.yychat.appmodel.domain;

public class ReportMessage {
    public int messageResId;

    public ReportMessage() {

    }

    public ReportMessage(int res) {
        this.messageResId = res;
    }
}
