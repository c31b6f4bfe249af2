// Replacement for the app's web-service server (ChatHttpClient's endpoints), run on loopback:
// users, pictures, rooms, ads, reports, file upload and serving (also at the photo service's
// /makefriends/<name> address), IM screenshot upload, feedback, crash reports, the snapshot note
// (the address of the test build's package, served here) and the update query. It answers from its
// own in-memory state as {"data":{"code":1 ok / 0 failed,"message":...,payload}}. The caller is
// named by the X-Uid header.
// Start: ChatApiServer.start(port) (0 = any free port) or main(port); the app's base url setting
// (R.string.api_base_url / system property yychat.api.base) points at baseUrl().
package com.yy.yychat.server;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ChatApiServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PREFIX = "/api/";
    private static final String PHOTO_PREFIX = "/makefriends/";

    /** A file part of a multipart request. */
    static final class Part {
        String name;
        String filename;
        byte[] body;
    }

    /** One request: its caller, its text parameters and its file parts. */
    static final class Request {
        int caller;
        final Map<String, String> params = new HashMap<String, String>();
        final List<Part> files = new ArrayList<Part>();

        String get(String key) {
            return params.get(key);
        }

        int getInt(String key, int def) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (Exception e) {
                return def;
            }
        }
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;

    // state
    private final Map<Integer, Map<String, Object>> users = new HashMap<Integer, Map<String, Object>>();
    private final Map<Integer, List<Map<String, Object>>> pictures = new HashMap<Integer, List<Map<String, Object>>>();
    private final Map<Integer, Map<String, Object>> rooms = new LinkedHashMap<Integer, Map<String, Object>>();
    private final List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
    private final List<String> feedbacks = new ArrayList<String>();
    private final List<Map<String, String>> crashReports = new ArrayList<Map<String, String>>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private int nextRid = 1;
    private int nextFile = 1;
    private int snapshotBuild;
    private String latestVersion = "";
    private String latestApkUrl = "";

    private ChatApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static ChatApiServer start(int port) throws IOException {
        ChatApiServer s = new ChatApiServer(port);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        ChatApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("web-service replacement at " + s.baseUrl());
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Where the photo service's addresses (/makefriends/<name>.jpg) of uploaded pictures are served. */
    public String photoUrl() {
        return "http://127.0.0.1:" + port() + PHOTO_PREFIX;
    }

    /** The url the app's base url setting points at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api";
    }

    // ---- state seen from outside (tests, start command) ----

    public synchronized List<Map<String, Object>> reports() {
        return new ArrayList<Map<String, Object>>(reports);
    }

    public synchronized List<String> feedbacks() {
        return new ArrayList<String>(feedbacks);
    }

    public synchronized List<Map<String, String>> crashReports() {
        return new ArrayList<Map<String, String>>(crashReports);
    }

    /** The latest test build and its package. */
    public synchronized void setSnapshot(int build, byte[] apk) {
        snapshotBuild = build;
        files.put("yychat-SNAPSHOT-" + build + ".apk", apk);
    }

    public synchronized void setLatestVersion(String version, String apkUrl) {
        latestVersion = version;
        latestApkUrl = apkUrl;
    }

    public synchronized void addAd(String imgUrl, String title, String url) {
        Map<String, Object> link = new LinkedHashMap<String, Object>();
        link.put("type", 0);
        link.put("url", url);
        Map<String, Object> ad = new LinkedHashMap<String, Object>();
        ad.put("imgUrl", imgUrl);
        ad.put("title", title);
        ad.put("linkValue", link);
        ads.add(ad);
    }

    // ---- dispatch ----

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(PHOTO_PREFIX)) {
            // the photo service's address of an uploaded picture (its size query is ignored)
            path = PREFIX + "files/" + path.substring(PHOTO_PREFIX.length());
        }
        if (!path.startsWith(PREFIX)) {
            send(exchange, 404, "text/plain", "not found".getBytes(UTF8));
            return;
        }
        String method = path.substring(PREFIX.length());
        if (method.startsWith("files/")) {
            byte[] body;
            synchronized (this) {
                body = files.get(method.substring("files/".length()));
            }
            if (body == null) {
                send(exchange, 404, "text/plain", "no such file".getBytes(UTF8));
            } else {
                send(exchange, 200, "application/octet-stream", body);
            }
            return;
        }
        Request req = parse(exchange);
        synchronized (this) {
            if ("screenshot".equals(method)) {
                // the IM picture upload: the answer is the address the picture is served at
                Part file = firstFile(req);
                if (file == null) {
                    send(exchange, 400, "text/plain", "no file".getBytes(UTF8));
                } else {
                    send(exchange, 200, "text/plain", storeFile(file).getBytes(UTF8));
                }
                return;
            }
            if ("userFeedback".equals(method)) {
                feedbacks.add(req.get("nyy"));
                send(exchange, 204, null, null);
                return;
            }
            if ("crashreport/crashreport.php".equals(method)) {
                crashReports.add(req.params);
                send(exchange, 204, null, null);
                return;
            }
            if ("snapshot.txt".equals(method)) {
                String apk = baseUrl() + "/files/yychat-SNAPSHOT-" + snapshotBuild + ".apk";
                send(exchange, 200, "text/plain", apk.getBytes(UTF8));
                return;
            }
            if ("update".equals(method)) {
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("version", latestVersion.length() > 0 ? latestVersion : req.get("version"));
                answer.put("apkUrl", latestApkUrl);
                send(exchange, 200, "application/json", mapper.writeValueAsBytes(answer));
                return;
            }
            Map<String, Object> data = answer(method, req);
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("data", data);
            send(exchange, 200, "application/json; charset=utf-8", mapper.writeValueAsBytes(result));
        }
    }

    private Map<String, Object> answer(String method, Request req) throws IOException {
        if ("getUserData".equals(method)) {
            return ok("user", userOf(req.getInt("uid", 0)));
        } else if ("batchGetUserData".equals(method)) {
            List<Object> list = new ArrayList<Object>();
            for (Integer uid : intList(req.get("uids"))) {
                list.add(userOf(uid));
            }
            return ok("list", list);
        } else if ("createUser".equals(method)) {
            if (req.caller == 0 || empty(req.get("userName"))) {
                return fail("请先登录并填写昵称");
            }
            Map<String, Object> user = userOf(req.caller);
            for (String key : new String[]{"userName", "phone", "birth", "explain"}) {
                user.put(key, req.get(key) == null ? "" : req.get(key));
            }
            user.put("sex", req.getInt("sex", 0));
            user.put("age", age(req.get("birth")));
            setHead(user, req.get("headReview"));
            users.put(req.caller, user);
            return ok("user", user);
        } else if ("changeUserData".equals(method)) {
            if (req.caller == 0 || !users.containsKey(req.caller)) {
                return fail("用户不存在");
            }
            Map<String, Object> user = users.get(req.caller);
            for (String key : new String[]{"userName", "explain", "birth"}) {
                if (req.get(key) != null) {
                    user.put(key, req.get(key));
                }
            }
            if (req.get("birth") != null) {
                user.put("age", age(req.get("birth")));
            }
            if (req.get("province") != null) {
                user.put("province", req.getInt("province", -1));
                user.put("city", req.getInt("city", -1));
            }
            if (req.get("headReview") != null) {
                setHead(user, req.get("headReview"));
            }
            syncRooms(req.caller);
            return ok("user", user);
        } else if ("getHistoryPic".equals(method)) {
            return ok("list", picturesOf(req.getInt("uid", 0)));
        } else if ("uploadPic".equals(method)) {
            if (req.caller == 0) {
                return fail("请先登录");
            }
            List<Map<String, Object>> mine = picturesOf(req.caller);
            for (String url : stringList(req.get("photo"))) {
                Map<String, Object> pic = new LinkedHashMap<String, Object>();
                pic.put("url", url);
                pic.put("check", 1);
                mine.add(0, pic);
            }
            return ok();
        } else if ("deletePic".equals(method)) {
            List<String> urls = stringList(req.get("photo"));
            List<Map<String, Object>> mine = picturesOf(req.caller);
            int before = mine.size();
            for (int i = mine.size() - 1; i >= 0; i--) {
                if (urls.contains(mine.get(i).get("url"))) {
                    mine.remove(i);
                }
            }
            return mine.size() < before ? ok() : fail("图片不存在");
        } else if ("uploadFile".equals(method)) {
            if (req.files.isEmpty()) {
                return fail("没有文件");
            }
            List<Object> list = new ArrayList<Object>();
            for (Part part : req.files) {
                Map<String, Object> upload = new LinkedHashMap<String, Object>();
                upload.put("filename", part.filename);
                upload.put("fileUrl", storeFile(part));
                upload.put("uploadOk", 1);
                list.add(upload);
            }
            return ok("list", list);
        } else if ("getChatRoomList".equals(method)) {
            return ok("list", roomList(req.getInt("type", 0), req.getInt("startIndex", 0), req.getInt("count", 20)));
        } else if ("getAds".equals(method)) {
            return ok("list", new ArrayList<Object>(ads));
        } else if ("searchRoom".equals(method)) {
            String key = req.get("key") == null ? "" : req.get("key").trim();
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> room : rooms.values()) {
                liveCount(room);
                if (key.length() > 0 && (String.valueOf(room.get("roomName")).contains(key)
                        || String.valueOf(room.get("roomIntro")).contains(key)
                        || String.valueOf(room.get("rid")).equals(key))) {
                    list.add(room);
                }
            }
            return ok("list", list);
        } else if ("createChatRoom".equals(method)) {
            if (req.caller == 0) {
                return fail("请先登录");
            }
            if (empty(req.get("name"))) {
                return fail("房间名不能为空");
            }
            if (roomOf(req.caller) != null) {
                return fail("你已经有房间了");
            }
            int rid = nextRid++;
            Map<String, Object> room = new LinkedHashMap<String, Object>();
            room.put("rid", rid);
            room.put("sid", 60000000L + rid);
            room.put("ssid", 60000000L + rid);
            room.put("uid", req.caller);
            room.put("roomName", req.get("name"));
            room.put("roomIntro", req.get("intro") == null ? "" : req.get("intro"));
            room.put("mood", req.getInt("mood", 0));
            room.put("roomUsers", 0);
            room.put("touristNum", 0);
            room.put("roomLock", 0);
            room.put("masterStatus", 0);
            room.put("tag", new ArrayList<String>());
            room.put("roomTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
            rooms.put(rid, room);
            com.bratevik.jni.backend.ChatBackend.getInstance().roomCreated(rid, req.caller);
            syncRooms(req.caller);
            Map<String, Object> data = ok();
            data.put("rid", room.get("rid"));
            data.put("sid", room.get("sid"));
            data.put("ssid", room.get("ssid"));
            return data;
        } else if ("editRoom".equals(method) || "lock".equals(method)) {
            Map<String, Object> room = rooms.get(req.getInt("rid", 0));
            if (room == null) {
                return fail("房间不存在");
            }
            if (((Integer) room.get("uid")) != req.caller) {
                return fail("没有权限");
            }
            if ("lock".equals(method)) {
                room.put("roomLock", req.getInt("lock", 0));
                com.bratevik.jni.backend.ChatBackend.getInstance().roomLocked((Integer) room.get("rid"), req.getInt("lock", 0) == 1);
            } else {
                room.put("roomName", req.get("name"));
                room.put("roomIntro", req.get("intro") == null ? "" : req.get("intro"));
                room.put("mood", req.getInt("mood", 0));
            }
            return ok("room", room);
        } else if ("getChatRoomByUid".equals(method)) {
            Map<String, Object> room = roomOf(req.getInt("uid", 0));
            return room == null ? fail("没有房间") : ok("room", room);
        } else if ("reportUser".equals(method)) {
            int to = req.getInt("to", 0);
            if (to == 0 || req.caller == 0) {
                return fail("举报失败");
            }
            Map<String, Object> report = new LinkedHashMap<String, Object>();
            report.put("muid", req.caller);
            report.put("tuid", to);
            report.put("at", req.getInt("at", 0));
            report.put("reason", req.get("reason"));
            report.put("type", req.getInt("type", 0));
            reports.add(report);
            Map<String, Object> data = ok();
            data.put("muid", req.caller);
            data.put("tuid", to);
            return data;
        }
        return fail("未知接口: " + method);
    }

    // ---- helpers over the state ----

    private Map<String, Object> userOf(int uid) {
        Map<String, Object> user = users.get(uid);
        if (user == null) {
            // a uid without profile: a user that still has to fill in its data
            user = new LinkedHashMap<String, Object>();
            user.put("uid", uid);
            user.put("province", -1);
            user.put("headReviewStatus", 4);
        }
        return user;
    }

    private void setHead(Map<String, Object> user, String url) {
        user.put("head", url);
        user.put("headReview", url);
        user.put("headReviewStatus", 0);
    }

    private List<Map<String, Object>> picturesOf(int uid) {
        List<Map<String, Object>> list = pictures.get(uid);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            pictures.put(uid, list);
        }
        return list;
    }

    private Map<String, Object> roomOf(int uid) {
        for (Map<String, Object> room : rooms.values()) {
            if (((Integer) room.get("uid")) == uid) {
                return room;
            }
        }
        return null;
    }

    /** Copies the master's name, head, sex and age into the rooms he owns. */
    private void syncRooms(int uid) {
        Map<String, Object> room = roomOf(uid);
        Map<String, Object> user = users.get(uid);
        if (room != null && user != null) {
            for (String key : new String[]{"userName", "head", "sex", "age"}) {
                room.put(key, user.get(key));
            }
        }
    }

    /** The room's user count as the room backend has it now. */
    private static void liveCount(Map<String, Object> room) {
        room.put("roomUsers", com.bratevik.jni.backend.ChatBackend.getInstance().roomUsers((Integer) room.get("rid")));
    }

    /** type 0 all (newest first), 1 male hosts, 2 female hosts, 3 most users first. */
    private List<Object> roomList(final int type, int start, int count) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> room : rooms.values()) {
            liveCount(room);
            Object sex = room.get("sex");
            if ((type == 1 && !Integer.valueOf(1).equals(sex)) || (type == 2 && !Integer.valueOf(0).equals(sex))) {
                continue;
            }
            all.add(room);
        }
        Collections.sort(all, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                if (type == 3) {
                    return ((Integer) b.get("roomUsers")) - ((Integer) a.get("roomUsers"));
                }
                return ((Integer) b.get("rid")) - ((Integer) a.get("rid"));
            }
        });
        List<Object> page = new ArrayList<Object>();
        for (int i = Math.max(start, 0); i < all.size() && page.size() < count; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private String storeFile(Part part) {
        String name = (nextFile++) + "_" + (part.filename == null ? "file" : part.filename.replaceAll("[^A-Za-z0-9._-]", "_"));
        files.put(name, part.body);
        return baseUrl() + "/files/" + name;
    }

    private static Part firstFile(Request req) {
        return req.files.isEmpty() ? null : req.files.get(0);
    }

    private static int age(String birth) {
        try {
            Calendar born = Calendar.getInstance();
            born.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birth));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return Math.max(age, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** A list parameter: a JSON array, or a comma list. */
    private List<String> stringList(String value) throws IOException {
        List<String> out = new ArrayList<String>();
        if (empty(value)) {
            return out;
        }
        if (value.trim().startsWith("[")) {
            for (Object o : mapper.readValue(value, new TypeReference<List<Object>>() {})) {
                out.add(String.valueOf(o));
            }
        } else {
            for (String s : value.split(",")) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private List<Integer> intList(String value) throws IOException {
        List<Integer> out = new ArrayList<Integer>();
        for (String s : stringList(value)) {
            out.add(Integer.parseInt(s));
        }
        return out;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("code", 1);
        data.put("message", "ok");
        return data;
    }

    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> data = ok();
        data.put(key, value);
        return data;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("code", 0);
        data.put("message", message);
        return data;
    }

    // ---- http ----

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request req = new Request();
        try {
            req.caller = Integer.parseInt(exchange.getRequestHeaders().getFirst("X-Uid"));
        } catch (Exception e) {
            req.caller = 0;
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, req.params);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), req);
        } else if (body.length > 0) {
            parseForm(new String(body, UTF8), req.params);
        }
        return req;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request req) {
        byte[] delimiter = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            int next = indexOf(body, delimiter, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, UTF8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // CRLF before the delimiter
            byte[] content = new byte[Math.max(contentEnd - contentStart, 0)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename != null) {
                Part part = new Part();
                part.name = name;
                part.filename = filename;
                part.body = content;
                req.files.add(part);
            } else if (name != null) {
                req.params.put(name, new String(content, UTF8));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int start = i + marker.length();
        int end = headers.indexOf('"', start);
        return end < 0 ? null : headers.substring(start, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
