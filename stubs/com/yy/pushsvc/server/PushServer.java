// Push-server replacement (stubs): a small push server on loopback for the native push stand-in
// (com.yy.pushsvc.jni.PushNativeEngine). It logs devices in and hands out session tokens, keeps each
// device's cared app ids, queues pushed messages per device until they are acked, sends the sync
// notice (event 7), answers a sync (8) with the message batch (9), takes acks (10) and pings (2),
// sends direct messages (14) and can force a device out (5).
package com.yy.pushsvc.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PushServer {
    public static final int HEARTBEAT_SECS = 270;

    private static final class Message {
        long id;
        int appKey;
        long uid;
        int flag;
        byte[] content;
    }

    private static final class Device {
        String token;
        Set<Integer> apps = new LinkedHashSet<Integer>();
        Set<Long> pending = new LinkedHashSet<Long>();
        OutputStream out;
        int pings;
        int lastSyncSeq;
    }

    private final ServerSocket socket;
    private final Map<String, Device> devices = new HashMap<String, Device>();
    private final Map<Long, Message> messages = new LinkedHashMap<Long, Message>();
    private long nextMsgId = 1;
    private int notices;

    private PushServer(int port) throws IOException {
        socket = new ServerSocket(port, 16, InetAddress.getLoopbackAddress());
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "push-server");
        t.setDaemon(true);
        t.start();
    }

    /** Starts a server on loopback; port 0 takes any free port. */
    public static PushServer start(int port) throws IOException {
        return new PushServer(port);
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    /** Queues a message for every device that cares (app key 0: every device) and notifies them. */
    public synchronized long push(int appKey, long uid, int flag, byte[] content) throws IOException {
        Message m = new Message();
        m.id = nextMsgId++;
        m.appKey = appKey;
        m.uid = uid;
        m.flag = flag;
        m.content = content;
        messages.put(m.id, m);
        for (Device d : devices.values()) {
            if (appKey == 0 || d.apps.contains(appKey)) {
                d.pending.add(m.id);
                notice(d);
            }
        }
        return m.id;
    }

    /** Sends a message straight to the device's link (event 14); it is not queued and not acked. */
    public synchronized boolean pushDirect(String deviceId, int appKey, long uid, int flag, byte[] content) throws IOException {
        Device d = devices.get(deviceId);
        if (d == null || d.out == null) {
            return false;
        }
        Message m = new Message();
        m.id = nextMsgId++;
        m.appKey = appKey;
        m.uid = uid;
        m.flag = flag;
        m.content = content;
        List<Message> one = new ArrayList<Message>();
        one.add(m);
        send(d, 14, batch(one));
        return true;
    }

    /** Forces the device out (event 5: bytes token, int flags). */
    public synchronized boolean forceOut(String deviceId) throws IOException {
        Device d = devices.get(deviceId);
        if (d == null || d.out == null) {
            return false;
        }
        send(d, 5, new PushFrames.Out(5).bytes(d.token.getBytes()).i32(0).toBytes());
        return true;
    }

    public synchronized Set<Integer> getCaredApps(String deviceId) {
        Device d = devices.get(deviceId);
        return d == null ? null : new LinkedHashSet<Integer>(d.apps);
    }

    /** Ids queued for the device and not yet acked. */
    public synchronized Set<Long> getPending(String deviceId) {
        Device d = devices.get(deviceId);
        return d == null ? null : new LinkedHashSet<Long>(d.pending);
    }

    public synchronized String getToken(String deviceId) {
        Device d = devices.get(deviceId);
        return d == null ? null : d.token;
    }

    public synchronized int getPings(String deviceId) {
        Device d = devices.get(deviceId);
        return d == null ? 0 : d.pings;
    }

    public synchronized int getLastSyncSeq(String deviceId) {
        Device d = devices.get(deviceId);
        return d == null ? 0 : d.lastSyncSeq;
    }

    public synchronized boolean isOnline(String deviceId) {
        Device d = devices.get(deviceId);
        return d != null && d.out != null;
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                final Socket s = socket.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(s);
                    }
                }, "push-server-link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        Device device = null;
        OutputStream out = null;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = s.getOutputStream();
            byte[][] data = new byte[1][];
            while (true) {
                int code = PushFrames.read(in, data);
                synchronized (this) {
                    if (code == PushFrames.LOGIN) {
                        device = login(new PushFrames.In(data[0]), out);
                    } else if (device != null) {
                        request(device, code, data[0]);
                    }
                }
            }
        } catch (IOException e) {
            // link closed
        } finally {
            synchronized (this) {
                if (device != null && device.out == out) {
                    device.out = null;
                }
            }
            try {
                s.close();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private Device login(PushFrames.In in, OutputStream out) throws IOException {
        String token = new String(in.bytes());
        String deviceId = new String(in.bytes());
        in.bytes(); // model
        Device d = devices.get(deviceId);
        if (d == null) {
            d = new Device();
            devices.put(deviceId, d);
        }
        if (d.token == null || !d.token.equals(token)) {
            d.token = UUID.randomUUID().toString().replace("-", "");
        }
        d.out = out;
        byte[] serverInfo = ("127.0.0.1:" + getPort()).getBytes();
        send(d, 1, new PushFrames.Out(1).bytes(deviceId.getBytes()).bytes(d.token.getBytes())
                .bytes(serverInfo).bytes(null).i32(200).i32(HEARTBEAT_SECS).bytes(null).toBytes());
        send(d, 99, new PushFrames.Out(99).i32(1).toBytes());
        if (!d.pending.isEmpty()) {
            notice(d);
        }
        return d;
    }

    private void request(Device d, int code, byte[] data) throws IOException {
        PushFrames.In in = new PushFrames.In(data);
        if (code == 11) {
            in.bytes(); // client id
            in.bytes(); // client token
            int n = in.i32();
            PushFrames.Out res = new PushFrames.Out(12).i32(n);
            for (int i = 0; i < n; i++) {
                int app = in.i32();
                d.apps.add(app);
                res.i32(app);
            }
            send(d, 12, res.i32(200).toBytes());
            for (Message m : messages.values()) {
                if (m.appKey != 0 && d.apps.contains(m.appKey) && d.pending.add(m.id)) {
                    notice(d);
                }
            }
        } else if (code == 8) {
            d.lastSyncSeq = in.i32();
            List<Message> batch = new ArrayList<Message>();
            for (Long id : d.pending) {
                batch.add(messages.get(id));
            }
            send(d, 9, batch(batch));
        } else if (code == 10) {
            int n = in.i32();
            for (int i = 0; i < n; i++) {
                d.pending.remove(in.i64());
            }
        } else if (code == 2) {
            d.pings++;
        }
    }

    private void notice(Device d) throws IOException {
        if (d.out != null) {
            send(d, 7, new PushFrames.Out(7).i32(++notices).toBytes());
        }
    }

    private static byte[] batch(List<Message> list) {
        PushFrames.Out out = new PushFrames.Out(9).i32(list.size());
        for (Message m : list) {
            out.i32(m.appKey).i64(m.uid).i64(m.id).i32(m.flag).bytes(m.content);
        }
        return out.toBytes();
    }

    private static void send(Device d, int code, byte[] data) throws IOException {
        if (d.out != null) {
            PushFrames.write(d.out, code, data);
        }
    }
}
