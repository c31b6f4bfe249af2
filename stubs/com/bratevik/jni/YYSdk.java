/*
 * Stand-in for the native engine com.bratevik.jni.YYSdk (its library cannot load here). It keeps
 * the engine's local DB (rows in the header + five-section format TableImpl reads), hands every
 * packet the app sends to the chat-backend replacement (backend.ChatBackend) and delivers the
 * backend's events to the SdkCallback given at init, in order, on one engine thread.
 */
package com.bratevik.jni;

import com.bratevik.base.Packet;
import com.bratevik.base.SdkCallback;
import com.bratevik.jni.backend.ChatBackend;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class YYSdk {
  private static volatile SdkCallback callback;
  /** table id -> row index -> row */
  private static final Map<Integer, TreeMap<Integer, LocalRow>> tables = new HashMap<Integer, TreeMap<Integer, LocalRow>>();

  /** Events reach the app one link round trip after the request that caused them, as over a network. */
  private static final long LINK_DELAY_MS = 50;
  private static final ScheduledExecutorService engine = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
    @Override
    public Thread newThread(Runnable r) {
      Thread t = new Thread(r, "YYSdk-engine");
      t.setDaemon(true);
      return t;
    }
  });

  private static final ChatBackend.Link link = new ChatBackend.Link() {
    @Override
    public void deliver(final int sid, final int pid, final byte[] payload) {
      engine.schedule(new Runnable() {
        @Override
        public void run() {
          SdkCallback cb = callback;
          if (cb != null) {
            cb.onEvent(sid, pid, payload);
          }
        }
      }, LINK_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    @Override
    public void storeLogin(int uid, byte[] cookie, String token, String passport) {
      // E_TBL_LOGINUINFO (0), row 1; keys are DbSchema.LoginField ordinals.
      LocalRow row = new LocalRow();
      row.ints.put(0, uid);
      row.blobs.put(1, cookie);
      row.strings.put(2, token);
      row.ints.put(5, 1);
      row.strings.put(6, passport);
      putRow(0, 1, row);
    }

    @Override
    public void serverTime(final int seconds) {
      engine.schedule(new Runnable() {
        @Override
        public void run() {
          SdkCallback cb = callback;
          if (cb != null) {
            cb.synServerTime(seconds);
          }
        }
      }, LINK_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    @Override
    public void clearLogin() {
      synchronized (tables) {
        if (tables.containsKey(0))
          tables.get(0).remove(1);
      }
    }
  };

  private YYSdk() {
  }

  public static void init(SdkCallback cb, byte[] version, byte[] versionString, byte[] logDir) {
    callback = cb;
    ChatBackend.getInstance().connect(link);
  }

  public static int sendRequest(int svc, int cmd, byte[] body) {
    ChatBackend.getInstance().receive(link, svc, cmd, body);
    return 0;
  }

  public static byte[] getRow(int db, int table, int index) {
    LocalRow row;
    synchronized (tables) {
      TreeMap<Integer, LocalRow> rows = tables.get(table);
      row = rows == null ? null : rows.get(index);
    }
    return row == null ? new byte[0] : row.serialize();
  }

  public static byte[] getAllRows(int db, int table) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    synchronized (tables) {
      TreeMap<Integer, LocalRow> rows = tables.get(table);
      int n = rows == null ? 0 : rows.size();
      out.write(n);
      out.write(n >> 8);
      out.write(n >> 16);
      out.write(n >> 24);
      if (rows != null) {
        for (LocalRow row : rows.values()) {
          byte[] b = row.serialize();
          out.write(b, 0, b.length);
        }
      }
    }
    return out.toByteArray();
  }

  /**
   * which 1: members, 2: admins of session sid; header + int array.
   */
  public static byte[] queryInfo(int type, int which, int sid) {
    Packet p = new Packet();
    p.putIntArray(which == 1 ? ChatBackend.getInstance().sessionMembers(sid) : new int[0]);
    return p.serialize();
  }

  static void putRow(int table, int index, LocalRow row) {
    synchronized (tables) {
      TreeMap<Integer, LocalRow> rows = tables.get(table);
      if (rows == null) {
        rows = new TreeMap<Integer, LocalRow>();
        tables.put(table, rows);
      }
      rows.put(index, row);
    }
  }

  /** One DB row: int32, byte, bool, blob and string sections, each keyed by field id. */
  static final class LocalRow {
    final Map<Integer, Integer> ints = new TreeMap<Integer, Integer>();
    final Map<Integer, Byte> bytes = new TreeMap<Integer, Byte>();
    final Map<Integer, Boolean> bools = new TreeMap<Integer, Boolean>();
    final Map<Integer, byte[]> blobs = new TreeMap<Integer, byte[]>();
    final Map<Integer, String> strings = new TreeMap<Integer, String>();

    byte[] serialize() {
      Packet p = new Packet();
      p.putInt(ints.size());
      for (Map.Entry<Integer, Integer> e : ints.entrySet()) {
        p.putInt(e.getKey());
        p.putInt(e.getValue());
      }
      p.putInt(bytes.size());
      for (Map.Entry<Integer, Byte> e : bytes.entrySet()) {
        p.putInt(e.getKey());
        p.putByte(e.getValue());
      }
      p.putInt(bools.size());
      for (Map.Entry<Integer, Boolean> e : bools.entrySet()) {
        p.putInt(e.getKey());
        p.putBoolean(e.getValue());
      }
      p.putInt(blobs.size());
      for (Map.Entry<Integer, byte[]> e : blobs.entrySet()) {
        p.putInt(e.getKey());
        p.putShortBytes(e.getValue());
      }
      p.putInt(strings.size());
      for (Map.Entry<Integer, String> e : strings.entrySet()) {
        p.putInt(e.getKey());
        p.putString(e.getValue());
      }
      return p.serialize();
    }
  }
}
