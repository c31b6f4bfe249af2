// Stand-in for the outside UDB sign-in SDK (com.yy.udbsdk): the SDK's own login screen, holding the state
// its LoginHandler reads. The app logs in through its own screen, so nothing starts this one.
package com.yy.udbsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

public class Login_Activity extends Activity {
    public static class LoginTask {
        UIError fatalError;
        UIError loginError;
        String safePrompt;
        Ret_DoLogin result;

        public UIError getFatalError() {
            return fatalError;
        }

        public UIError getLoginError() {
            return loginError;
        }

        public String getSafePrompt() {
            return safePrompt;
        }

        public Ret_DoLogin getResult() {
            return result;
        }
    }

    public static class AutoLoginConfig {
        public LoginInfoStore.Info info = new LoginInfoStore.Info();
        public boolean saveSession = true;

        public void refresh() {
            info.loginTime = System.currentTimeMillis();
        }
    }

    public ProgressDialog progressDialog;
    public LoginTask loginTask;
    public UIListener listener;
    public boolean autoLogin;
    public View passwordInput;
    public AutoLoginConfig autoLoginConfig = new AutoLoginConfig();

    public void visible(boolean shown) {
        if (passwordInput != null) {
            passwordInput.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
