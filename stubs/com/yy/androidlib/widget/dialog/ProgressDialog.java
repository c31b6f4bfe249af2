// Stand-in for the outside com.yy.androidlib library: a spinning-wheel dialog with a message,
// cancelable on request (the cancel listener hears it).
package com.yy.androidlib.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class ProgressDialog extends BaseDialog {

    private ProgressDialogBuilder progressBuilder;

    public ProgressDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.ProgressDialog dialog = new android.app.ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        if (progressBuilder != null && progressBuilder.message != null) {
            dialog.setMessage(progressBuilder.message);
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (progressBuilder != null && progressBuilder.onCancelListener != null) {
            progressBuilder.onCancelListener.onCancel(dialog);
        }
    }

    public static class ProgressDialogBuilder {
        private String message;
        private boolean cancelable = true;
        private int requestCode;
        private DialogInterface.OnCancelListener onCancelListener;

        public ProgressDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ProgressDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ProgressDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        public ProgressDialogBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public ProgressDialog build() {
            ProgressDialog dialog = new ProgressDialog();
            dialog.progressBuilder = this;
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
