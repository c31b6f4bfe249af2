/*
 * Reports the result of the final album post as one event: success passes on only the per-file
 * upload failures counted earlier, while failure adds every photo in the post to that count.
 */
package com.yy.yychat.appmodel;

import com.yy.androidlib.util.event.EventBus;
import com.yy.yychat.appmodel.callback.AlbumCallbacks.UploadAlbumCallback;
import com.yy.yychat.appmodel.jsonresult.Data;
import com.yy.yychat.appmodel.jsonresult.Result;

import java.util.List;

final class AlbumUploadCallback implements ChatHttpClient.ResultCallback<Data> {

	final UserService userService;
	final int failCount;
	final List photos;

	AlbumUploadCallback(UserService userService, int failCount, List photos) {
		this.userService = userService;
		this.failCount = failCount;
		this.photos = photos;
	}

	@Override
	public void onResult(Result<Data> result) {
		if (result.isSuccess()) {
			EventBus.INSTANCE.getCallback(UploadAlbumCallback.class).onUploadAlbumSuccess(failCount);
		} else {
			// For example, one earlier failure and two posted photos report 3.
			EventBus.INSTANCE.getCallback(UploadAlbumCallback.class).onUploadAlbumFail(failCount + photos.size());
		}
	}
}
