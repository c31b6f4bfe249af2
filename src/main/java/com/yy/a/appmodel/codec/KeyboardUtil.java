/*
 * Static helpers that show and hide the soft keyboard through the activity's InputMethodManager.
 * Every hide variant ends in the two-argument hideKeyboard, which does nothing when the activity
 * or view is null.
 */
package com.yy.a.appmodel.codec;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public final class KeyboardUtil {
    private KeyboardUtil() {
    }

    /**
     * With nothing focused, the window's decor view lends its token, so the keyboard still closes.
     */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        hideKeyboard(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void showKeyboard(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        // Focus comes first so the input method has a focused view to show for.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
