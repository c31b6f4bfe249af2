// Stand-in for the outside com.yy.dispatch library: base of listeners whose @OnMessage(id) methods
// receive the message object of that id; the sender calls dispatch(id, message).
package com.yy.dispatch;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MessageListener {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface OnMessage {
        int message();
    }

    /** Calls this listener's @OnMessage(id) methods that take the message; true when one did. */
    public final boolean dispatch(int id, Object message) {
        boolean handled = false;
        for (Method m : getClass().getDeclaredMethods()) {
            OnMessage on = m.getAnnotation(OnMessage.class);
            Class<?>[] params = m.getParameterTypes();
            if (on == null || on.message() != id || params.length != 1 || !params[0].isInstance(message)) {
                continue;
            }
            try {
                m.setAccessible(true);
                m.invoke(this, message);
                handled = true;
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return handled;
    }
}
