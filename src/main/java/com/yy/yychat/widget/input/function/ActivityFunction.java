/*
 * Base for input-box function items that open another activity and hand the picked picture paths
 * to a listener. run() starts the intent from the subclass's createIntent() through the hosting
 * fragment, using this item's request code. The fragment passes every result back through
 * onActivityResult, which reads the "selectedImages" list.
 */
package com.yy.yychat.widget.input.function;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public abstract class ActivityFunction implements FunctionItem {

	/**
	 * while picture selected, {@link ActivityFunction.PictureSelectListener#onPictureSelected onPictureSelected}
	 * of the listener invoked to handle the picture.
	 */
	public interface PictureSelectListener {

		/**
		 * Operate on selected picture.
		 */
		void onPictureSelected(ArrayList<String> paths);
	}

	private final PictureSelectListener listener;
	private final FunctionFragment fragment;
	private final int requestCode;

	public ActivityFunction(FunctionFragment fragment, int requestCode, PictureSelectListener listener) {
		this.listener = listener;
		this.fragment = fragment;
		this.requestCode = requestCode;
	}

	@Override
	public void run() {
		Intent intent = createIntent();
		fragment.startActivityForResult(intent, requestCode);
	}

	protected abstract Intent createIntent();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every item gets every result its fragment receives, so this check lets only results for
		// this item's own request code reach the listener. Results that are not RESULT_OK, or that
		// carry no data, are also left out.
		if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null) {
			ArrayList<String> paths = data.getStringArrayListExtra("selectedImages");
			listener.onPictureSelected(paths);
		}
	}
	
	protected final Activity getActivity(){
		return fragment.getActivity();
	}
}
