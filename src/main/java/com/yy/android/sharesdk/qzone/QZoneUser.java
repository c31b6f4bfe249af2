package com.yy.android.sharesdk.qzone;

import com.yy.android.sharesdk.callback.UserInfo2;

/**
 * name is never assigned here, so both getters return null.
 */
public final class QZoneUser implements UserInfo2 {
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
