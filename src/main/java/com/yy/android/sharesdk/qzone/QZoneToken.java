/*
 * AuthToken plus qqNum; the inherited zipInfo does not store qqNum.
 */
package com.yy.android.sharesdk.qzone;

public final class QZoneToken extends AuthToken {
	private String qqNum;

	public void setQqNum(String qqNum) {
		this.qqNum = qqNum;
	}
}
