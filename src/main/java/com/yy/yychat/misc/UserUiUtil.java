package com.yy.yychat.misc;

import android.view.View;

import com.yy.androidlib.util.log.Logger;
import com.yy.yychat.appmodel.repository.MyRoomManager;

public final class UserUiUtil {
	/**
	 * Shows at most one of two head-review indicator views, based on the current user's
	 * headReviewStatus. For any other user both views are hidden, and nothing happens if either
	 * view is null.
	 */
	public static void updateHeadReview(boolean self, View reviewing, View deny) {
		if (reviewing != null && deny != null) {
			if (self) {
				Logger.verbose("UserUIUtil", "headReviewStatus: %d.", MyRoomManager.INSTANCE.getMyUser().headReviewStatus);
				// Status 0 hides both views, 3 shows only deny, and any other value shows only
				// reviewing.
				if (MyRoomManager.INSTANCE.getMyUser().headReviewStatus == 0) {
					reviewing.setVisibility(View.GONE);
					deny.setVisibility(View.GONE);
				} else if (MyRoomManager.INSTANCE.getMyUser().headReviewStatus == 3) {
					reviewing.setVisibility(View.GONE);
					deny.setVisibility(View.VISIBLE);
				} else {
					reviewing.setVisibility(View.VISIBLE);
					deny.setVisibility(View.GONE);
				}
			} else {
				deny.setVisibility(View.GONE);
				reviewing.setVisibility(View.GONE);
			}
		}
	}

}
