// Stand-in for the outside com.yy.androidlib library: the listener through which dialogs report a
// button click with their request code.
package com.yy.androidlib.widget.dialog;

public final class AlertDialogHelper {

    private AlertDialogHelper() {
    }

    public interface AlertDialogListener {
        void onPositiveButtonClicked(int requestCode);

        void onNegativeButtonClicked(int requestCode);
    }
}
