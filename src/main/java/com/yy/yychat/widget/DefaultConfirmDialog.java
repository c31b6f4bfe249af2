/*
 * Confirm dialog whose builder presets the cancel and confirm button texts and a button listener.
 * Either button first reports to the app's dialog controller through onConfirmDialogHandled, then
 * runs the matching callback if one is set. build hands the builder to a new DefaultConfirmDialog.
 */
package com.yy.yychat.widget;

import android.content.DialogInterface;

import com.yy.androidlib.widget.dialog.AlertDialogHelper;
import com.yy.androidlib.widget.dialog.ConfirmDialog;
import com.yy.yychat.R;
import com.yy.yychat.appmodel.AppModelHub;

public class DefaultConfirmDialog extends ConfirmDialog {

	public static final class Builder extends ConfirmDialog.Builder {

		private ConfirmCallback confirmCallback;
		private CancelCallback cancelCallback;

		public Builder() {
			setNegativeText(R.string.btn_cancel);
			setPositiveText(R.string.btn_confirm);
			// The listener reads the callback fields at click time, so setConfirmCallback still
			// takes effect when called after the constructor.
			setListener(new AlertDialogHelper.AlertDialogListener() {
				@Override
				public void onPositiveButtonClicked(int requestCode) {
					// The controller is notified before the callback and whether or not a callback
					// is set; the negative button does the same.
					AppModelHub.INSTANCE.getDialogController().onConfirmDialogHandled();
					if (null != confirmCallback) {
						confirmCallback.onConfirm();
					}
				}

				@Override
				public void onNegativeButtonClicked(int requestCode) {
					AppModelHub.INSTANCE.getDialogController().onConfirmDialogHandled();
					if (null != cancelCallback) {
						cancelCallback.onCancel();
					}
				}
			});

			if (cancelCallback != null) {
				setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override public void onCancel(DialogInterface dialog) {
						if (cancelCallback != null) {
							cancelCallback.onCancel();
						}
					}
				});
			}
		}

		@Override
		public DefaultConfirmDialog build() {
			DefaultConfirmDialog dialog = new DefaultConfirmDialog();
			dialog.setBuilder(this);
			return dialog;
		}

		public final void setConfirmCallback(ConfirmCallback callback) {
			this.confirmCallback = callback;
		}

	}

	public interface ConfirmCallback {
		/**
		 * Called when user click the confirm button.
		 */
		void onConfirm();
	}

	public interface CancelCallback {

		void onCancel();

	}
}
