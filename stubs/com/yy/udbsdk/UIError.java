// Stand-in for the outside UDB sign-in SDK (com.yy.udbsdk): an error answer for one SDK event.
package com.yy.udbsdk;

import android.os.Bundle;

public class UIError {
    public String event;
    public int step;
    public int errorCode;
    public String errorDetail;
    public String errorMsg;
    public Bundle extras;

    public UIError(String event, int step, int errorCode, String errorDetail, String errorMsg) {
        this.event = event;
        this.step = step;
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
        this.errorMsg = errorMsg;
    }
}
