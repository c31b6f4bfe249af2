// Stand-in for the outside UDB sign-in SDK (com.yy.udbsdk): the result of a login.
package com.yy.udbsdk;

public class Ret_DoLogin {
    public long udbuid;
    public long yyuid;
    public String uname;
    public byte[] session_token;
}
