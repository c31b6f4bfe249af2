// Stand-in for the outside UDB sign-in SDK (com.yy.udbsdk): the login screen kept open behind a wait dialog.
package com.yy.udbsdk;

public final class UdbContext {
    public static Login_Activity loginActivity;
}
