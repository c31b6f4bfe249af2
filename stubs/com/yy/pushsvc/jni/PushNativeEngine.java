// Stand-in for the native push library libyypushsvc (the natives of com.yy.pushsvc.jni.nativeHelper,
// bound to it by a Robolectric shadow). It keeps one link to the push server, a setting that points
// at loopback (system property yypush.server, host:port; the replacement is com.yy.pushsvc.server.PushServer):
// startService/setup open it and log in with the session token (from setup, then from the last
// log-in answer) and device id, every server packet is handed
// to the EventCallback as (event code, bytes), sendRequest writes a request on the link, stopService
// closes it. A lost link is reported as channel state 2 (broken) and retried every few seconds.
package com.yy.pushsvc.jni;

import com.yy.pushsvc.server.PushFrames;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class PushNativeEngine {
    public static final String SERVER_PROPERTY = "yypush.server";
    static final long RETRY_MS = 5000;

    private static EventCallback listener;
    private static byte[] token;
    private static byte[] imei;
    private static byte[] model;
    private static boolean setUp;
    private static boolean running;
    private static Socket link;
    private static OutputStream out;
    private static int generation;

    private PushNativeEngine() {
    }

    public static synchronized void nativeInit(EventCallback callback) {
        listener = callback;
    }

    public static synchronized void setup(char appcode, byte[] t, byte[] deviceId, byte[] resourcePath, int debug) {
        token = t;
        imei = deviceId;
        model = resourcePath;
        setUp = true;
        connect();
    }

    public static synchronized void startService() {
        running = true;
        connect();
    }

    public static synchronized void stopService() {
        running = false;
        generation++;
        close();
    }

    public static void sendRequest(int evt, byte[] data) {
        OutputStream o;
        synchronized (PushNativeEngine.class) {
            o = out;
        }
        if (o == null) {
            return;
        }
        try {
            PushFrames.write(o, evt, data);
        } catch (IOException e) {
            // the reader sees the broken link
        }
    }

    private static void connect() {
        if (!running || !setUp || link != null) {
            return;
        }
        final int gen = ++generation;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                runLink(gen);
            }
        }, "yypushsvc-link");
        t.setDaemon(true);
        t.start();
    }

    private static void runLink(int gen) {
        while (true) {
            Socket s = new Socket();
            try {
                String[] addr = System.getProperty(SERVER_PROPERTY, "127.0.0.1:18650").split(":");
                s.connect(new InetSocketAddress(addr[0], Integer.parseInt(addr[1])), 3000);
                byte[] login = new PushFrames.Out(PushFrames.LOGIN).bytes(token).bytes(imei).bytes(model).toBytes();
                synchronized (PushNativeEngine.class) {
                    if (gen != generation) {
                        s.close();
                        return;
                    }
                    link = s;
                    out = s.getOutputStream();
                    PushFrames.write(out, PushFrames.LOGIN, login);
                }
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[][] data = new byte[1][];
                while (true) {
                    int code = PushFrames.read(in, data);
                    EventCallback l;
                    synchronized (PushNativeEngine.class) {
                        if (gen != generation) {
                            return;
                        }
                        l = listener;
                        if (code == 1) {
                            // keep the session token for the next log-in on this device
                            PushFrames.In res = new PushFrames.In(data[0]);
                            res.bytes();
                            token = res.bytes();
                        }
                    }
                    if (l != null) {
                        l.onEvent(code, data[0]);
                    }
                }
            } catch (IOException e) {
                EventCallback l;
                synchronized (PushNativeEngine.class) {
                    if (gen != generation) {
                        return;
                    }
                    close();
                    l = listener;
                }
                if (l != null) {
                    l.onEvent(99, new PushFrames.Out(99).i32(2).toBytes());
                }
            }
            try {
                Thread.sleep(RETRY_MS);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (PushNativeEngine.class) {
                if (gen != generation) {
                    return;
                }
            }
        }
    }

    private static void close() {
        if (link != null) {
            try {
                link.close();
            } catch (IOException e) {
                // closed
            }
        }
        link = null;
        out = null;
    }
}
