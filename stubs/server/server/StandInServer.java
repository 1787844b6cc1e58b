/*
 * Stand-in for the app's server (EndPoints.BASE_URL): the REST server its Retrofit interfaces call
 * and the socket.io server its chat screens use. Runs on loopback: REST on port P
 * (http://127.0.0.1:P/myapp/), socket.io on port P+1. State is kept in memory; every answer is
 * computed from what was stored.
 */
package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs an in-memory REST server and a socket.io server on a pair of loopback ports, and start
 * keeps retrying until it gets a pair not used before in this JVM. Each REST request is parsed
 * into a Req, with query, form, JSON or multipart fields in params and file parts in files. It is
 * then matched against the "METHOD path" routes, capturing {name} segments, and answered as Gson
 * JSON, except that a GET of a stored file path returns that file's bytes. Handlers read and
 * change the shared users, groups and files maps. Socket events are recorded and relayed to the
 * rooms of connected recipients, and tests read the recorded requests, uploads and events through
 * the public accessors.
 */
public class StandInServer {

    /** A registered (or signing-up) user. */
    public static class User {
        public int id;
        public int statusId;
        public String phone, country, username, status, image, token, pendingToken, code;
        public boolean verified;
        public final List<Integer> blocked = new ArrayList<>();
        public final Map<Integer, String> statuses = new LinkedHashMap<>(); // saved statuses by statusId
    }

    /** A group and its members (user ids; the admin is the creator); left = those who exited. */
    public static class Group {
        public int id, adminId;
        public boolean deleted;
        public String name, image, createdAt;
        public final List<Integer> members = new ArrayList<>(), left = new ArrayList<>();
    }

    /** One socket event received from an app (to = 0) or passed on to a user's connection. */
    public static class Relayed {
        public final String event;
        public final int to;
        public final Map<String, Object> data;

        Relayed(String event, int to, Map<String, Object> data) {
            this.event = event;
            this.to = to;
            this.data = data;
        }

        @Override
        public String toString() {
            return event + (to == 0 ? "" : " to " + to) + " " + data;
        }
    }

    /** A parsed request: query, form, JSON and multipart text fields in params, file parts in files. */
    static class Req {
        String method, path;
        User user;
        JsonElement json;
        final Map<String, String> params = new LinkedHashMap<>(), types = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();

        String get(String name) {
            return params.get(name);
        }

        int getInt(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v);
        }
    }

    static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    final Map<Integer, User> users = Collections.synchronizedMap(new LinkedHashMap<>());
    final Map<Integer, Group> groups = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<>());
    private final List<Relayed> relayed = Collections.synchronizedList(new ArrayList<>());
    private final List<Relayed> received = Collections.synchronizedList(new ArrayList<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private int nextUserId = 1, nextGroupId = 1, nextFileId = 1;

    private HttpServer http;
    private ExecutorService executor;
    private SocketIOServer io;
    private int port;
    private static final java.util.Set<Integer> USED_PORTS = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    public static StandInServer start() {
        if (System.getProperty("org.slf4j.simpleLogger.defaultLogLevel") == null)
            System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "warn");
        StandInServer server = new StandInServer();
        server.routes();
        for (int attempt = 0; ; attempt++) {
            try {
                server.listen();
                return server;
            } catch (Exception e) {
                server.stop();
                if (attempt == 20)
                    throw new IllegalStateException("no free port pair on loopback", e);
            }
        }
    }

    private void listen() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        port = http.getAddress().getPort();
        // a port pair once used is not taken again: apps of earlier runs may still be trying to reconnect to it
        if (!USED_PORTS.add(port) | !USED_PORTS.add(port + 1))
            throw new IllegalStateException("port pair used before");
        new ServerSocket(port + 1, 1, loopback).close();
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port + 1);
        config.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(config);
        sockets();
        io.start();
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/myapp/", this::serve);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + port + "/myapp/";
    }

    public String socketUrl() {
        return "http://127.0.0.1:" + (port + 1);
    }

    public void stop() {
        if (http != null)
            http.stop(0);
        if (executor != null)
            executor.shutdownNow();
        if (io != null) {
            // netty's graceful shutdown takes about 2 s: let it finish in the background
            Thread closing = new Thread(io::stop);
            closing.setDaemon(true);
            closing.start();
        }
        http = null;
        executor = null;
        io = null;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start();
        System.out.println(server.url());
        Thread.currentThread().join();
    }

    // ---- what tests use to drive and observe the server ----

    /** The code the last join issued for this phone (the text the app's SMS carries). */
    public String smsCodeFor(String phone) {
        User u = userByPhone(phone);
        return u == null ? null : u.code;
    }

    /** The SMS text carrying the code, in the form the app's SmsReceiverBroadCast reads. */
    public String smsFor(String phone) {
        String code = smsCodeFor(phone);
        return code == null ? null : "Your verification code: " + code;
    }

    /** Adds a verified user with a session token (a null username: not yet registered); returns its id. */
    public synchronized int addUser(String phone, String username) {
        User u = newUser(phone);
        u.username = username;
        u.verified = true;
        u.token = "t" + u.id + "_" + Integer.toHexString(RANDOM.nextInt());
        return u.id;
    }

    public User user(int id) {
        return users.get(id);
    }

    public String tokenOf(int userId) {
        return users.get(userId).token;
    }

    /** Creates a group administered by adminId with the given other members; returns its id. */
    public synchronized int addGroup(String name, int adminId, int... memberIds) {
        Group g = new Group();
        g.id = nextGroupId++;
        g.name = name;
        g.adminId = adminId;
        g.createdAt = now();
        g.members.add(adminId);
        for (int m : memberIds)
            if (!g.members.contains(m))
                g.members.add(m);
        groups.put(g.id, g);
        return g.id;
    }

    public Group group(int id) {
        return groups.get(id);
    }

    /** Socket events passed on to a connected user so far, in order. */
    public List<Relayed> relayed() {
        synchronized (relayed) {
            return new ArrayList<>(relayed);
        }
    }

    /** Socket events received from the apps so far, in order. */
    public List<Relayed> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Paths (e.g. "image/profile/3_1.jpg") of the files uploaded so far, in order. */
    public List<String> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    /** The bytes stored under a path ("image/profile/<name>", ...), or null. */
    public byte[] file(String path) {
        return files.get(path);
    }

    /** Stores a file under a path, as if it had been uploaded before. */
    public void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** "METHOD path" of every REST request received, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public boolean isConnected(int userId) {
        return io != null && !io.getRoomOperations(room(userId)).getClients().isEmpty();
    }

    // ---- state helpers ----

    synchronized User newUser(String phone) {
        User u = new User();
        u.id = nextUserId++;
        u.phone = phone;
        // a new account has the usual statuses to choose from (none is current yet)
        for (String status : new String[]{"Available", "Busy", "At work"})
            u.statuses.put(u.statuses.size() + 1, status);
        users.put(u.id, u);
        return u;
    }

    User userByPhone(String phone) {
        if (phone == null)
            return null;
        String digits = phone.replaceAll("[^0-9]", "");
        synchronized (users) {
            for (User u : users.values()) {
                String d = u.phone == null ? "" : u.phone.replaceAll("[^0-9]", "");
                // the same number, or the same national number with and without the country code
                if (!digits.isEmpty() && (d.equals(digits) || Math.min(d.length(), digits.length()) >= 7 && (d.endsWith(digits) || digits.endsWith(d))))
                    return u;
            }
        }
        return null;
    }

    User userByToken(String token) {
        if (token == null)
            return null;
        synchronized (users) {
            for (User u : users.values())
                if (token.equals(u.token))
                    return u;
        }
        return null;
    }

    static String newCode() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    static String now() {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new java.util.Date());
    }

    /** Keeps an uploaded file under folder/<name> (a new name) and returns the name. */
    String store(String folder, byte[] bytes, String originalName, String type) {
        String ext = ".bin";
        if (originalName != null && originalName.lastIndexOf('.') > 0)
            ext = originalName.substring(originalName.lastIndexOf('.'));
        else if (type != null && type.startsWith("image"))
            ext = ".jpg";
        else if (type != null && type.startsWith("video"))
            ext = ".mp4";
        else if (type != null && type.startsWith("audio"))
            ext = ".mp3";
        String name;
        synchronized (this) {
            name = (nextFileId++) + "_" + System.currentTimeMillis() + ext;
        }
        files.put(folder + name, bytes);
        uploads.add(folder + name);
        return name;
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2)
            m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    // ---- REST ----

    /** Routes are "METHOD path", where a {name} segment is taken into the request's params. */
    private void route(String methodAndPath, Handler handler) {
        routes.put(methodAndPath, handler);
    }

    private void routes() {
        // auth: join and resend issue a code (sent as SMS) and a session token that verifyUser with that code activates
        route("POST auth/join", r -> {
            User u = userByPhone(r.get("username"));
            if (u == null)
                u = newUser(r.get("username"));
            u.country = r.get("password");
            return issueCode(u);
        });
        route("POST auth/resend", r -> {
            User u = userByPhone(r.get("phone"));
            return u == null ? map("active", false, "message", "No account for this number") : issueCode(u);
        });
        route("POST auth/verifyUser", r -> {
            User u = userByCode(r.get("code"));
            if (u == null)
                return map("active", false, "message", "Wrong code");
            u.code = null;
            u.token = u.pendingToken;
            u.pendingToken = null;
            u.verified = true;
            return map("active", true, "verified", true, "userId", String.valueOf(u.id), "statusCode", u.id,
                    "registered", u.username != null, "pending", false, "displayName", u.username,
                    "message", "Your phone number is verified", "sessionToken", u.token);
        });
        // groups
        route("GET groups/all", r -> {
            User me = signedIn(r);
            List<Object> list = new ArrayList<>();
            synchronized (groups) {
                for (Group g : groups.values())
                    if (g.members.contains(me.id) || g.left.contains(me.id))
                        list.add(groupModel(g, g.deleted || g.left.contains(me.id)));
            }
            return list;
        });
        route("GET groups/get/{groupId}", r -> {
            Group g = group(r);
            return groupModel(g, g.deleted || g.left.contains(signedIn(r).id));
        });
        route("GET groups/members/{groupId}", r -> {
            signedIn(r);
            return members(group(r));
        });
        route("POST groups/createGroup", r -> {
            User me = signedIn(r);
            List<Integer> ids = new ArrayList<>();
            for (String id : r.get("ids") == null ? new String[0] : r.get("ids").split(","))
                if (!id.trim().isEmpty() && users.containsKey(intOf(id.trim())))
                    ids.add(intOf(id.trim()));
            int groupId = addGroup(r.get("name"), r.params.containsKey("userId") ? r.getInt("userId") : me.id, ids.stream().mapToInt(i -> i).toArray());
            Group g = groups.get(groupId);
            if (r.files.containsKey("image"))
                g.image = keep(r, "image", "image/profile/", "image/rowImage/");
            return map("active", true, "message", "The group " + g.name + " is created", "groupId", String.valueOf(g.id),
                    "groupName", g.name, "memberCount", g.members.size(), "members", members(g));
        });
        route("POST groups/exitGroup/{groupId}", r -> {
            User me = signedIn(r);
            Group g = group(r);
            if (!g.members.remove((Integer) me.id))
                return map("active", false, "message", "You are not a member of this group", "groupId", String.valueOf(g.id), "groupName", g.name);
            g.left.add(me.id);
            return map("active", true, "message", "You left the group " + g.name, "groupId", String.valueOf(g.id), "groupName", g.name);
        });
        route("POST groups/deleteGroup/{groupId}", r -> {
            User me = signedIn(r);
            Group g = group(r);
            if (g.adminId != me.id)
                return map("active", false, "message", "Only the group admin can delete it", "groupId", String.valueOf(g.id), "groupName", g.name);
            g.deleted = true;
            return map("active", true, "message", "The group " + g.name + " is deleted", "groupId", String.valueOf(g.id), "groupName", g.name);
        });
        // the app reads memberCount as the group id, groupName as the image name and message as the message here
        route("POST groups/uploadImage", r -> {
            signedIn(r);
            Group g = group(r);
            g.image = keep(r, "image", "image/profile/", "image/rowImage/");
            return map("active", true, "memberCount", g.id, "groupName", g.image, "message", "The group image is updated");
        });
        // the app shows groupId as the message here
        route("POST groups/addMembers", r -> {
            signedIn(r);
            Group g = group(r);
            User u = users.get(r.getInt("userId"));
            if (u == null || g.members.contains(u.id))
                return map("active", false, "message", "Could not add this member", "groupId", "Could not add this member");
            g.members.add(u.id);
            g.left.remove((Integer) u.id);
            String text = (u.username != null ? u.username : u.phone) + " was added to " + g.name;
            return map("active", true, "message", text, "groupId", text);
        });
        // users
        route("POST users/sendContacts", r -> {
            User me = signedIn(r);
            List<Object> list = new ArrayList<>();
            if (r.json != null && r.json.getAsJsonObject().has("contacts"))
                for (JsonElement e : r.json.getAsJsonObject().getAsJsonArray("contacts")) {
                    JsonElement phone = e.getAsJsonObject().get("phone"), name = e.getAsJsonObject().get("displayName");
                    User u = phone == null || phone.isJsonNull() ? null : userByPhone(phone.getAsString());
                    if (u != null && u.verified && u.id != me.id)
                        list.add(contactModel(u, name == null || name.isJsonNull() ? u.username : name.getAsString()));
                }
            return list;
        });
        route("GET users/get/{userId}", r -> {
            signedIn(r);
            User u = users.get(r.getInt("userId"));
            if (u == null)
                throw new HttpError(404, "No such user");
            return contactModel(u, u.username);
        });
        route("POST users/editName", r -> {
            User me = signedIn(r);
            if (r.get("name") == null || r.get("name").trim().isEmpty())
                return map("success", false, "message", "The name is required");
            me.username = r.get("name").trim();
            return map("success", true, "message", "Your name is updated");
        });
        route("POST users/editStatus", r -> {
            User me = signedIn(r);
            me.status = r.get("status");
            me.statusId = r.getInt("statusId");
            me.statuses.put(me.statusId, me.status);
            return map("success", true, "message", "Your status is updated");
        });
        route("GET users/statuses", r -> {
            List<Object> list = new ArrayList<>();
            signedIn(r).statuses.forEach((id, message) -> list.add(map("statusId", id, "message", message)));
            return list;
        });
        route("POST users/deleteStatus/{statusId}", r -> {
            boolean was = signedIn(r).statuses.remove(r.getInt("statusId")) != null;
            return map("success", was, "message", was ? "The status is deleted" : "No such status");
        });
        route("POST users/block/{userId}", r -> {
            User me = signedIn(r);
            int id = r.getInt("userId");
            if (!users.containsKey(id))
                return map("success", false, "message", "No such user");
            if (!me.blocked.contains(id))
                me.blocked.add(id);
            return map("success", true, "message", "The user is blocked");
        });
        route("POST users/unblock/{userId}", r -> {
            User me = signedIn(r);
            boolean was = me.blocked.remove((Integer) r.getInt("userId"));
            return map("success", was, "message", was ? "The user is unblocked" : "This user was not blocked");
        });
        route("GET users/blocked", r -> {
            List<Object> list = new ArrayList<>();
            for (int id : new ArrayList<>(signedIn(r).blocked))
                if (users.containsKey(id)) {
                    Object contact = contactModel(users.get(id), users.get(id).username);
                    list.add(map("id", id, "contactsModel", contact));
                }
            return list;
        });
        // the deletion code goes by SMS as for join; deleteAccountConfirmation takes it
        route("POST users/deleteAccount", r -> map("success", true, "message", issueCode(signedIn(r)).get("message")));
        route("POST users/deleteAccountConfirmation", r -> {
            User u = userByCode(r.get("code"));
            if (u == null || r.user != null && r.user != u)
                return map("success", false, "message", "Wrong code");
            users.remove(u.id);
            synchronized (groups) {
                for (Group g : groups.values())
                    g.members.remove((Integer) u.id);
            }
            return map("success", true, "message", "Your account is deleted");
        });
        route("GET users/checkNetwork", r -> map("connected", r.user != null));
        // the user's new picture, kept under both avatar folders; the answer's message (a toast) is its name
        route("POST users/uploadImage", r -> {
            User me = signedIn(r);
            me.image = keep(r, "image", "image/profile/", "image/rowImage/");
            return map("success", true, "message", me.image);
        });
        // message files; downloads are the GETs of stored paths (serve)
        route("POST files/uploadMessageImage", r -> fileResponse(keep(r, "image", "image/messageImage/", "image/messageImageHolder/"), null));
        route("POST files/uploadMessageVideo", r -> fileResponse(keep(r, "video", "video/messageVideo/"),
                r.files.containsKey("thumbnail") ? keep(r, "thumbnail", "video/messageVideoThumbnail/") : "null"));
        route("POST files/uploadMessageAudio", r -> fileResponse(keep(r, "audio", "audio/messageAudio/"), null));
        route("POST files/uploadMessageDocument", r -> fileResponse(keep(r, "document", "document/messageDocument/"), null));
    }

    private Map<String, Object> issueCode(User u) {
        synchronized (this) {
            do
                u.code = newCode();
            while (codeTaken(u));
        }
        if (u.pendingToken == null)
            u.pendingToken = "t" + u.id + "_" + Integer.toHexString(RANDOM.nextInt());
        System.out.println("StandInServer: SMS to " + u.phone + ": " + smsFor(u.phone));
        return map("active", true, "message", "A verification code was sent to " + u.phone, "sessionToken", u.pendingToken);
    }

    private boolean codeTaken(User owner) {
        synchronized (users) {
            for (User u : users.values())
                if (u != owner && owner.code.equals(u.code))
                    return true;
        }
        return false;
    }

    private User userByCode(String code) {
        if (code == null)
            return null;
        synchronized (users) {
            for (User u : users.values())
                if (code.equals(u.code))
                    return u;
        }
        return null;
    }

    private static User signedIn(Req r) {
        if (r.user == null)
            throw new HttpError(401, "Session expired");
        return r.user;
    }

    private Group group(Req r) {
        Group g = groups.get(r.getInt("groupId"));
        if (g == null)
            throw new HttpError(404, "No such group");
        return g;
    }

    private Map<String, Object> groupModel(Group g, boolean archived) {
        return map("id", g.id, "groupName", g.name, "avatarUrl", g.image, "memberCount", g.members.size(),
                "createdAt", g.createdAt, "archived", archived, "members", members(g));
    }

    private List<Object> members(Group g) {
        List<Object> list = new ArrayList<>();
        for (int id : new ArrayList<>(g.members)) {
            User u = users.get(id);
            if (u != null)
                list.add(map("userId", u.id, "groupID", g.id, "isAdmin", u.id == g.adminId,
                        "role", u.id == g.adminId ? 1 : 0, "name", u.username, "displayName", u.username,
                        "phone", u.phone, "avatarUrl", u.image, "status", u.status));
        }
        return list;
    }

    private Map<String, Object> contactModel(User u, String displayName) {
        return map("id", u.id, "displayName", displayName, "avatar", u.image, "phone", u.phone,
                "status", u.status, "country", u.country, "verified", u.verified, "linked", true, "online", isConnected(u.id));
    }

    private static Map<String, Object> fileResponse(String name, String thumbnail) {
        return map("success", true, "url", name, "fileName", name, "videoThumbnail", thumbnail);
    }

    /** Keeps the file part under a new name in each folder given (same name in each); returns the name. */
    private String keep(Req r, String part, String... folders) {
        byte[] bytes = r.files.get(part);
        if (bytes == null)
            throw new HttpError(400, "The file part " + part + " is missing");
        String name = store(folders[0], bytes, r.fileNames.get(part), r.types.get(part));
        for (int i = 1; i < folders.length; i++)
            files.put(folders[i] + name, bytes);
        return name;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = parse(ex);
            requests.add(r.method + " " + r.path);
            if (r.method.equals("GET") && files.containsKey(r.path)) {
                send(ex, 200, "application/octet-stream", files.get(r.path));
                return;
            }
            Handler h = match(r);
            if (h == null) {
                send(ex, 404, "application/json", GSON.toJson(map("success", false, "message", "not found")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(h.handle(r)).getBytes(StandardCharsets.UTF_8));
        } catch (HttpError e) {
            send(ex, e.status, "application/json", GSON.toJson(map("success", false, "message", e.getMessage())).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", GSON.toJson(map("success", false, "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Handler match(Req r) {
        String[] parts = r.path.split("/");
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String[] key = e.getKey().split(" ", 2);
            String[] tpl = key[1].split("/");
            if (!key[0].equals(r.method) || tpl.length != parts.length)
                continue;
            Map<String, String> captured = new LinkedHashMap<>();
            boolean ok = true;
            for (int i = 0; i < tpl.length && ok; i++) {
                if (tpl[i].startsWith("{"))
                    captured.put(tpl[i].substring(1, tpl[i].length() - 1), parts[i]);
                else
                    ok = tpl[i].equals(parts[i]);
            }
            if (ok) {
                r.params.putAll(captured);
                return e.getValue();
            }
        }
        return null;
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String raw = ex.getRequestURI().getRawPath();
        r.path = URLDecoder.decode(raw.substring(raw.indexOf("/myapp/") + 7), "UTF-8");
        if (r.path.endsWith("/"))
            r.path = r.path.substring(0, r.path.length() - 1);
        form(r, ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            // no body
        } else if (type.startsWith("multipart/")) {
            multipart(r, body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(r, new String(body, StandardCharsets.UTF_8));
        } else if (type.contains("json")) {
            r.json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (r.json.isJsonObject())
                for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet())
                    if (e.getValue().isJsonPrimitive())
                        r.params.put(e.getKey(), e.getValue().getAsString());
            if (r.json.isJsonPrimitive())
                r.params.put("body", r.json.getAsString());
        } else {
            r.params.put("body", new String(body, StandardCharsets.UTF_8));
        }
        r.user = userByToken(ex.getRequestHeaders().getFirst("token"));
        return r;
    }

    private static void form(Req r, String query) throws IOException {
        if (query == null || query.isEmpty())
            return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            r.params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** multipart/form-data: parts with a file name or a non-text type are files, the rest text fields. */
    private static void multipart(Req r, byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
                break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0)
                break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = null, fileName = null, partType = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(line);
                    if (m.find())
                        name = m.group(1);
                    m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(line);
                    if (m.find())
                        fileName = m.group(1);
                } else if (lower.startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                }
            }
            boolean text = fileName == null && (partType == null || partType.startsWith("text/") || partType.contains("json"));
            if (text) {
                String value = new String(content, StandardCharsets.UTF_8);
                // Gson-converted parts: a String part is a quoted JSON string
                if (partType != null && partType.contains("json") && value.startsWith("\""))
                    value = new JsonParser().parse(value).getAsString();
                r.params.put(name, value);
            } else {
                r.files.put(name, content);
                r.fileNames.put(name, fileName);
                r.types.put(name, partType);
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- socket.io ----

    private static String room(int userId) {
        return "user_" + userId;
    }

    @SuppressWarnings("unchecked")
    private void sockets() {
        io.addEventListener("socket_user_connect", Map.class, (client, data, ack) -> {
            received.add(new Relayed("socket_user_connect", 0, data));
            client.joinRoom(room(intOf(data.get("userId"))));
        });
        for (String event : new String[]{"socket_typing", "socket_stop_typing", "socket_member_typing", "socket_member_stop_typing", "socket_new_message", "socket_call"})
            io.addEventListener(event, Map.class, (client, data, ack) -> {
                received.add(new Relayed(event, 0, data));
                User to = users.get(intOf(data.get("recipientId")));
                if (to != null && !to.blocked.contains(intOf(data.get("senderId"))))
                    relay(event, to.id, data);
            });
        io.addEventListener("socket_new_group_message", Map.class, (client, data, ack) -> {
            received.add(new Relayed("socket_new_group_message", 0, data));
            Group g = groups.get(intOf(data.get("groupId")));
            if (g != null && !g.deleted && g.members.contains(intOf(data.get("senderId"))))
                for (int member : new ArrayList<>(g.members))
                    if (member != intOf(data.get("senderId")))
                        relay("socket_new_group_message", member, data);
        });
    }

    /** Passes an event on to one user's connection (dropped when the user has none) and records it. */
    void relay(String event, int to, Map<String, Object> data) {
        if (!isConnected(to))
            return;
        relayed.add(new Relayed(event, to, data));
        io.getRoomOperations(room(to)).sendEvent(event, data);
    }

    static int intOf(Object value) {
        if (value instanceof Number)
            return ((Number) value).intValue();
        if (value == null || String.valueOf(value).isEmpty())
            return 0;
        return (int) Double.parseDouble(String.valueOf(value));
    }
}
