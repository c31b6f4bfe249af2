/*
 * Callback through which share actions report success, cancellation or a numeric failure code.
 */
package com.yy.android.sharesdk.callback;

public interface ShareListener {

    void onCompleteSuc(Token token, UserInfo userInfo, String status);//完成

    void onCancel();//取消

    void onFail(int errorCode);//失败
}
