/*
 * UserInfo whose getName and getNick both return name, which nothing here assigns.
 */
package com.yy.android.sharesdk.qzone;

import com.yy.android.sharesdk.callback.UserInfo;

public final class QZoneUser implements UserInfo {
	private String name;

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final String getNick() {
		return name;
	}
}
