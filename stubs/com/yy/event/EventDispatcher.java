// Stand-in for the outside com.yy.event library: an SDK event listener that hands each packet to
// the @EventHandler.Message(key) methods of its handlers, key = the packet's service id, on the
// thread that delivers it.
package com.yy.event;

import com.bratevik.base.EventListener;
import com.bratevik.base.RequestPacket;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventDispatcher implements EventListener {

    private final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();

    public void addHandler(EventHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    @Override
    public void onEvent(RequestPacket packet) {
        int key = packet.getServiceId();
        for (EventHandler handler : handlers) {
            for (Method m : handler.getClass().getDeclaredMethods()) {
                EventHandler.Message message = m.getAnnotation(EventHandler.Message.class);
                Class<?>[] params = m.getParameterTypes();
                if (message == null || message.message() != key || params.length != 1
                        || !params[0].isInstance(packet)) {
                    continue;
                }
                try {
                    m.setAccessible(true);
                    m.invoke(handler, packet);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
