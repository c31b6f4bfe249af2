// Stand-in for the outside com.yy.androidlib library: the app's one event bus. Objects register
// themselves; getCallback(T) returns a proxy that calls the method on every registered object
// implementing T, on the main thread (posted there when called from another thread).
package com.yy.androidlib.util.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public enum EventBus {
    INSTANCE;

    private final List<Object> receivers = new CopyOnWriteArrayList<Object>();
    private Handler mainHandler;

    public void register(Object receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregister(Object receiver) {
        receivers.remove(receiver);
    }

    @SuppressWarnings("unchecked")
    public <T> T getCallback(final Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    if ("equals".equals(method.getName())) {
                        return proxy == args[0];
                    }
                    if ("hashCode".equals(method.getName())) {
                        return System.identityHashCode(proxy);
                    }
                    return "EventBus callback " + type.getName();
                }
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    deliver(type, method, args);
                } else {
                    mainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(type, method, args);
                        }
                    });
                }
                return defaultValue(method.getReturnType());
            }
        });
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private void deliver(Class<?> type, Method method, Object[] args) {
        List<Object> targets = new ArrayList<Object>();
        for (Object receiver : receivers) {
            if (type.isInstance(receiver)) {
                targets.add(receiver);
            }
        }
        for (Object target : targets) {
            // an object unregistered by an earlier receiver of this call gets no more calls
            if (!receivers.contains(target)) {
                continue;
            }
            try {
                method.invoke(target, args);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                method.setAccessible(true);
                try {
                    method.invoke(target, args);
                } catch (Exception again) {
                    throw new RuntimeException(again);
                }
            }
        }
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == char.class) {
            return Character.valueOf((char) 0);
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
