// Stand-in for the outside UDB sign-in SDK (com.yy.udbsdk): the listener every SDK call answers through.
package com.yy.udbsdk;

import android.os.Bundle;

public interface UIListener {
    void onDone(Bundle bundle);

    void onError(UIError error);

    void onCancel();
}
