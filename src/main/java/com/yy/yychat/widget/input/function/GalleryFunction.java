/*
 * Function item that opens SelectMultiPhotoActivity, passing the caller's confirm action and a
 * count of 9. Its request code is PhotoSource.GALLERY's ordinal, which differs from the camera
 * item's TAKE_PHOTO ordinal, so the two items never take each other's results.
 */
package com.yy.yychat.widget.input.function;

import android.content.Intent;

import com.yy.yychat.R;
import com.yy.yychat.activity.photo.SelectMultiPhotoActivity;
import com.yy.yychat.misc.PhotoSource;

public final class GalleryFunction extends ActivityFunction {
	private String confirmAction;

	public GalleryFunction(FunctionFragment fragment, PictureSelectListener listener, String confirmAction) {
		super(fragment, PhotoSource.GALLERY.ordinal(), listener);
		this.confirmAction = confirmAction;
	}

	@Override
	public final int getIcon() {
		return R.drawable.ic_photo;
	}

	@Override
	public final int getText() {
		return R.string.chat_photo;
	}

	@Override
	protected final Intent createIntent() {
		Intent intent = new Intent(getActivity(), SelectMultiPhotoActivity.class);
		intent.putExtra("confirmAction", confirmAction);
		intent.putExtra("count", 9);
		return intent;
	}
}
