/*
 * Supplies the screen-specific parts of the photo grid inherited from BaseSelectPhotoActivity.
 * These are an up arrow in the action bar, a confirm dialog when external storage is missing, a
 * toast when the selection limit is reached, and thumbnail loading through the shared image
 * loader. Dialog button clicks come back through the AlertDialogListener methods, and only a
 * positive click identified by 1 leads anywhere.
 */
package com.yy.yychat.activity.photo;

import android.os.Bundle;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yy.androidlib.widget.dialog.AlertDialogHelper;
import com.yy.androidlib.widget.photo.BaseSelectPhotoActivity;
import com.yy.a.widget.ToastUtil;
import com.yy.yychat.R;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.misc.ThumbnailImageDecoder;

/**
 * Select multiple photos.
 */
public class SelectMultiPhotoImplementActivity extends
		BaseSelectPhotoActivity implements AlertDialogHelper.AlertDialogListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			bar.setDisplayShowHomeEnabled(false);
			bar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public void onPositiveButtonClicked(int which) {
		// Only the dialog identified by 1 closes the screen. It reports RESULT_CANCELED and
		// dismisses any progress dialog that is still shown; other values are ignored.
		if (which == 1) {
			setResult(RESULT_CANCELED);
			finish();
			AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate just closes the picker and sets no result here.
		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	@Override
	public void onNegativeButtonClicked(int which) {

	}

	@Override
	protected final void showSdcardNotFound() {
		AppModelHub.INSTANCE.getDialogController().showConfirmDialog(this,
				getString(R.string.btn_back), getString(R.string.cancel),
				getString(R.string.tip_sdcar_unfind));
	}

	@Override
	protected final void showMaxSelectTip(int count) {
		ToastUtil.show(
				SelectMultiPhotoImplementActivity.this,
				getString(R.string.str_max_select_number,
						count));
	}

	@Override
	protected final void displayThumbnail(String item, ImageView imageView) {
		// The loader is given THUMB_PREFIX joined to the item path rather than the bare path, with
		// albumDefaultOptions controlling display.
		ImageLoader.getInstance().displayImage(ThumbnailImageDecoder.THUMB_PREFIX + item,
				imageView,
				com.yy.yychat.misc.ImageLoader.albumDefaultOptions);
	}

}
