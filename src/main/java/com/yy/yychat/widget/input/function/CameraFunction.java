/*
 * Function item that opens TakePhotoActivity from the hosting fragment. Its request code is the
 * ordinal of PhotoSource.TAKE_PHOTO, so only results returned for that code reach its listener.
 */
package com.yy.yychat.widget.input.function;

import android.content.Intent;

import com.yy.yychat.R;
import com.yy.yychat.activity.photo.TakePhotoActivity;
import com.yy.yychat.misc.PhotoSource;

public final class CameraFunction extends ActivityFunction {

	public CameraFunction(FunctionFragment fragment, PictureSelectListener listener) {
		super(fragment, PhotoSource.TAKE_PHOTO.ordinal(), listener);
	}

	@Override
	public final int getIcon() {
		return R.drawable.ic_camera;
	}

	@Override
	public final int getText() {
		return R.string.chat_camera;
	}

	@Override
	protected final Intent createIntent() {
		return new Intent(getActivity(), TakePhotoActivity.class);
	}
}
