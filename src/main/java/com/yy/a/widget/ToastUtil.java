/*
 * Shows short, centered toasts with a custom layout. A single Toast is reused through a weak
 * reference, so repeated calls change its text instead of stacking new toasts. After the Toast is
 * reclaimed, the next call builds a fresh one.
 */
package com.yy.a.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.yychat.R;

import java.lang.ref.WeakReference;

public final class ToastUtil {
    /**
     * Starts empty, so the first call builds the toast. The weak reference lets the garbage
     * collector reclaim the Toast between calls.
     */
    private static WeakReference<Toast> lastToast = new WeakReference<Toast>(null);

    public static void show(Context context, String text) {
        showToast(context, text);
    }

    // Reuses the last toast while it is still alive, so only its text changes.
    private static Toast showToast(Context context, String text) {
        Toast toast = lastToast.get();
        if (toast == null) {
            // Building from the application context keeps the toast from holding a reference to
            // the calling activity.
            Context applicationContext = context.getApplicationContext();
            LayoutInflater inflater = LayoutInflater.from(applicationContext);
            // With a null root, the layout's root view is inflated without layout params from a
            // parent.
            View toastView = inflater.inflate(R.layout.toast_view, null);
            TextView toastText = (TextView) toastView.findViewById(R.id.tv_toast);
            toastText.setText(text);
            toast = new Toast(applicationContext);
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            lastToast = new WeakReference<Toast>(toast);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            // The reused toast keeps its view, duration and gravity, so only the text view is
            // updated before show.
            TextView toastText = (TextView) toast.getView().findViewById(R.id.tv_toast);
            toastText.setText(text);
        }
        toast.show();
        return toast;
    }

    public static void showStringRes(Context context, int res) {
        // The resource id is resolved to a string through the given context, then shown like plain
        // text.
        showToast(context, context.getString(res));
    }
}
