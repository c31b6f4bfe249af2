// Stand-in for the outside com.yy.androidlib library: base of the app's dialogs, a support
// DialogFragment shown on a FragmentActivity (not while it reports itself paused), with optional
// title/width arguments.
package com.yy.androidlib.widget.dialog;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

public class BaseDialog extends DialogFragment {

    /** Implemented by activities that know whether they are paused; no dialog is shown then. */
    public interface PauseStateProvider {
        boolean isPaused();
    }

    /** Arguments a dialog is given: a title and a window width in pixels. */
    public static class Args {
        private String title;
        private Integer width;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setWidth(Integer width) {
            this.width = width;
        }
    }

    public static class Params extends Args {
    }

    public static class Builder extends Args {
    }

    protected Params params = new Params();
    protected Args args = new Args();
    protected Builder builder = new Builder();

    public void show(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof PauseStateProvider && ((PauseStateProvider) activity).isPaused()) {
            return;
        }
        if (isAdded()) {
            return;
        }
        show(activity.getSupportFragmentManager(), getClass().getName());
    }

    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Closes the dialog if it is shown; does nothing otherwise. */
    @Override
    public void dismiss() {
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Integer width = widthOf(builder);
        if (width == null) {
            width = widthOf(args) != null ? widthOf(args) : widthOf(params);
        }
        Dialog dialog = getDialog();
        if (width != null && dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static Integer widthOf(Args a) {
        return a == null ? null : a.width;
    }
}
