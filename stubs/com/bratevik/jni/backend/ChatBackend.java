/*
 * Replacement for the chat backend the native engine talks to (no server here). It reads the
 * packets the app sends (login link = service 0, session = 1, service channel = 4; the byte
 * layouts of com.bratevik.api.ClientPackets / ClientRequests / ServiceRequest) and answers from
 * its own state as the server would: accounts and login (a picture code after wrong passwords,
 * drawn and checked here), session join/leave and app subscriptions, and the service channel,
 * whose data it routes by app id to the app services (FollowService 10306, ImService 10309,
 * RoomService 10108).
 */
package com.bratevik.jni.backend;

import com.bratevik.base.Packet;
import com.yy.udbsdk.UICalls;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatBackend {

  /** The engine side of one connection. */
  public interface Link {
    void deliver(int sid, int pid, byte[] payload);

    void storeLogin(int uid, byte[] cookie, String token, String passport);

    void clearLogin();

    void serverTime(int seconds);
  }

  /** One service-channel application. */
  interface AppService {
    void onRequest(Client from, int param, byte[] data);

    void onGone(Client client);
  }

  static final class Client {
    final Link link;
    int uid;
    String account;
    int sid;
    int subSid;
    final Set<Integer> sessionApps = new LinkedHashSet<Integer>();
    final Set<Integer> apps = new LinkedHashSet<Integer>();
    /** account, password of the login that waits for its captcha */
    String[] pendingLogin;

    Client(Link link) {
      this.link = link;
    }
  }

  private static final class Account {
    final int uid;
    final String password;

    Account(int uid, String password) {
      this.uid = uid;
      this.password = password;
    }
  }

  static final int CODE_OK = 200;
  static final int CODE_BAD_PASSWORD = 403;
  /** Wrong passwords in a row after which an account's login asks for a captcha. */
  static final int CAPTCHA_AFTER = 3;

  private static final ChatBackend instance = new ChatBackend();

  private final Map<Link, Client> clients = new LinkedHashMap<Link, Client>();
  private final Map<String, Account> accounts = new HashMap<String, Account>();
  /** account -> wrong passwords in a row */
  private final Map<String, Integer> failures = new HashMap<String, Integer>();
  /** account -> the code on the captcha picture last sent for it */
  private final Map<String, String> captchas = new HashMap<String, String>();
  private final Map<Integer, AppService> services = new HashMap<Integer, AppService>();
  private final SecureRandom random = new SecureRandom();
  /** uid -> "model/os release" the client reported */
  private final Map<Integer, String> devices = new HashMap<Integer, String>();
  /** uid -> rx, tx byte sums the client reported, for each period type (0 30 s, 1 1 min, 2 3 min) */
  private final Map<Integer, long[]> traffic = new HashMap<Integer, long[]>();
  private int nextUid = 100001;
  private int nextGuestUid = 900000001;

  private ChatBackend() {
    services.put(FollowService.APP_ID, new FollowService(this));
    services.put(ImService.APP_ID, new ImService(this));
    services.put(RoomService.APP_ID, new RoomService(this));
  }

  public static ChatBackend getInstance() {
    return instance;
  }

  public synchronized void receive(Link link, int svc, int cmd, byte[] body) {
    Client client = clients.get(link);
    if (client == null) {
      client = new Client(link);
      clients.put(link, client);
    }
    Packet in = new Packet();
    in.parse(body);
    try {
      switch (svc) {
      case 0:
        onLinkRequest(client, cmd, in);
        break;
      case 1:
        onSessionRequest(client, cmd, in);
        break;
      case 4:
        onServiceRequest(client, cmd, in);
        break;
      default:
        break;
      }
    } catch (RuntimeException e) {
      // A malformed request is dropped, as a server would; the client is not affected.
      System.err.println("chat backend: dropped request " + svc + "/" + cmd + ": " + e);
    }
  }

  /** From the room directory (HTTP side): room rid is owned by masterUid. */
  public synchronized void roomCreated(int rid, int masterUid) {
    ((RoomService) services.get(RoomService.APP_ID)).setMaster(rid, masterUid);
  }

  /** From the room directory (HTTP side): room rid was locked or unlocked; members are told. */
  public synchronized void roomLocked(int rid, boolean locked) {
    ((RoomService) services.get(RoomService.APP_ID)).setLocked(rid, locked);
  }

  /** From the room directory (HTTP side): how many are in room rid now. */
  public synchronized int roomUsers(int rid) {
    return ((RoomService) services.get(RoomService.APP_ID)).users(rid);
  }

  /** A new link: it signs in as a guest until an account logs in. */
  public synchronized void connect(Link link) {
    Client client = clients.get(link);
    if (client == null) {
      client = new Client(link);
      clients.put(link, client);
    }
    if (client.uid == 0)
      anonymous(client);
  }

  /** From the sign-in service (the same account server): account's password, as the client sends it. */
  public synchronized void setPassword(String account, String password) {
    Account acc = accounts.get(account);
    accounts.put(account, new Account(acc == null ? nextUid++ : acc.uid, password));
  }

  /** The code on the captcha picture last sent for account (what its user reads off it); null before one. */
  public synchronized String captchaOf(String account) {
    return captchas.get(account);
  }

  /** The device (model/os release) uid's client reported after its login; null before. */
  public synchronized String deviceOf(int uid) {
    return devices.get(uid);
  }

  /** {rx, tx} bytes uid's client reported in its traffic reports of period type; null before one. */
  public synchronized long[] trafficOf(int uid, int type) {
    long[] sums = traffic.get(uid);
    return sums == null ? null : new long[] { sums[type * 2], sums[type * 2 + 1] };
  }

  /** Uids of the logged-in users that are in session sid. */
  public synchronized int[] sessionMembers(int sid) {
    List<Integer> uids = new ArrayList<Integer>();
    for (Client c : clients.values()) {
      if (c.uid != 0 && c.sid == sid && sid != 0)
        uids.add(c.uid);
    }
    int[] out = new int[uids.size()];
    for (int i = 0; i < out.length; i++)
      out[i] = uids.get(i);
    return out;
  }

  // ---- login link (service 0) ----

  private void onLinkRequest(Client client, int cmd, Packet in) {
    switch (cmd) {
    case 1: { // LoginPacket: str account, str password, int state, sb payload, str tag
      String account = in.getUtf8String();
      String password = in.getUtf8String();
      login(client, account, password);
      break;
    }
    case 2: // LogoutPacket: the link stays up, as a guest
      logout(client);
      anonymous(client);
      break;
    case 8: { // Heartbeat -> HeartbeatRes{int code}
      Packet out = signal();
      out.putInt(client.uid != 0 ? CODE_OK : 0);
      client.link.deliver(0, 7, out.serialize());
      break;
    }
    case 7: { // ClientInfo: byte flags, byte kind, int mnc, int mcc, str imei, str model, str os, ...
      in.getByte();
      in.getByte();
      in.getInt();
      in.getInt();
      in.getUtf8String();
      devices.put(client.uid, in.getUtf8String() + "/" + in.getUtf8String());
      break;
    }
    case 6: { // StatusPacket: byte period type, int rx diff, int tx diff
      int type = in.getByte();
      long[] sums = traffic.get(client.uid);
      if (sums == null) {
        sums = new long[6];
        traffic.put(client.uid, sums);
      }
      sums[type * 2] += in.getInt();
      sums[type * 2 + 1] += in.getInt();
      break;
    }
    case 11: { // BlobListPacket, the captcha answer: sb key, sb code, int n, n x sb
      in.getShortBytes();
      String[] pending = client.pendingLogin;
      if (pending == null)
        break;
      if (new String(in.getShortBytes()).equals(captchas.get(pending[0]))) {
        client.pendingLogin = null;
        failures.remove(pending[0]);
        login(client, pending[0], pending[1]);
      } else {
        captcha(client, pending[0], pending[1]);
      }
      break;
    }
    default: // 3 network state: nothing to answer
      break;
    }
  }

  private void login(Client client, String account, String password) {
    Account acc = accounts.get(account);
    if (acc == null) {
      // The first sign-in of an account name opens it with this password.
      acc = new Account(nextUid++, password);
      accounts.put(account, acc);
    }
    if (failures.getOrDefault(account, 0) >= CAPTCHA_AFTER) {
      captcha(client, account, password);
      return;
    }
    if (!acc.password.equals(password)) {
      failures.merge(account, 1, Integer::sum);
      client.link.deliver(0, 1, loginRes(CODE_BAD_PASSWORD, false));
      return;
    }
    failures.remove(account);
    // One connection per account: an earlier one is kicked off.
    for (Client other : new ArrayList<Client>(clients.values())) {
      if (other != client && other.uid == acc.uid) {
        Packet kick = signal();
        kick.putShortBytes("logged in elsewhere".getBytes());
        kick.putInt(1);
        other.link.deliver(0, 19, kick.serialize());
        logout(other);
        anonymous(other);
      }
    }
    if (client.uid != 0 && client.uid != acc.uid)
      logout(client);
    client.uid = acc.uid;
    client.account = account;
    byte[] cookie = new byte[16];
    random.nextBytes(cookie);
    String ticket = hex(cookie);
    client.link.storeLogin(acc.uid, cookie, ticket, account);
    client.link.serverTime((int) (System.currentTimeMillis() / 1000));
    client.link.deliver(0, 1, loginRes(CODE_OK, false));
    // The sign-in ticket the client shows as its token: TicketPush{sb ticket, sb account, sb expiry}.
    Packet push = signal();
    push.putShortBytes(ticket.getBytes());
    push.putShortBytes(account.getBytes());
    push.putShortBytes(String.valueOf(System.currentTimeMillis() / 1000 + 24 * 3600).getBytes());
    client.link.deliver(0, 3, push.serialize());
    channelReady(client);
  }

  /**
   * The login waits for the code on a new picture: AppListRes{sb key, sb picture, sb token, int n,
   * n x sb, int count}, answered by a BlobListPacket.
   */
  private void captcha(Client client, String account, String password) {
    client.pendingLogin = new String[] { account, password };
    captchas.put(account, String.format("%04d", random.nextInt(10000)));
    Packet out = signal();
    out.putShortBytes(account.getBytes());
    out.putShortBytes(UICalls.picture(captchas.get(account)));
    out.putShortBytes(new byte[0]);
    out.putInt(0);
    out.putInt(0);
    client.link.deliver(0, 14, out.serialize());
  }

  /**
   * A link without an account signs in anonymously (a guest: rooms as a tourist); the client's
   * login listeners never see this one.
   */
  private void anonymous(Client client) {
    client.uid = nextGuestUid++;
    byte[] cookie = new byte[16];
    random.nextBytes(cookie);
    client.link.storeLogin(client.uid, cookie, hex(cookie), "");
    client.link.serverTime((int) (System.currentTimeMillis() / 1000));
    client.link.deliver(0, 1, loginRes(CODE_OK, true));
    channelReady(client);
  }

  /** The service channel is ready once the link is signed in. */
  private static void channelReady(Client client) {
    Packet state = new Packet();
    state.putInt(2);
    client.link.deliver(4, 4, state.serialize());
  }

  private void logout(Client client) {
    if (client.uid == 0)
      return;
    leaveSession(client);
    for (AppService s : services.values())
      s.onGone(client);
    client.apps.clear();
    client.uid = 0;
    client.account = null;
    client.link.clearLogin();
  }

  private static byte[] loginRes(int code, boolean anonymous) {
    Packet p = signal();
    p.putInt(code);
    p.putBoolean(anonymous);
    return p.serialize();
  }

  /** An in-event of the login link: header + text. */
  private static Packet signal() {
    Packet p = new Packet();
    p.putString("");
    return p;
  }

  // ---- session (service 1) ----

  private void onSessionRequest(Client client, int cmd, Packet in) {
    switch (cmd) {
    case 1: { // BlobMapRequest: int sid, int subSid, int n, n x (int key, sb), int mode, str label
      int sid = in.getInt();
      int subSid = in.getInt();
      int n = in.getInt();
      for (int i = 0; i < n; i++) {
        in.getInt();
        in.getShortBytes();
      }
      join(client, sid, subSid);
      break;
    }
    case 3: // PlainRequest: int mode (= sid), str label
      if (client.sid != 0) {
        int sid = client.sid;
        int subSid = client.subSid;
        leaveSession(client);
        Packet out = session();
        out.putInt(sid);
        out.putInt(subSid);
        out.putIntBytes(new byte[0]);
        client.link.deliver(1, 36, out.serialize());
      }
      break;
    case 11: { // IdListRequest: int id (1 subscribe, 3/4 cancel), int[] ids, int mode, str label
      int id = in.getInt();
      int[] ids = in.getIntArray();
      for (int app : ids) {
        if (id == 1)
          client.sessionApps.add(app);
        else
          client.sessionApps.remove(app);
      }
      Packet out = session();
      int[] list = new int[client.sessionApps.size()];
      int i = 0;
      for (Integer app : client.sessionApps)
        list[i++] = app;
      out.putIntArray(list);
      client.link.deliver(1, 10008, out.serialize());
      break;
    }
    default: // 110 / 111: media signalling, answered by the media engine
      break;
    }
  }

  private void join(Client client, int sid, int subSid) {
    Packet out = session();
    if (client.uid == 0 || sid == 0) {
      out.putBoolean(false);
      out.putInt(client.uid == 0 ? 1 : 2);
      out.putInt(sid);
      out.putInt(0);
      out.putInt(subSid);
    } else {
      if (client.sid != 0 && client.sid != sid)
        leaveSession(client);
      client.sid = sid;
      client.subSid = subSid == 0 ? sid : subSid;
      out.putBoolean(true);
      out.putInt(0);
      out.putInt(sid);
      out.putInt(0);
      out.putInt(client.subSid);
    }
    client.link.deliver(1, 10001, out.serialize());
  }

  private void leaveSession(Client client) {
    if (client.sid == 0)
      return;
    for (AppService s : services.values())
      s.onGone(client);
    client.sid = 0;
    client.subSid = 0;
    client.sessionApps.clear();
  }

  /** An in-event of the session: header + reason. */
  private static Packet session() {
    Packet p = new Packet();
    p.putString("");
    return p;
  }

  // ---- service channel (service 4) ----

  private void onServiceRequest(Client client, int cmd, Packet in) {
    if (client.uid == 0)
      return;
    switch (cmd) {
    case 1: // SubscribeRequest: int[] app ids
      for (int app : in.getIntArray())
        client.apps.add(app);
      break;
    case 2: { // TransmitDataRequest: int appId, int param, intbytes data
      int appId = in.getInt();
      int param = in.getInt();
      byte[] data = in.getIntBytes();
      AppService service = services.get(appId);
      if (service != null)
        service.onRequest(client, param, data);
      break;
    }
    default:
      break;
    }
  }

  /** The answer to a request of client (memid 1). */
  void answer(Client client, int appId, byte[] data) {
    client.link.deliver(4, 1, serviceData(appId, data));
  }

  /** A push to every connection of uid (memid 2); false when uid is not online. */
  boolean push(int uid, int appId, byte[] data) {
    boolean sent = false;
    for (Client c : clients.values()) {
      if (c.uid == uid && uid != 0) {
        c.link.deliver(4, 2, serviceData(appId, data));
        sent = true;
      }
    }
    return sent;
  }

  /** Logged-in clients, for services that address a session. */
  List<Client> onlineClients() {
    List<Client> out = new ArrayList<Client>();
    for (Client c : clients.values()) {
      if (c.uid != 0)
        out.add(c);
    }
    return out;
  }

  private static byte[] serviceData(int appId, byte[] data) {
    Packet p = new Packet();
    p.putInt(appId);
    p.putIntBytes(data);
    return p.serialize();
  }

  private static String hex(byte[] b) {
    StringBuilder sb = new StringBuilder();
    for (byte x : b)
      sb.append(String.format("%02x", x & 0xff));
    return sb.toString();
  }
}
