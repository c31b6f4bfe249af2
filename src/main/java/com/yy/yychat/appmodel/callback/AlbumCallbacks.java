/*
 * Listener contracts for photo albums: upload results keyed by picture id, photo deletion, and
 * loading a user's album with its pictures.
 */
package com.yy.yychat.appmodel.callback;

import com.yy.yychat.appmodel.domain.Picture;

import java.util.List;

public interface AlbumCallbacks {
	interface UploadAlbumCallback {
		void onUploadAlbumSuccess(int pid);

		void onUploadAlbumFail(int pid);
	}

	interface DeletePhotoCallback {
		void onDeletePhotoSuccess();

		void onDeletePhotoFail();
	}

	interface GetAlbumCallback {
		void onGetAlbumSuccess(int uid, List<Picture> pictures);

		void onGetAlbumFail();
	}
}
