/*
 * Update-check outcomes; UpdateManager sends each of these four through the EventBus.
 */
package com.yy.yychat.appmodel.callback;

public interface SnapshotCallbacks {
	interface SnapshotListener {
		void onSnapshot(int svnBuild, String snapshot);

		void onUpdateNoNeed();

		void onUpdateError();

		void onUpdateAPkUrl();

	}
}
