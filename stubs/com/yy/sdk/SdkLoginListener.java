// Stand-in for the outside SDK event dispatch (com.yy.sdk): a login listener whose handler methods are
// marked with the SDK message number they take.
package com.yy.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public abstract class SdkLoginListener {
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface SdkMessage {
        int message();
    }
}
