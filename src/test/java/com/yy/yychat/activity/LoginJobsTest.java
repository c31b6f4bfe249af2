/*
 * Runs the login and registration jobs against the chat server StartTestSupport starts once per
 * class. Tests drive real activities and read results from toasts, stored accounts, LoginStore's
 * uid and the log lines where the sign-in service records each SMS. The account store and login
 * model live for the whole process, so signedOut and tearDown clear them around each test, and
 * waitLoggedIn treats a non-zero uid as the end of a login. The captcha tests share
 * captchaAfterWrongPasswords, which fails passwords until the backend asks for a picture code, and
 * confirmCode, which submits a code and waits for the answer.
 */
package com.yy.yychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.bratevik.jni.backend.ChatBackend;
import com.yy.app.appmodel.LoginStore;
import com.yy.app.appmodel.account.AccountInfo;
import com.yy.yychat.ChatApplication;
import com.yy.yychat.R;
import com.yy.yychat.activity.login.AntiPlusActivity;
import com.yy.yychat.activity.login.LoginActivity;
import com.yy.yychat.activity.login.WebViewActivity;
import com.yy.yychat.activity.register.RegisterActivity;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.repository.MyRoomManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Login, stored accounts, forgot password, registration by SMS; each from the screen a user starts it on. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; every login and SMS in these tests goes to it.
        StartTestSupport.server();
    }

    /** An account an earlier test class left stored logs in as the app starts: let it answer, then sign out. */
    @Before
    public void signedOut() throws Exception {
        // A login still running or a stored account means an earlier start may still be logging
        // in.
        if (AppModelHub.INSTANCE.getLoginModel().isLoggingIn() || AppModelHub.INSTANCE.getLoginModel().isAccountSaved()) {
            StartTestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !AppModelHub.INSTANCE.getLoginModel().isLoggingIn();
                }
            });
            // Reuses tearDown to sign out before this test begins.
            tearDown();
        }
    }

    @After
    public void tearDown() throws Exception {
        // Lets answers still in flight arrive before the login is released, so they don't land in
        // the next test.
        StartTestSupport.settle(1500);
        AppModelHub.INSTANCE.getLoginModel().release();
        // Empty credentials and uid 0 leave no account for the next start and make waitLoggedIn
        // wait for a fresh login.
        LoginStore.getInstance().saveCredentials("", "");
        LoginStore.getInstance().setUid(0);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void waitLoggedIn() throws Exception {
        StartTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A login is done once the store holds a non-zero uid.
                return LoginStore.getInstance().getUid() != 0;
            }
        });
    }

    /** The code in the last SMS the sign-in service sent to mobile, as its user reads it. */
    private static String smsCode(String mobile) {
        String code = null;
        // Every log line is scanned and the last match kept, so a resent code wins; null if no SMS
        // to that number was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UICalls")) {
            // The code is the first run of six digits after the prefix: SMS to 13912345678: code
            // 482913 gives 482913.
            Matcher m = Pattern.compile("SMS to " + mobile + ": \\D*(\\d{6})").matcher(item.msg);
            code = m.find() ? m.group(1) : code;
        }
        return code;
    }

    @Test
    public void emptyAccountIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.tv_login).performClick();
        // Lets the posted toast show before it is read.
        StartTestSupport.run(100);
        assertEquals(app().getString(R.string.err_empty_username), StartTestSupport.lastToast());
    }

    @Test
    public void loginThenLoginAgainWithTheStoredAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("alice");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.tv_login).performClick();
        waitLoggedIn();
        final int uid = LoginStore.getInstance().getUid();
        final LoginActivity first = login;
        // The login screen finishes once it has opened the next screen.
        StartTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return first.isFinishing();
            }
        });
        // no profile yet: the home, then "complete user info"
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull(next);
        boolean stored = false;
        for (AccountInfo account : AppModelHub.INSTANCE.getLoginModel().getAccountList()) {
            // The account must be stored under the typed name and with the uid this login got.
            stored |= "alice".equals(account.userName) && account.uid == uid;
        }
        assertTrue(stored);

        // signed out (the stored account stays), the login screen offers it with its saved password
        AppModelHub.INSTANCE.getLoginModel().release();
        LoginStore.getInstance().setUid(0);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("alice", ((TextView) login.findViewById(R.id.et_account)).getText().toString());
        // The saved password is shown masked as ten # characters, not as typed.
        assertEquals("##########", ((TextView) login.findViewById(R.id.et_password)).getText().toString());
        login.findViewById(R.id.tv_login).performClick();
        waitLoggedIn();
        // The same uid shows the stored account was used.
        assertEquals(uid, LoginStore.getInstance().getUid());
    }

    @Test
    public void forgotPasswordOpensTheWebPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forgot_pwd).performClick();
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("https://"));
    }

    @Test
    public void registerByPhoneWithSmsCodeThenLogsIn() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText phone = (EditText) register.findViewById(R.id.et_input);
        // This number fails the screen's phone check; the next one passes and moves to the verify
        // step.
        phone.setText("22345678901");
        register.findViewById(R.id.btn_next).performClick();
        assertEquals(app().getString(R.string.register_invalid_phone_number), StartTestSupport.lastToast());

        phone.setText("13912345678");
        register.findViewById(R.id.btn_next).performClick();
        StartTestSupport.run(100);
        TextView tip = (TextView) register.findViewById(R.id.tv_verify_tip);
        assertNotNull("verify step shown", tip);
        assertTrue(tip.getText().toString().contains("13912345678"));

        // Read from the SMS the server logged for this number. The wrong code below changes only
        // the first digit, to 1 if it is 0 and to 0 otherwise: 482913 becomes 082913 and 012345
        // becomes 112345, so it always differs.
        String code = smsCode("13912345678");
        ((EditText) register.findViewById(R.id.et_input_verify)).setText((code.startsWith("0") ? "1" : "0") + code.substring(1));
        ((EditText) register.findViewById(R.id.et_new_password)).setText("newpass1");
        ((EditText) register.findViewById(R.id.et_confirm_password)).setText("newpass1");
        register.findViewById(R.id.btn_complete).performClick();
        StartTestSupport.run(100);
        assertEquals(app().getString(R.string.register_verify_error), StartTestSupport.lastToast());
        ((EditText) register.findViewById(R.id.et_input_verify)).setText(code);
        register.findViewById(R.id.btn_complete).performClick();
        StartTestSupport.run(100);
        // Success finishes the screen, and the login that follows uses the phone number as the
        // user name.
        assertTrue(register.isFinishing());
        assertEquals(app().getString(R.string.register_success), StartTestSupport.lastToast());
        waitLoggedIn();
        assertEquals("13912345678", LoginStore.getInstance().getUsername());
    }
    @Test
    public void takenNumberResetsThePasswordBySms() throws Exception {
        // the number registers once (through the app's register model and the sign-in SDK)
        Bundle first = new Bundle();
        first.putString("mobile", "13700001111");
        first.putString("smsText", "code {{code}}");
        // The template code {{code}} puts only non-digits before the code, which is what smsCode's
        // pattern expects.
        AppModelHub.INSTANCE.getRegisterManager().sendSmsVerifyForRegister(first);
        StartTestSupport.run(100);
        first.putString("verifyCode", smsCode("13700001111"));
        first.putString("password", "oldpass1");
        AppModelHub.INSTANCE.getRegisterManager().doSmsRegister(first);
        StartTestSupport.run(100);

        // The same number on the register screen now meets the taken-number case.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_input)).setText("13700001111");
        register.findViewById(R.id.btn_next).performClick();
        StartTestSupport.run(100);
        AlertDialog taken = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(taken);
        // The dialog's positive button moves into the reset flow on the same screen.
        taken.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartTestSupport.run(100);

        ((EditText) register.findViewById(R.id.et_input_verify)).setText(smsCode("13700001111"));
        ((EditText) register.findViewById(R.id.et_new_password)).setText("oldpass1");
        ((EditText) register.findViewById(R.id.et_confirm_password)).setText("oldpass1");
        register.findViewById(R.id.btn_complete).performClick();
        StartTestSupport.run(100);
        // The old password given as the new one is refused, and the same screen is used for the
        // next try.
        assertEquals(app().getString(R.string.str_password_no_change), StartTestSupport.lastToast());

        ((EditText) register.findViewById(R.id.et_new_password)).setText("newpass2");
        ((EditText) register.findViewById(R.id.et_confirm_password)).setText("newpass2");
        register.findViewById(R.id.btn_complete).performClick();
        StartTestSupport.run(100);
        assertTrue(register.isFinishing());
        assertEquals(app().getString(R.string.reset_password_success), StartTestSupport.lastToast());
        // A successful reset logs in as well.
        waitLoggedIn();

        AppModelHub.INSTANCE.getLoginModel().release();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("13700001111");
        ((EditText) login.findViewById(R.id.et_password)).setText("oldpass1");
        login.findViewById(R.id.tv_login).performClick();
        // After the reset the old password must fail; waitFor keeps polling until that toast
        // shows.
        StartTestSupport.waitFor(() -> app().getString(R.string.err_wrong_password).equals(StartTestSupport.lastToast()));
    }

    /** Logs in to account with wrong passwords until the backend asks for a picture code; opens its screen from the dialog. */
    private static AntiPlusActivity captchaAfterWrongPasswords(String account) throws Exception {
        // Logs the account in once through ScreenTestSupport, then signs out before the wrong
        // passwords.
        com.yy.yychat.activity.im.ScreenTestSupport.login(account);
        StartTestSupport.settle(1500);
        AppModelHub.INSTANCE.getLoginModel().release();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        // Three wrong passwords, then pw; each try waits until the login ends or the backend has
        // set a captcha for the account, whichever comes first.
        for (String password : new String[] { "bad1", "bad2", "bad3", "pw" }) {
            ((EditText) login.findViewById(R.id.et_password)).setText(password);
            login.findViewById(R.id.tv_login).performClick();
            StartTestSupport.waitFor(() -> !AppModelHub.INSTANCE.getLoginModel().isLoggingIn() || ChatBackend.getInstance().captchaOf(account) != null);
        }
        String ask = app().getString(R.string.str_need_anti_verify);
        // The ask is matched by its message text, so no other dialog is taken for it.
        StartTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ask.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartTestSupport.run(100);
        // The AntiPlusActivity is built from the intent the login screen started, so it gets that
        // intent's extras.
        return Robolectric.buildActivity(AntiPlusActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Confirms the typed code and waits for the backend's answer (a new picture, or the login). */
    private static void confirmCode(AntiPlusActivity captcha, String code) throws Exception {
        ((EditText) captcha.findViewById(R.id.et_antiplug_code)).setText(code);
        // Option item id 1 is the confirm action; RoboMenuItem is wrapped in MenuItemWrapper to
        // match the type onOptionsItemSelected takes here.
        captcha.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(1)));
        // Done when the screen finishes after a right code, or when a tip is shown.
        StartTestSupport.waitFor(() -> captcha.isFinishing() || ((TextView) captcha.findViewById(R.id.tv_code_result_tip)).length() > 0);
    }

    @Test
    public void captchaScreenChecksTheCodeAndGivesUpAfterTenFailures() throws Exception {
        AntiPlusActivity captcha = captchaAfterWrongPasswords("erin");
        // An empty code is answered on the screen with the empty-code tip.
        captcha.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(1)));
        assertEquals(app().getString(R.string.str_anticode_is_empty),
                ((TextView) captcha.findViewById(R.id.tv_code_result_tip)).getText().toString());
        // The screen must still be open before each of ten wrong codes and finished after the
        // tenth.
        for (int i = 0; i < 10; i++) {
            assertTrue(!captcha.isFinishing());
            confirmCode(captcha, "x");
            assertEquals(app().getString(R.string.str_anticode_verify_failed),
                    ((TextView) captcha.findViewById(R.id.tv_code_result_tip)).getText().toString());
        }
        assertTrue(captcha.isFinishing());
        // Result action 2 marks giving up; rightCaptchaCodeLogsIn expects 1 for success.
        assertEquals(2, shadowOf(captcha).getResultIntent().getIntExtra("resultaction", 0));
    }

    @Test
    public void aNewCaptchaPictureIsNoFailedAttempt() throws Exception {
        AntiPlusActivity captcha = captchaAfterWrongPasswords("hank");
        String shown = ChatBackend.getInstance().captchaOf("hank");
        // Tapping the picture asks for a new one; the wait ends once the backend holds a different
        // code.
        captcha.findViewById(R.id.iv_antiplug_code).performClick();
        StartTestSupport.waitFor(() -> !shown.equals(ChatBackend.getInstance().captchaOf("hank")));
        StartTestSupport.settle(500);
        // The tip stays empty, so fetching a picture counted as no failed attempt.
        assertEquals("", ((TextView) captcha.findViewById(R.id.tv_code_result_tip)).getText().toString());
        // A wrong code afterwards still gets the failed tip and the screen stays open.
        confirmCode(captcha, "x");
        assertEquals(app().getString(R.string.str_anticode_verify_failed),
                ((TextView) captcha.findViewById(R.id.tv_code_result_tip)).getText().toString());
    }

    @Test
    public void rightCaptchaCodeLogsIn() throws Exception {
        AntiPlusActivity captcha = captchaAfterWrongPasswords("gina");
        // The backend's current code is typed, so the confirmation succeeds.
        confirmCode(captcha, ChatBackend.getInstance().captchaOf("gina"));
        assertEquals(1, shadowOf(captcha).getResultIntent().getIntExtra("resultaction", 0));
        waitLoggedIn();
    }

    @Test
    public void storedAccountIsChosenAndDeleted() throws Exception {
        for (final String name : new String[] { "bob", "carol" }) {
            // Each login starts from a released model, so the two accounts log in one after the
            // other.
            AppModelHub.INSTANCE.getLoginModel().release();
            AppModelHub.INSTANCE.getLoginModel().login(name, "secret1");
            StartTestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    for (AccountInfo account : AppModelHub.INSTANCE.getLoginModel().getAccountList()) {
                        if (name.equals(account.userName)) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        // the logins' last answers (user info) arrive before the login screen opens
        StartTestSupport.settle(1500);
        AppModelHub.INSTANCE.getLoginModel().release();
        final int before = AppModelHub.INSTANCE.getLoginModel().getAccountList().size();
        // At least two, since earlier tests may also have left accounts stored.
        assertTrue(before >= 2);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_account_drop).performClick();
        // The popup is a private field, read by reflection.
        Field popupField = LoginActivity.class.getDeclaredField("accountPopup");
        popupField.setAccessible(true);
        PopupWindow popup = (PopupWindow) popupField.get(login);
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        assertEquals(before, list.getAdapter().getCount());
        // Picks the second stored account; its name fills the account field and its password shows
        // masked.
        shadowOf(list).performItemClick(1);
        String chosen = ((TextView) login.findViewById(R.id.et_account)).getText().toString();
        assertEquals("##########", ((TextView) login.findViewById(R.id.et_password)).getText().toString());

        // Asks to delete the account at position 1, the one just chosen, and confirms in the
        // dialog.
        login.confirmDelete(1);
        StartTestSupport.run(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartTestSupport.run(100);
        // One account fewer, and the chosen name is no longer in the list.
        assertEquals(before - 1, AppModelHub.INSTANCE.getLoginModel().getAccountList().size());
        for (AccountInfo account : AppModelHub.INSTANCE.getLoginModel().getAccountList()) {
            assertTrue(!chosen.equals(account.userName));
        }
    }

    @Test
    public void storedAccountLogsInAtStartAndOpensTheHome() throws Exception {
        com.yy.yychat.activity.im.ScreenTestSupport.login("dave");
        com.yy.yychat.activity.im.ScreenTestSupport.named("Dave");
        // Marks the guide as seen so the start goes past it.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("show_guide_1", false).commit();

        // a new process: the account store forgets the account and reads it back from the settings, then the app starts
        LoginStore store = LoginStore.getInstance();
        // Blanks the in-memory name and password, then reloads them with the private
        // loadFromConfig, as a fresh process reads the stored settings.
        for (String name : new String[] { "userName", "password" }) {
            Field field = LoginStore.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(store, "");
        }
        Method load = LoginStore.class.getDeclaredMethod("loadFromConfig");
        load.setAccessible(true);
        load.invoke(store);
        // A second ChatApplication is attached to the same base context by reflection, and its
        // onCreate must start logging in the stored account.
        ChatApplication restarted = new ChatApplication();
        Method attach = Application.class.getDeclaredMethod("attach", Context.class);
        attach.setAccessible(true);
        attach.invoke(restarted, app().getBaseContext());
        restarted.onCreate();
        assertTrue(AppModelHub.INSTANCE.getLoginModel().isLoggingIn());

        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits until the login is saved and the room manager reports a room before the splash's
        // next step is checked.
        StartTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppModelHub.INSTANCE.getLoginModel().isAccountSaved() && MyRoomManager.INSTANCE.isRoomAvailable();
            }
        });
        // Runs the looper 1.5 s so the splash starts its next activity, which must be
        // MainActivity.
        StartTestSupport.run(1500);
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
