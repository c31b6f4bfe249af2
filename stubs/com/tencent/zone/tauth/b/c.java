// Stand-in for the outside Tencent QQ SDK: callback of an open-id lookup.
package com.tencent.zone.tauth.b;

public interface c {
    void onCancel(int action);

    void onSuccess(Object result);

    void onFail(int error, String message);
}
