// Stand-in for the outside Tencent QQ SDK (com.tencent.tauth): listener of a UI request (share, sign-in).
package com.tencent.tauth;

public interface b_2 {
    void onComplete(Object response);

    void onError(d error);

    void onCancel();
}
