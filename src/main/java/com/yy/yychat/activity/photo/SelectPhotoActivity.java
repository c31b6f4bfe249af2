/*
 * Configures BasePhotoActivity for picking a single gallery photo. It launches
 * SelectMultiPhotoImplementActivity with a type extra of 1, uses the PORTRAIT_GALLERY ordinal as
 * its request code, and reads the chosen paths from the result's "selectPhoto" list.
 */
package com.yy.yychat.activity.photo;

import android.content.Intent;
import android.os.Bundle;

import com.yy.yychat.misc.PhotoSource;

import java.util.ArrayList;

/**
 * Select photos from gallery.<br/>
 * onActivityResult data should be an ArrayList of String paths.
 */
public class SelectPhotoActivity extends BasePhotoActivity {
	/**
	 * The value comes from the enum position, so reordering PhotoSource changes the request code.
	 */
	public static final int galleryTypeIndex = PhotoSource.PORTRAIT_GALLERY.ordinal();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected final void configureMode() {
		setSingleMode(true);
	}

	@Override
	protected final int getRequestCode() {
		return galleryTypeIndex;
	}

	@Override
	protected final Intent createPickerIntent() {
		Intent intent = new Intent(this,
				SelectMultiPhotoImplementActivity.class);
		intent.putExtra("type", 1);
		return intent;
	}

	@Override
	protected final ArrayList<String> extractSelectedPaths(Intent intent) {
		return intent
				.getStringArrayListExtra("selectPhoto");
	}

	
}
