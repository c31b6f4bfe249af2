package com.yy.yychat.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.IOException;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.yy.androidlib.util.log.Logger;

public final class ThumbnailImageDecoder extends BaseImageDecoder {

	public static String THUMB_PREFIX = "thumb://";

	private Context context;

	public ThumbnailImageDecoder(Context context) {
		// Passing true turns on the base decoder's logging.
		super(true);
		this.context = context;
	}

	@Override
	public Bitmap decode(ImageDecodingInfo uri) throws IOException {
		String url = uri.getImageUri();
		if (url.startsWith(THUMB_PREFIX)) {
			long imageId = 0;
			try {
				imageId = Long.parseLong(url.substring(THUMB_PREFIX.length()));
			} catch (NumberFormatException e) {
				Logger.error(e, "Thumb id is illegal.");
				return null;
			}
			Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId, 1, null);
			return bitmap;
		} else {
			return super.decode(uri);
		}
	}
}
