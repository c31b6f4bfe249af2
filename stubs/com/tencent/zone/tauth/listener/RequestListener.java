// Stand-in for the outside Tencent QQ SDK: listener of an open API request.
package com.tencent.zone.tauth.listener;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface RequestListener {
    void onComplete(String response, Object state);

    void onIOException(IOException e, Object state);

    void onFileNotFoundException(FileNotFoundException e, Object state);
}
