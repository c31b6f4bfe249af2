// Stand-in for the outside UDB sign-in SDK (com.yy.udbsdk): SMS codes, SMS registration, SMS password
// reset and picture codes, kept in this process. A request is checked the way the SDK's server checks it and
// answered on the main looper through the listener it was given (bundle key "event" names the call). The same
// account server signs in to the chat: a registered or reset password is set on the ChatBackend account.
// Error codes: -4 mobile already registered, -5 mobile not registered, -6 wrong or missing verify code,
// -7 new password equals the old one, -1 malformed input. The SMS text's {{code}} is filled and logged.
package com.yy.udbsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bratevik.jni.backend.ChatBackend;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class UICalls {
    private static final Map<String, String> passwords = new HashMap<String, String>();
    private static final Map<String, String> sentCodes = new HashMap<String, String>();
    private static final Random random = new Random();
    private static boolean testMode;
    private static int picId;

    private UICalls() {
    }

    public static void setTestMode(boolean on) {
        testMode = on;
    }

    public static int sendSmsVerifyForReg(Context context, UIListener listener, Bundle bundle) {
        String mobile = mobile(bundle);
        if (mobile == null) {
            return fail(listener, "sendSmsVerifyForReg", -1, "invalid mobile");
        }
        synchronized (UICalls.class) {
            if (passwords.containsKey(mobile)) {
                return fail(listener, "sendSmsVerifyForReg", -4, "mobile already registered");
            }
        }
        return sendCode(listener, "sendSmsVerifyForReg", mobile, bundle);
    }

    public static int sendSmsVerifyForPwd(Context context, UIListener listener, Bundle bundle) {
        String mobile = mobile(bundle);
        if (mobile == null) {
            return fail(listener, "sendSmsVerifyForPwd", -1, "invalid mobile");
        }
        synchronized (UICalls.class) {
            if (!passwords.containsKey(mobile)) {
                return fail(listener, "sendSmsVerifyForPwd", -5, "mobile not registered");
            }
        }
        return sendCode(listener, "sendSmsVerifyForPwd", mobile, bundle);
    }

    public static int doSmsReg(Context context, UIListener listener, Bundle bundle) {
        String event = "doSmsReg";
        String mobile = mobile(bundle);
        String password = bundle == null ? null : bundle.getString("password");
        if (mobile == null || password == null || password.length() == 0) {
            return fail(listener, event, -1, "invalid input");
        }
        synchronized (UICalls.class) {
            if (passwords.containsKey(mobile)) {
                return fail(listener, event, -4, "mobile already registered");
            }
            if (!codeMatches(mobile, bundle)) {
                return fail(listener, event, -6, "wrong verify code");
            }
            sentCodes.remove(mobile);
            passwords.put(mobile, password);
            ChatBackend.getInstance().setPassword(mobile, md5(password));
        }
        return done(listener, event, mobile);
    }

    public static int doSmsModifyPwd(Context context, UIListener listener, Bundle bundle) {
        String event = "doSmsModifyPwd";
        String mobile = mobile(bundle);
        String password = bundle == null ? null : bundle.getString("password");
        if (mobile == null || password == null || password.length() == 0) {
            return fail(listener, event, -1, "invalid input");
        }
        synchronized (UICalls.class) {
            if (!passwords.containsKey(mobile)) {
                return fail(listener, event, -5, "mobile not registered");
            }
            if (!codeMatches(mobile, bundle)) {
                return fail(listener, event, -6, "wrong verify code");
            }
            if (password.equals(passwords.get(mobile))) {
                return fail(listener, event, -7, "password not changed");
            }
            sentCodes.remove(mobile);
            passwords.put(mobile, password);
            ChatBackend.getInstance().setPassword(mobile, md5(password));
        }
        return done(listener, event, mobile);
    }

    /** Draws a new four-digit picture code and answers with its JPEG bytes and id. */
    public static boolean doGetPicCode(Context context, final UIListener listener, Bundle bundle) {
        if (listener == null) {
            return false;
        }
        final Bundle result = new Bundle();
        result.putString("event", "doGetPicCode");
        result.putByteArray("pic_data", picture(String.format("%04d", random.nextInt(10000))));
        synchronized (UICalls.class) {
            result.putString("pic_id", String.valueOf(++picId));
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDone(result);
            }
        });
        return true;
    }

    /** A JPEG picture of the code (small enough for one packet), as the sign-in servers draw one. */
    public static byte[] picture(String code) {
        Bitmap bitmap = Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(32);
        canvas.drawText(code, 16, 36, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static int sendCode(UIListener listener, String event, String mobile, Bundle bundle) {
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (UICalls.class) {
            sentCodes.put(mobile, code);
        }
        String text = bundle.getString("smsText");
        Log.i("UICalls", "SMS to " + mobile + ": " + (text == null ? code : text.replace("{{code}}", code)));
        return done(listener, event, mobile);
    }

    /** The code typed is the one last sent to this mobile. */
    private static boolean codeMatches(String mobile, Bundle bundle) {
        String sent = sentCodes.get(mobile);
        return sent != null && sent.equals(bundle.getString("verifyCode"));
    }

    /** The password as the app's login sends it: MD5, lower-case hex. */
    private static String md5(String password) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String mobile(Bundle bundle) {
        String mobile = bundle == null ? null : bundle.getString("mobile");
        return mobile != null && mobile.matches("1\\d{10}") ? mobile : null;
    }

    private static int done(final UIListener listener, String event, String mobile) {
        final Bundle result = new Bundle();
        result.putString("event", event);
        result.putString("mobile", mobile);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDone(result);
            }
        });
        return 0;
    }

    private static int fail(final UIListener listener, String event, int code, String detail) {
        final UIError error = new UIError(event, 1, code, detail, detail);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
        return code;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
