package com.yy.a.appmodel.error;

import android.content.Context;

import com.yy.yychat.R;

/**
 * The text shown for a sign-in result code.
 */
public final class ErrorMessages {
    private static final int CODE_BAD_PASSWORD = 403;

    private ErrorMessages() {
    }

    public static String getErrorMessage(Context context, int code) {
        if (code == CODE_BAD_PASSWORD) {
            return context.getString(R.string.err_wrong_password);
        }
        return context.getString(R.string.err_login_code, code);
    }
}
