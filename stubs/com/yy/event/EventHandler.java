// Stand-in for the outside com.yy.event library: base of objects whose @Message methods an
// EventDispatcher calls with the event of that key.
package com.yy.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class EventHandler {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Message {
        int message();
    }
}
