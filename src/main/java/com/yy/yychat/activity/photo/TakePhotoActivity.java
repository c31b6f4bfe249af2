/*
 * Configures BasePhotoActivity to capture one photo with the camera app. createPickerIntent
 * creates an empty JPEG in the public Pictures directory, records its path in tempPicturePath and
 * asks the camera to write there. extractSelectedPaths then returns that single path and ignores
 * the result intent. The path is saved in the instance state and restored before super.onCreate,
 * so a result delivered to a recreated activity still points at the same file.
 */
package com.yy.yychat.activity.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.yy.androidlib.util.log.Logger;
import com.yy.yychat.misc.PhotoSource;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Take a photo from camera.<br/>
 * onActivityResult data should be an ArrayList of String paths.
 */
public class TakePhotoActivity extends BasePhotoActivity {
	public static final int takePhotoTypeIndex = PhotoSource.TAKE_PHOTO.ordinal();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			String savedPath = savedInstanceState.getString(KEY_TEMP_PICTURE_PATH);
			if (savedPath != null) {
				tempPicturePath = savedPath;
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_TEMP_PICTURE_PATH, tempPicturePath);
	}

	private static final String KEY_TEMP_PICTURE_PATH = "temp_picture_path";

	@Override
	protected final void configureMode() {
		setSingleMode(true);
	}

	@Override
	protected final int getRequestCode() {
		return takePhotoTypeIndex;
	}

	/**
	 * This relative default name stays in place if createImageFile fails, and in that case it is
	 * what extractSelectedPaths returns.
	 */
	private String tempPicturePath = "picture_taker_temp.jpg";

	@Override
	protected final Intent createPickerIntent() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Create the File where the photo should go
		File photoFile = null;

		try {
			photoFile = createImageFile();
			// The path has to be recorded here because the camera result is never read for it;
			// extractSelectedPaths relies on this field alone.
			tempPicturePath = photoFile.getAbsolutePath();
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(photoFile));
		} catch (IOException e) {
			// Error occurred while creating the File
			Logger.error(this, "createImageFile error", e);
		}

		return takePictureIntent;
	}

	@Override
	protected final ArrayList<String> extractSelectedPaths(Intent intent) {
		ArrayList<String> array = new ArrayList<String>();
		array.add(tempPicturePath);
		return array;
	}

	private File createImageFile() throws IOException {
		// The prefix has the form "JPEG_yyyyMMdd_HHmmss_". createTempFile appends generated
		// characters before ".jpg", so two captures within the same second still get distinct
		// files.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		String suffix = ".jpg";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(imageFileName, /* prefix */
		suffix, /* suffix */
		storageDir /* directory */
		);

		return image;
	}
}
