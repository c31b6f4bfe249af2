// Stand-in for the outside com.yy.androidlib library: a title/message dialog with up to two
// buttons; a click goes with the request code to the builder's listener, else the target
// fragment, else the host activity (whichever implements AlertDialogListener). The dialog reads
// its builder when it opens, so setters called after build() still count.
package com.yy.androidlib.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ConfirmDialog extends BaseDialog {

    private Builder confirmBuilder;

    public ConfirmDialog() {
    }

    /** Makes this dialog show what the builder holds. */
    public void setBuilder(Builder builder) {
        this.confirmBuilder = builder;
        builder.dialog = this;
        setCancelable(builder.cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Builder b = confirmBuilder != null ? confirmBuilder : new Builder();
        Context context = getActivity();
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        CharSequence title = b.text(context, b.title, b.titleRes);
        if (title != null) {
            dialog.setTitle(title);
        }
        CharSequence message = b.text(context, b.message, b.messageRes);
        if (message != null) {
            dialog.setMessage(message);
        }
        CharSequence positive = b.text(context, b.positive, b.positiveRes);
        if (positive != null) {
            dialog.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    AlertDialogHelper.AlertDialogListener l = listener(b);
                    if (l != null) {
                        l.onPositiveButtonClicked(b.requestCode);
                    }
                }
            });
        }
        CharSequence negative = b.hideNegative ? null : b.text(context, b.negative, b.negativeRes);
        if (negative != null) {
            dialog.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    AlertDialogHelper.AlertDialogListener l = listener(b);
                    if (l != null) {
                        l.onNegativeButtonClicked(b.requestCode);
                    }
                }
            });
        }
        return dialog.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (confirmBuilder != null && confirmBuilder.onCancelListener != null) {
            confirmBuilder.onCancelListener.onCancel(dialog);
        }
    }

    private AlertDialogHelper.AlertDialogListener listener(Builder b) {
        if (b.listener != null) {
            return b.listener;
        }
        Fragment target = getTargetFragment();
        if (target instanceof AlertDialogHelper.AlertDialogListener) {
            return (AlertDialogHelper.AlertDialogListener) target;
        }
        if (getActivity() instanceof AlertDialogHelper.AlertDialogListener) {
            return (AlertDialogHelper.AlertDialogListener) getActivity();
        }
        return null;
    }

    /** Texts are kept as given (string or resource id) and resolved when the dialog opens. */
    public static class Builder {
        private String title, message, positive, negative;
        private int titleRes, messageRes, positiveRes, negativeRes;
        private boolean hideNegative;
        private boolean cancelable = true;
        private int requestCode;
        private AlertDialogHelper.AlertDialogListener listener;
        private DialogInterface.OnCancelListener onCancelListener;
        private ConfirmDialog dialog;

        public Builder setTitle(String title) {
            this.title = title;
            this.titleRes = 0;
            return this;
        }

        public Builder setTitle(int resId) {
            return setTitleRes(resId);
        }

        public Builder setTitleRes(int resId) {
            this.titleRes = resId;
            this.title = null;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            this.messageRes = 0;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessageRes(resId);
        }

        public Builder setMessageRes(int resId) {
            this.messageRes = resId;
            this.message = null;
            return this;
        }

        /** Same as setMessage. */
        public Builder setContent(String content) {
            return setMessage(content);
        }

        /** A null text shows no positive button. */
        public Builder setPositiveText(String text) {
            this.positive = text;
            this.positiveRes = 0;
            return this;
        }

        public Builder setPositiveText(int resId) {
            return setPositiveTextRes(resId);
        }

        public Builder setPositiveTextRes(int resId) {
            this.positiveRes = resId;
            this.positive = null;
            return this;
        }

        public Builder setPositiveButton(int resId) {
            return setPositiveTextRes(resId);
        }

        public Builder setConfirmText(int resId) {
            return setPositiveTextRes(resId);
        }

        /** A null text shows no negative button. */
        public Builder setNegativeText(String text) {
            this.negative = text;
            this.negativeRes = 0;
            return this;
        }

        public Builder setNegativeText(int resId) {
            return setNegativeTextRes(resId);
        }

        public Builder setNegativeTextRes(int resId) {
            this.negativeRes = resId;
            this.negative = null;
            return this;
        }

        public Builder setNegativeButton(int resId) {
            return setNegativeTextRes(resId);
        }

        public Builder setCancelText(int resId) {
            return setNegativeTextRes(resId);
        }

        public Builder hideNegativeButton() {
            this.hideNegative = true;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setListener(AlertDialogHelper.AlertDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
            return this;
        }

        public ConfirmDialog build() {
            ConfirmDialog d = new ConfirmDialog();
            d.setBuilder(this);
            return d;
        }

        public ConfirmDialog create() {
            return build();
        }

        CharSequence text(Context context, String text, int resId) {
            if (text != null) {
                return text;
            }
            return resId != 0 ? context.getText(resId) : null;
        }
    }
}
