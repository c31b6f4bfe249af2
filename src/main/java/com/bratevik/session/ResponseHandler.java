/*
 * Parses a SessIdList payload and keeps, in their original order, only the sids whose AppType is
 * among the registry's default apps and has a non-null handler.
 */
package com.bratevik.session;

import com.bratevik.api.SessMessages;
import com.bratevik.base.AppRegistry;

import java.util.ArrayList;

public final class ResponseHandler {
	MessageRouter router;

	public ResponseHandler(MessageRouter router2) {
		this.router = router2;
	}

	final void handleResponse(byte[] msg) {
		SessMessages.SessIdList obj = new SessMessages.SessIdList();
		obj.parse(msg);
		ArrayList<Integer> availableAppIds = new ArrayList<Integer>();

		// 只保留本地已注册处理器的 sid
		for (int i = 0; i < obj.sidList.length; i++) {
			int sid = obj.sidList[i];
			if (AppRegistry.defaultApps.contains(AppRegistry.AppType.valueOf(sid))) {
				AppRegistry.AppType appType = AppRegistry.AppType.valueOf(sid);
				if (AppRegistry.getInstance().register(appType).getHandler(appType) != null) {
					availableAppIds.add(Integer.valueOf(sid));
				}
			}
		}

		int size = availableAppIds.size();
		// An empty result builds nothing; otherwise the kept sids are copied into an exactly sized
		// array, so {2, 5, 9} with only 5 handled yields {5}.
		if (size != 0) {
			SessMessages.SessIdList filtered = new SessMessages.SessIdList();
			filtered.sidList = new int[size];
			int i = 0;
			for (Integer appId : availableAppIds) {
				filtered.sidList[i] = appId.intValue();
				i++;
			}
		}
	}
}
