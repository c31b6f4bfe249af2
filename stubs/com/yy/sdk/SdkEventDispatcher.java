// Stand-in for the outside SDK event dispatch (com.yy.sdk): receives the login API's packets and calls the
// listener method marked with message 10000 + the packet's signal type; an int parameter gets the packet's
// result code, any other parameter the packet itself.
package com.yy.sdk;

import android.util.Log;

import com.bratevik.base.EventListener;
import com.bratevik.base.RequestPacket;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SdkEventDispatcher implements EventListener {
    private SdkLoginListener listener;

    public void setListener(SdkLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(RequestPacket packet) {
        SdkLoginListener l = listener;
        if (l == null || packet == null) {
            return;
        }
        int message = 10000 + packet.getServiceId();
        for (Method m : l.getClass().getDeclaredMethods()) {
            SdkLoginListener.SdkMessage mark = m.getAnnotation(SdkLoginListener.SdkMessage.class);
            if (mark == null || mark.message() != message || m.getParameterTypes().length != 1) {
                continue;
            }
            try {
                m.setAccessible(true);
                Class<?> type = m.getParameterTypes()[0];
                if (type == int.class) {
                    m.invoke(l, resultCode(packet));
                } else if (type.isInstance(packet)) {
                    m.invoke(l, packet);
                }
            } catch (Exception e) {
                Log.e("SdkEventDispatcher", "dispatch " + message + " failed", e);
            }
        }
    }

    private static int resultCode(Object packet) throws IllegalAccessException {
        for (String name : new String[] { "code", "result" }) {
            try {
                Field f = packet.getClass().getField(name);
                return f.getInt(packet);
            } catch (NoSuchFieldException e) {
                // try the next name
            }
        }
        return 0;
    }
}
