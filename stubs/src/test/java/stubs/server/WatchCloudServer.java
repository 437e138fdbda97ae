/*
 * Every HTTP exchange and every socket packet is served while holding this object's monitor, and
 * so are the report and query methods a test calls and the delayed watch answers. The maps below
 * therefore change one request at a time. HTTP runs handle, then api, then call, which either
 * returns the bean put under data or throws Failure to set errcode. Socket frames run through
 * Session.run to onPacket. Pushes go out through Session.send to each logged-in session whose
 * member's family holds the child. Nothing survives stop(), and no real watch is ever contacted.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valmedex.client.util.ByteConverter;
import com.zenrimex.cloud.JCCall;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Stand-in for the watch maker's cloud, which is not rebuilt here: the HTTP JSON API that
 * cache2/HttpUtils calls (POST /smartwatch/..., JSON body of strings with the token in it, reply
 * {errcode, errmsg, data} with the field names of the app's response beans), the place search of
 * LocationGoolgeSearchActivity (GET /searchJSON) and the TLS socket of network/SocketService
 * (frames of com/valmedex/client/tcp: 3-byte size, version, 2-byte type, 2-byte JSON length,
 * JSON, body). It keeps in memory what the app sends, so what a user saves is what the app reads
 * back, and it acts for the watches with plain answers derived from what the app gave them. The
 * report* methods are what a watch would send by itself. start() sets the system properties
 * that point the app at it; main() runs it for the app's start command.
 */
public class WatchCloudServer {
    public static final String HTTP_SETTING = "gpskidwatch.server.http";
    public static final String PLACES_SETTING = "gpskidwatch.server.places";
    public static final String SOCKET_HOST_SETTING = "gpskidwatch.server.socket.host";
    public static final String SOCKET_PORT_SETTING = "gpskidwatch.server.socket.port";

    /** Business errors, each given only when its cause is real. */
    public static final int ERR_SERVER = 1000, ERR_PARAM = 1001, ERR_TOKEN = 1004, ERR_ACCOUNT_EXISTS = 1100,
            ERR_NO_ACCOUNT = 1101, ERR_QR_CODE = 1102, ERR_WATCH_BOUND = 1103, ERR_BABY_BOUND = 1104,
            ERR_PASSWORD = 1105, ERR_VERIFY_CODE = 1106, ERR_NOT_FOUND = 1107, ERR_NOT_FAMILY = 1108,
            ERR_WATCH_OFFLINE = 1113, ERR_ALREADY_FRIEND = 1114;

    /** save/get pairs of one value per baby: name -> request param (lists are JSON text). */
    private static final Map<String, String> SETTINGS = new HashMap<>();
    private static final String LISTS = "Alarms Phrases Scenes Spofs";

    static {
        String[] pairs = {"Alarms", "alarms", "Phrases", "phrases", "Scenes", "scenes", "Spofs", "spofs",
                "LocateMode", "mode", "AnswerCallSetting", "enabled", "WhiteListSetting", "enabled",
                "SmsReceiveSetting", "enabled", "GameSetting", "enabled", "SportTarget", "target"};
        for (int i = 0; i < pairs.length; i += 2) {
            SETTINGS.put(pairs[i], pairs[i + 1]);
        }
    }

    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private final Map<String, JSONObject> accounts = new HashMap<>();   // loginName -> {memberId, password}
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, JSONObject> members = new HashMap<>();      // MemberInfoBean
    private final Map<Long, JSONObject> babies = new HashMap<>();       // BabyBean
    private final Map<Long, JSONObject> families = new HashMap<>();     // {familyInfo, members, babies, joinCode}
    private final Map<Long, Map<String, Object>> perBaby = new HashMap<>();
    private final Map<String, JSONObject> watches = new HashMap<>();    // deviceId -> {deviceType, currentVesion}
    private final Map<String, String> firmware = new HashMap<>();       // deviceType -> latest version
    private final Map<String, JSONObject> friendRequests = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Long, Map<String, String>> appInfo = new HashMap<>();
    private final List<JSONObject> places = new ArrayList<>();
    private final List<JSONObject> stories = new ArrayList<>();
    private final List<JSONObject> chats = new ArrayList<>();
    private final List<String> chatAcks = new ArrayList<>();
    private final Map<String, byte[]> chatBodies = new HashMap<>();     // message id -> voice or picture
    private final List<JSONObject> emoticons = new ArrayList<>();
    private final Map<Long, String> callSignals = new HashMap<>();   // babyId -> the app's last video call signal
    private boolean withholdAcks;
    private final List<Session> sessions = new ArrayList<>();
    private final Map<Integer, Integer> received = new HashMap<>();
    private final Random random = new Random();
    private final ScheduledExecutorService watchAnswers = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "watch-answers");
        thread.setDaemon(true);
        return thread;
    });
    private long nextId = 1000;

    private HttpServer http;
    private SSLServerSocket socketServer;

    /** Starts both servers on loopback (port 0 picks a free one) and points the app at them. */
    public static WatchCloudServer start(int httpPort, int socketPort) throws Exception {
        WatchCloudServer server = new WatchCloudServer();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server.http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        server.http.createContext("/", server::handle);
        server.http.start();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // The key store comes from the server.p12 resource beside this class, with the fixed
        // password in the code, so the app's socket must accept that certificate for the TLS
        // handshake to finish.
        keyStore.load(WatchCloudServer.class.getResourceAsStream("server.p12"), "123456".toCharArray());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "123456".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        server.socketServer = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(socketPort, 50, loopback);
        Thread acceptor = new Thread(server::accept, "watch-cloud-accept");
        acceptor.setDaemon(true);
        acceptor.start();

        System.setProperty(HTTP_SETTING, server.baseUrl());
        System.setProperty(PLACES_SETTING, server.baseUrl());
        System.setProperty(SOCKET_HOST_SETTING, loopback.getHostAddress());
        System.setProperty(SOCKET_PORT_SETTING, String.valueOf(server.socketServer.getLocalPort()));
        return server;
    }

    public static void main(String[] args) throws Exception {
        WatchCloudServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        for (int i = 2; i < args.length; i++) {
            server.addWatch(args[i], "WS300", "1.0");
        }
        System.out.println("-D" + HTTP_SETTING + "=" + server.baseUrl() + " -D" + PLACES_SETTING + "=" + server.baseUrl()
                + " -D" + SOCKET_HOST_SETTING + "=" + System.getProperty(SOCKET_HOST_SETTING)
                + " -D" + SOCKET_PORT_SETTING + "=" + server.socketServer.getLocalPort());
    }

    public void stop() throws IOException {
        watchAnswers.shutdownNow();
        http.stop(0);
        socketServer.close();
        synchronized (this) {
            for (Session session : sessions) {
                session.socket.close();
            }
        }
        for (String key : new String[]{HTTP_SETTING, PLACES_SETTING, SOCKET_HOST_SETTING, SOCKET_PORT_SETTING}) {
            System.clearProperty(key);
        }
    }

    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    /* ------------------------------ what the server holds from outside the app ------------------------------ */

    /** A watch the maker has made; its QR code ends with the device id. */
    public synchronized void addWatch(String deviceId, String deviceType, String version) {
        watches.put(deviceId, obj("deviceType", deviceType, "currentVesion", version));
    }

    public synchronized void publishFirmware(String deviceType, String version) {
        firmware.put(deviceType, version);
    }

    public synchronized void addPlace(String name, double lat, double lng, String countryName) {
        places.add(obj("name", name, "toponymName", name, "lat", lat, "lng", lng, "countryName", countryName));
    }

    public synchronized void addStory(int categoryId, int classifyId, String classifyName, String title, String url) {
        stories.add(obj("categoryId", categoryId, "classifyId", classifyId, "classifyName", classifyName,
                "id", ++nextId, "title", title, "url", url, "hq_url", url, "createTime", TIME.format(new Date())));
    }

    /** The code the server "sent" by mail or SMS. */
    public synchronized String verifyCode(String loginName) {
        return verifyCodes.get(loginName);
    }

    /** How many times the child's watch was told to ring. */
    public synchronized int rings(long babyId) {
        return list(babyId, "rings").size();
    }

    /** A setting kept for the child's watch, as the app saved it (e.g. "AnswerCallSetting" -> "1"), or null. */
    public synchronized String setting(long babyId, String name) {
        return (String) settings(babyId).get(name);
    }

    /** How many apps are logged in on the socket now. */
    public synchronized int socketsLoggedIn() {
        return sessions.size();
    }

    /** Every session ends, as when they expire: the app's tokens are refused from now on. */
    public synchronized void expireSessions() {
        tokens.clear();
    }

    /** The links open now go quiet, as when a network drops them silently: nothing more comes over them. */
    public synchronized void stopAnswering() {
        for (Session session : sessions) {
            session.quiet = true;
        }
    }

    /** How many packets of that type the app has sent over its sockets. */
    public synchronized int received(int type) {
        return received.getOrDefault(type, 0);
    }

    /** What the app gave member/setAppInfo for that member (deviceToken, deviceType, deviceLang), or null. */
    public synchronized Map<String, String> appInfo(long memberId) {
        return appInfo.get(memberId);
    }

    /** The ids of the friend requests to that child not yet answered (what its family's socket is handed). */
    public synchronized List<String> friendRequestsTo(long friendId) {
        List<String> ids = new ArrayList<>();
        for (JSONObject request : friendRequests.values()) {
            if (request.getLongValue("friend_id") == friendId) ids.add(request.getString("id"));
        }
        return ids;
    }

    /* ------------------------------ what a watch sends by itself ------------------------------ */

    /** A Wi-Fi network within reach of the child's watch; password null for an open one. */
    public synchronized void addWifiNearWatch(long babyId, String ssid, String bssid, String password) {
        list(babyId, "wifisNear").add(obj("ssid", ssid, "bssid", bssid, "passwd", password));
    }

    /** The mobile data the watch used in a month ("yyyyMM"), in bytes. */
    public synchronized void reportFlow(long babyId, String month, long bytes) {
        settings(babyId).put("flow" + month, bytes);
    }

    /** A position report: kept as the last position and in the track; SOS or a left fence alerts the family. */
    public synchronized void reportLocation(long babyId, double lat, double lon, int locType, boolean sos) {
        reportLocation(babyId, lat, lon, locType, sos, System.currentTimeMillis() / 1000);
    }

    /** The same for a fix the watch took at that time (seconds since 1970), as when it sends its fixes late. */
    public synchronized void reportLocation(long babyId, double lat, double lon, int locType, boolean sos, long stamp) {
        JSONObject loc = obj("lat", lat, "lon", lon, "locType", locType, "mcc", 0, "time", TIME.format(new Date(stamp * 1000)));
        state(babyId).put("loc", loc);
        list(babyId, "track").add(loc);
        pushToFamily(babyId, 8, obj("reqType", sos ? 1 : 2, "babyId", babyId, "locType", locType, "lat", lat, "lon", lon, "stamp", stamp, "mcc", 0));
        for (Object o : list(babyId, "fences")) {
            JSONObject fence = (JSONObject) o;
            // Radius is in metres, compared with the great-circle distance below. No inside or
            // outside state is kept, so every report made outside an active fence pushes type 16
            // again.
            if (fence.getIntValue("status") == 1 && distance(lat, lon, fence.getDoubleValue("latitude"), fence.getDoubleValue("longitude")) > fence.getIntValue("radius")) {
                pushToFamily(babyId, 16, obj("babyId", babyId, "stamp", stamp, "lon", lon, "lat", lat, "locType", locType));
            }
        }
    }

    public synchronized void setOnline(long babyId, boolean online) {
        state(babyId).put("online", online ? 1 : 0);
        pushToFamily(babyId, 2, obj("babyId", babyId, "status", online ? 1 : 0));
    }

    public synchronized void reportPower(long babyId, int power) {
        state(babyId).put("power", power);
        pushToFamily(babyId, 15, obj("babyId", babyId, "power", power, "voltage", 0, "signal", 0));
    }

    /** event: "charge on", "charge full" or "charge off". */
    public synchronized void reportCharge(long babyId, String event) {
        state(babyId).put("chargeState", event);
        pushToFamily(babyId, 14, obj("babyId", babyId, "module", "charge", "event", event));
    }

    public synchronized void reportTimezone(long babyId, int rawOffset) {
        babies.get(babyId).put("timezone", rawOffset);
        pushToFamily(babyId, 14, obj("babyId", babyId, "module", "settings", "event", "timezone", "detail", obj("value", rawOffset).toJSONString()));
    }

    public synchronized void reportSteps(long babyId, String date, int step) {
        JSONArray steps = list(babyId, "steps");
        steps.removeIf(s -> date.equals(((JSONObject) s).getString("date")));
        steps.add(obj("date", date, "step", step));
    }

    /** An SMS the watch received; kept only while the family lets the watch keep SMS. */
    public synchronized void receiveSms(long babyId, String sender, String content) {
        if ("1".equals(settings(babyId).get("SmsReceiveSetting"))) {
            list(babyId, "sms").add(obj("sender", sender, "content", content, "createTime", TIME.format(new Date())));
        }
    }

    /** A call on the watch, logged where the watch last was; with the white list on, a number not in the contacts is refused and logged apart. */
    public synchronized void logCall(long babyId, String phone, boolean incoming, int seconds) {
        String time = TIME.format(new Date());
        JSONObject contact = null;
        for (Object o : list(babyId, "contacts")) {
            if (phone.equals(((JSONObject) o).getString("phone"))) {
                contact = (JSONObject) o;
            }
        }
        if (incoming && contact == null && "1".equals(settings(babyId).get("WhiteListSetting"))) {
            list(babyId, "unfamiliar").add(obj("callTime", time, "phone", phone));
            return;
        }
        JSONObject call = obj("callTime", time, "phone", phone, "in", incoming ? 1 : 0, "callPeriod", seconds,
                "contactType", contact == null ? 0 : 1, "userName", contact == null ? "" : contact.getString("nickName"));
        JSONObject loc = state(babyId).getJSONObject("loc");
        if (loc != null) call.fluentPutAll(obj("lat", loc.get("lat"), "lon", loc.get("lon"), "mcc", loc.get("mcc")));
        list(babyId, "calls").add(call);
    }

    /** A text the child sends from the watch to the family chat; returns the message id. */
    public synchronized String chatFromWatch(long babyId, String text) {
        return chatFromWatch(babyId, 0, 2, obj("text", text), null);
    }

    /**
     * A message the child sends from the watch: to the family chat (chat type 1, to the family's id)
     * or, given a member, to that member alone (chat type 4); bin is the voice or picture. Returns
     * the message id.
     */
    public synchronized String chatFromWatch(long babyId, long memberId, int contentType, JSONObject content, byte[] bin) {
        JSONObject family = null;
        for (JSONObject f : families.values()) {
            if (f.getJSONArray("babies").contains(babyId)) family = f;
        }
        JSONObject chat = obj("id", UUID.randomUUID().toString(), "chat_type", memberId == 0 ? 1 : 4, "from_uid", babyId,
                "to_uid", memberId == 0 ? family.getJSONObject("familyInfo").getLongValue("id") : memberId,
                "stamp", System.currentTimeMillis(), "content_type", contentType, "content", content);
        chats.add(chat);
        for (Session session : new ArrayList<>(sessions)) {
            if (memberId == 0 ? inFamilyOf(session.memberId, babyId) : session.memberId == memberId) session.send(5, chat, bin);
        }
        return chat.getString("id");
    }

    /** The chat messages the server has passed on, in order. */
    public synchronized List<JSONObject> chats() {
        return new ArrayList<>(chats);
    }

    /** The voice or picture that came with the message of that id. */
    public synchronized byte[] chatBody(String id) {
        return chatBodies.get(id);
    }

    /** Whether the app has confirmed (packet 6) the message of that id. */
    public synchronized boolean acked(String id) {
        return chatAcks.contains(id);
    }

    /** While set, chat messages from the app are kept but not confirmed, as when the link drops the ack. */
    public synchronized void withholdAcks(boolean withhold) {
        withholdAcks = withhold;
    }

    /** An emoticon the app's emoticon panel offers. */
    public synchronized void addEmoticon(String id, byte[] image) {
        files.put("emoticon_" + id, image);
        emoticons.add(obj("id", id, "url", baseUrl() + "/files/emoticon_" + id));
    }

    /** The child starts a video call from the watch. */
    public synchronized void callFromWatch(long babyId) {
        JSONObject baby = babies.get(babyId);
        pushToFamily(babyId, 10, obj("id", String.valueOf(++nextId), "type", "apply", "device", "watch",
                "data", obj("from_user_id", babyId, "from_name", baby.getString("name"), "from_head_url", baby.getString("portraitUrl"), "stamp", System.currentTimeMillis())));
    }

    /** The child ends the video call on the watch (or stops ringing); the call service tells the app. */
    public void hangUpOnWatch(long babyId) {
        JCCall.farEndTerm(String.valueOf(babyId));
    }

    /** The last video call signal (apply, online, ready, hungup_endcall) the app sent about that child, or null. */
    public synchronized String callSignal(long babyId) {
        return callSignals.get(babyId);
    }

    /* ------------------------------ HTTP ------------------------------ */

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        byte[] out;
        synchronized (this) {
            out = path.startsWith("/files/") ? files.get(path.substring(7))
                    : path.equals("/searchJSON") ? text(searchPlaces(params.get("name")))
                    : api(path, params, body, exchange.getRequestHeaders().getFirst("Content-Type"));
        }
        if (out == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
        }
        exchange.close();
    }

    private byte[] api(String path, Map<String, String> p, byte[] body, String contentType) {
        JSONObject reply = obj("errcode", 0, "errmsg", "");
        try {
            if (contentType != null && contentType.startsWith("application/json")) {
                // JSON body values are turned into strings and overwrite query parameters of the
                // same name, so call() sees one flat map whichever way the app sent them.
                for (Map.Entry<String, Object> e : JSON.parseObject(new String(body, StandardCharsets.UTF_8)).entrySet()) {
                    p.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            reply.put("data", call(path.replace("/smartwatch/", ""), p, body));
        } catch (Failure f) {
            reply.put("errcode", f.code);
            reply.put("errmsg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.put("errcode", ERR_SERVER);
            reply.put("errmsg", String.valueOf(e));
        }
        return text(reply);
    }

    private Object call(String name, Map<String, String> p, byte[] body) {
        switch (name) {
            case "member/getVerifyCode": {
                // The code is six digits, zero-padded, so nextInt returning 42 gives "000042". It
                // is kept per login name and printed to standard output, and is never delivered.
                // checkCode removes it on the first match, so each code works once.
                String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
                verifyCodes.put(need(p, "loginName"), code);
                System.out.println("WatchCloudServer: verify code for " + p.get("loginName") + " is " + code);
                return null;
            }
            case "member/exist":
                return obj("status", accounts.containsKey(need(p, "loginName")) ? 1 : 0);
            case "member/register": {
                String loginName = empty(p.get("email")) ? need(p, "phone") : p.get("email");
                if (accounts.containsKey(loginName)) throw new Failure(ERR_ACCOUNT_EXISTS, "account exists");
                checkCode(loginName, p.get("verifyCode"));
                JSONObject member = newMember(p.get("name"), p.get("phone"), p.get("email"));
                accounts.put(loginName, obj("memberId", member.getLong("id"), "password", need(p, "password")));
                return null;
            }
            case "member/login": {
                JSONObject account = account(need(p, "loginName"));
                if (!account.getString("password").equals(p.get("password"))) throw new Failure(ERR_PASSWORD, "wrong password");
                return login(account.getLongValue("memberId"));
            }
            case "member/findPassword": {
                JSONObject account = account(need(p, "loginName"));
                checkCode(p.get("loginName"), p.get("verifyCode"));
                account.put("password", need(p, "password"));
                return null;
            }
            case "member/loginForThird": {
                JSONObject account = accounts.get("third:" + need(p, "openId"));
                return account == null ? obj("status", 0) : obj("status", 1, "info", login(account.getLongValue("memberId")));
            }
            case "member/registerForThird": {
                if (accounts.containsKey("third:" + need(p, "openId"))) throw new Failure(ERR_ACCOUNT_EXISTS, "account exists");
                JSONObject member = newMember(p.get("name"), p.get("phone"), null);
                member.put("portraitUrl", p.get("portraitUrl"));
                accounts.put("third:" + p.get("openId"), obj("memberId", member.getLong("id")));
                return null;
            }
        }
        Long me = tokens.get(p.get("token"));
        if (me == null) throw new Failure(ERR_TOKEN, "invalid token");
        JSONObject member = members.get(me);
        JSONObject family = familyOf(me);
        switch (name) {
            case "member/exit":
                tokens.remove(p.get("token"));
                return null;
            case "member/info":
                return found(members.get(p.containsKey("id") ? Long.valueOf(p.get("id")) : me));
            case "member/update":
                copy(p, member, "name", "nickName", "phone", "portraitUrl", "otherPhone", "sos");
                pushFamilyChange(family);
                return null;
            case "member/updatePassword": {
                boolean changed = false;
                for (JSONObject account : accounts.values()) {
                    if (me.equals(account.getLong("memberId")) && need(p, "oldPassword").equals(account.getString("password"))) {
                        account.put("password", need(p, "newPassword"));
                        changed = true;
                    }
                }
                if (!changed) throw new Failure(ERR_PASSWORD, "wrong password");
                return null;
            }
            case "member/bind": {
                if (accounts.containsKey(need(p, "email"))) throw new Failure(ERR_ACCOUNT_EXISTS, "account exists");
                checkCode(p.get("email"), p.get("verifyCode"));
                accounts.put(p.get("email"), obj("memberId", me, "password", need(p, "passwd")));
                member.put("email", p.get("email"));
                return null;
            }
            case "member/setAppInfo":
                appInfo.put(me, p);
                return null;
            case "family/info":
                return family == null ? null : familyBean(family);
            case "family/getJoinUrlOfFamily": {
                String code = found(family).getString("joinCode");
                // The URL points at a placeholder host that serves nothing. Only the code in it
                // matters, and family/joinFamily matches that code ignoring case.
                return obj("code", code, "url", "http://watchmaker.example/download?code=" + code);
            }
            case "family/joinFamily": {
                JSONObject joined = null;
                for (JSONObject f : families.values()) {
                    if (f.getString("joinCode").equalsIgnoreCase(need(p, "joinCode"))) joined = f;
                }
                // found throws ERR_NOT_FOUND when no family has the code. Joining the caller's own
                // family changes only the nickname.
                if (found(joined) != family) {
                    joined.getJSONArray("members").add(me);
                    if (family != null) family.getJSONArray("members").remove(me);
                }
                copy(p, member, "nickName");
                pushFamilyChange(joined);
                return null;
            }
            case "family/removeFamily": {
                Long removed = Long.valueOf(need(p, "memberId"));
                if (!found(family).getJSONArray("members").remove(removed)) throw new Failure(ERR_NOT_FAMILY, "not in the family");
                pushFamilyChange(family);
                pushToMember(removed, 4, obj("module", "family", "params", obj()));
                return null;
            }
            case "baby/getDevice":
                // A scanned family join link is told apart from a watch code by its
                // "download?code=" text and gets an empty object. Any other code must end in a
                // known device id.
                return need(p, "qrCode").contains("download?code=") ? obj() : obj("deviceId", watchOf(p.get("qrCode")));
            case "baby/create": {
                String deviceId = watchOf(need(p, "qrCode"));
                JSONObject baby = babyOfWatch(deviceId);
                if (baby == null) {
                    // Id 0 tells the app that the watch is free and that a child must be added for
                    // it. A watch already bound to a child of the caller's family returns that
                    // child, and one bound elsewhere fails with ERR_WATCH_BOUND.
                    return obj("id", 0, "deviceId", deviceId, "deviceType", watches.get(deviceId).getString("deviceType"));
                }
                if (family == null || !family.getJSONArray("babies").contains(baby.getLong("id"))) throw new Failure(ERR_WATCH_BOUND, "watch already bound");
                return baby;
            }
            case "baby/bind": {
                JSONObject baby = ownBaby(family, p.get("babyId"));
                if (!empty(baby.getString("deviceId"))) throw new Failure(ERR_BABY_BOUND, "child already has a watch");
                bindWatch(baby, watchOf(need(p, "qrCode")));
                pushFamilyChange(family);
                return baby;
            }
            case "baby/add": {
                if (family == null) {
                    long id = ++nextId;
                    family = obj("familyInfo", obj("id", id, "name", member.getString("name"), "portraitId", 0), "members", new JSONArray(),
                            "babies", new JSONArray(), "joinCode", Long.toString(random.nextInt(Integer.MAX_VALUE), 36).toUpperCase(Locale.US));
                    family.getJSONArray("members").add(me);
                    families.put(id, family);
                }
                JSONObject baby = obj("id", ++nextId, "timezone", 0);
                copy(p, baby, "name", "gender", "birthday", "phone", "portraitId", "portraitUrl", "height", "weight");
                if (!empty(p.get("deviceId"))) bindWatch(baby, watchOf(p.get("deviceId")));
                babies.put(baby.getLong("id"), baby);
                family.getJSONArray("babies").add(baby.getLong("id"));
                pushFamilyChange(family);
                return obj("babyId", baby.getLong("id"));
            }
            case "baby/info":
                return found(babies.get(Long.valueOf(need(p, "id"))));
            case "baby/update":
                copy(p, ownBaby(family, p.get("id")), "name", "gender", "birthday", "phone", "portraitUrl", "otherPhone");
                pushFamilyChange(family);
                return null;
            case "baby/delete": {
                Long babyId = ownBaby(family, p.get("babyId")).getLong("id");
                family.getJSONArray("babies").remove(babyId);
                babies.remove(babyId);
                for (Object friend : list(babyId, "friends")) list((Long) friend, "friends").remove(babyId);
                pushFamilyChange(family);
                return null;
            }
            case "baby/unBind":
                ownBaby(family, p.get("babyId")).remove("deviceId");
                pushFamilyChange(family);
                return null;
            case "baby/infoByPhone": {
                JSONArray found = new JSONArray();
                for (JSONObject baby : babies.values()) {
                    if (need(p, "phone").equals(baby.getString("phone"))) found.add(baby);
                }
                return found;
            }
            case "baby/confirmFriending": {
                JSONObject request = found(friendRequests.get(need(p, "messageId")));
                Long babyId = request.getLong("baby_id"), friendId = request.getLong("friend_id");
                ownBaby(family, String.valueOf(friendId));
                friendRequests.remove(request.getString("id"));
                if ("1".equals(need(p, "agree")) && babies.containsKey(babyId)) {
                    list(babyId, "friends").add(friendId);
                    list(friendId, "friends").add(babyId);
                    pushDataChange(babyId, "friend");
                    pushDataChange(friendId, "friend");
                }
                return obj("agree", Integer.parseInt(p.get("agree")), "memberId", request.get("user_id"));
            }
            case "system/getEmoticonInfo":
                return obj("version", 0, "emoticons", emoticons);
            case "system/uploadPic":
            case "system/uploadChatPic": {
                String id = String.valueOf(++nextId);
                String text = new String(body, StandardCharsets.ISO_8859_1);
                // Only one upload part is kept: the bytes after the first blank line, which ends
                // the part headers, up to the last CRLF before the closing boundary. Decoding as
                // ISO-8859-1 maps each byte to one char, so the text indexes are valid byte
                // offsets.
                files.put(id, Arrays.copyOfRange(body, text.indexOf("\r\n\r\n") + 4, text.lastIndexOf("\r\n--")));
                return name.endsWith("ChatPic") ? obj("imageId", id) : obj("portraitUrl", baseUrl() + "/files/" + id);
            }
            case "baby/getStoryClassify": {
                JSONArray classes = new JSONArray();
                for (JSONObject story : stories) {
                    JSONObject c = obj("classifyId", story.get("classifyId"), "classifyName", story.get("classifyName"));
                    if (story.getString("categoryId").equals(p.get("categoryId")) && !classes.contains(c)) classes.add(c);
                }
                return classes;
            }
            case "baby/getStory": {
                JSONArray found = new JSONArray();
                for (JSONObject story : stories) {
                    if (story.getString("categoryId").equals(p.get("categoryId")) && story.getString("classifyId").equals(p.get("classifyId"))) found.add(story);
                }
                return found;
            }
            case "baby/getStates": {
                JSONArray states = new JSONArray();
                for (String id : need(p, "babyIds").split(",")) {
                    JSONObject state = state(Long.parseLong(id.trim()));
                    states.add(state);
                }
                return states;
            }
        }
        // everything below concerns one baby of the caller's family
        if (name.equals("baby/updateFence") || name.equals("baby/deleteFence") || name.equals("baby/updateContact") || name.equals("baby/deleteContact")) {
            String list = name.contains("Fence") ? "fences" : "contacts";
            String id = p.containsKey("id") ? p.get("id") : need(p, name.contains("Fence") ? "fenceId" : "contactId");
            for (Object babyId : found(family).getJSONArray("babies")) {
                for (Object o : list((Long) babyId, list)) {
                    JSONObject item = (JSONObject) o;
                    if (id.equals(item.getString("id"))) {
                        if (list.equals("contacts")) watchOnline((Long) babyId);
                        if (name.contains("delete")) {
                            list((Long) babyId, list).remove(item);
                        } else {
                            copy(p, item, "longitude", "latitude", "radius", "status", "fenceName", "start", "end", "mapType", "days", "repeat",
                                    "phone", "portraitId", "nickName", "otherPhone");
                        }
                        if (list.equals("contacts")) pushDataChange((Long) babyId, "contact");
                        return null;
                    }
                }
            }
            throw new Failure(ERR_NOT_FOUND, "not found");
        }
        JSONObject baby = ownBaby(family, p.get("babyId"));
        long babyId = baby.getLongValue("id");
        String setting = name.replaceFirst("baby/(save|get)", "");
        if (SETTINGS.containsKey(setting) && name.startsWith("baby/save")) {
            watchOnline(babyId);
            // an emptied list comes without its parameter
            settings(babyId).put(setting, LISTS.contains(setting) && empty(p.get(SETTINGS.get(setting))) ? "[]" : need(p, SETTINGS.get(setting)));
            String module = setting.replaceAll("s$|Mode|Setting|Target", "").toLowerCase(Locale.US);
            if ("alarm phrase scene spof locate".contains(module)) pushDataChange(babyId, module);
            return null;
        }
        if (SETTINGS.containsKey(setting)) {
            String value = (String) settings(babyId).get(setting);
            if (LISTS.contains(setting)) return value == null ? new JSONArray() : JSON.parseArray(value);
            String param = SETTINGS.get(setting);
            // When nothing has been saved, the locate mode reads "1", every other single value
            // reads "0", and the lists read as empty.
            return obj(param, value != null ? value : param.equals("mode") ? "1" : "0");
        }
        switch (name) {
            case "baby/urgentLocate":
            case "baby/beep": {
                watchOnline(babyId);
                JSONObject loc = state(babyId).getJSONObject("loc");
                if (name.endsWith("beep")) list(babyId, "rings").add(System.currentTimeMillis() / 1000);
                if (name.endsWith("urgentLocate") && loc != null) {
                    // No new fix is taken: the last kept position is pushed again with the current
                    // time. A child with no reported position gets nothing pushed.
                    pushToFamily(babyId, 8, obj("reqType", 2, "babyId", babyId, "locType", loc.get("locType"), "lat", loc.get("lat"),
                            "lon", loc.get("lon"), "stamp", System.currentTimeMillis() / 1000, "mcc", 0));
                }
                return null;
            }
            case "baby/getTrace": {
                JSONArray track = new JSONArray();
                for (Object o : list(babyId, "track")) {
                    String time = ((JSONObject) o).getString("time");
                    if (time.compareTo(need(p, "startDate")) >= 0 && time.compareTo(need(p, "endDate")) <= 0) track.add(o);
                }
                return track;
            }
            case "baby/getFencesOfBaby":
                return list(babyId, "fences");
            case "baby/addFence":
                return obj("fenceId", addItem(babyId, "fences", p, "longitude", "latitude", "radius", "status", "fenceName", "start", "end", "mapType", "days", "repeat"));
            case "baby/getContactsOfBaby":
                return list(babyId, "contacts");
            case "baby/addContact": {
                watchOnline(babyId);
                long contactId = addItem(babyId, "contacts", p, "phone", "portraitId", "nickName", "otherPhone");
                pushDataChange(babyId, "contact");
                return obj("contactId", contactId);
            }
            case "baby/addWifi": {
                watchOnline(babyId);
                // the watch joins a network it sees (a typed one has no bssid) with its password: 1 joined, 2 wrong password, 3 not found
                JSONObject near = null;
                for (Object o : list(babyId, "wifisNear")) {
                    JSONObject w = (JSONObject) o;
                    if (w.getString("ssid").equals(need(p, "ssid")) && (empty(p.get("bssid")) || w.getString("bssid").equals(p.get("bssid")))) near = w;
                }
                // An empty password counts as none, so it matches only an open network, which
                // addWifiNearWatch stored with password null. An ssid nobody added gives 3, and a
                // wrong password gives 2 and leaves the joined list unchanged.
                int authRes = near == null ? 3 : Objects.equals(near.getString("passwd"), empty(p.get("passwd")) ? null : p.get("passwd")) ? 1 : 2;
                String bssid = near == null ? p.get("bssid") : near.getString("bssid");
                if (authRes == 1) {
                    list(babyId, "wifis").removeIf(w -> bssid.equals(((JSONObject) w).getString("bssid")));
                    list(babyId, "wifis").add(obj("ssid", p.get("ssid"), "bssid", bssid, "passwd", p.get("passwd")));
                }
                fromWatch(() -> {
                    pushToFamily(babyId, 18, obj("instruction", "add_cnf", "babyId", String.valueOf(babyId), "ssid", p.get("ssid"), "bssid", bssid, "opRes", 1));
                    pushToFamily(babyId, 18, obj("instruction", "auth_cnf", "babyId", String.valueOf(babyId), "ssid", p.get("ssid"), "bssid", bssid, "authRes", authRes));
                });
                return null;
            }
            case "baby/deleteWifi": {
                watchOnline(babyId);
                boolean removed = list(babyId, "wifis").removeIf(w -> need(p, "bssid").equals(((JSONObject) w).getString("bssid")));
                fromWatch(() -> pushToFamily(babyId, 18, obj("instruction", "del_cnf", "babyId", String.valueOf(babyId), "ssid", p.get("ssid"), "bssid", p.get("bssid"), "opRes", removed ? 1 : 2)));
                return null;
            }
            case "baby/scanWifi": {
                watchOnline(babyId);
                JSONArray seen = new JSONArray();
                for (Object o : list(babyId, "wifisNear")) {
                    JSONObject near = (JSONObject) o;
                    boolean joined = list(babyId, "wifis").stream().anyMatch(w -> near.getString("bssid").equals(((JSONObject) w).getString("bssid")));
                    boolean open = near.getString("passwd") == null;
                    seen.add(obj("ssid", near.get("ssid"), "bssid", near.get("bssid"), "rssi", -60, "passwd_needed", open ? 0 : 1,
                            "auth_mode", open ? "OPEN" : "WPA2-PSK", "is_available", joined ? 1 : 0, "available", 1));
                }
                fromWatch(() -> pushToFamily(babyId, 18, obj("instruction", "scan_cnf", "params", obj("babyId", String.valueOf(babyId), "wifis", seen))));
                return null;
            }
            case "baby/getBabyFlow":
                return obj("flow", settings(babyId).getOrDefault("flow" + need(p, "month"), 0), "month", p.get("month"));
            case "baby/getFunctionState": {
                Map<String, Object> s = settings(babyId);
                return obj("answerCall", "1".equals(s.get("AnswerCallSetting")) ? 1 : 0, "game", "1".equals(s.get("GameSetting")) ? 1 : 0,
                        "sms", "1".equals(s.get("SmsReceiveSetting")) ? 1 : 0, "whiteList", "1".equals(s.get("WhiteListSetting")) ? 1 : 0,
                        "scenes", anyOn(s.get("Scenes")), "spof", anyOn(s.get("Spofs")));
            }
            case "baby/shutdown":
                watchOnline(babyId);
                setOnline(babyId, false);
                return null;
            case "baby/superCall":
                watchOnline(babyId);
                fromWatch(() -> pushToFamily(babyId, 7, obj("babyId", babyId)));
                return null;
            case "baby/recharge":
                watchOnline(babyId);
                settings(babyId).put("Recharge", need(p, "message"));
                return null;
            case "baby/getUpdateInfo": {
                JSONObject watch = watches.get(watchOnline(babyId));
                String latest = firmware.get(watch.getString("deviceType"));
                // With no firmware published for the watch type, version equals the current one,
                // so the app sees no update.
                return obj("swVersion", watch.getString("currentVesion"), "currentVesion", watch.getString("currentVesion"),
                        "version", latest != null ? latest : watch.getString("currentVesion"));
            }
            case "baby/updateWatch": {
                watches.get(watchOnline(babyId)).put("currentVesion", need(p, "updateVersion"));
                fromWatch(() -> {
                    // The update always succeeds. The new version is stored before either notice
                    // goes out, and both notices report 100 percent.
                    pushToFamily(babyId, 17, obj("babyId", babyId, "update_version", p.get("updateVersion"), "update_state", "downloading", "download_percent", 100));
                    pushToFamily(babyId, 17, obj("babyId", babyId, "update_version", p.get("updateVersion"), "update_state", "updated", "download_percent", 100));
                });
                return null;
            }
            case "baby/getSmsOfBaby":
                return list(babyId, "sms");
            case "baby/clearSms":
                list(babyId, "sms").clear();
                return null;
            case "baby/getCallLog":
                return list(babyId, "calls");
            case "baby/getUnfamiliarCallLog":
                return list(babyId, "unfamiliar");
            case "baby/getSteps":
                return list(babyId, "steps");
            case "system/getStepRank":
                return rank(babyId, new ArrayList<>(babies.keySet()));
            case "system/getStepRankOfFriends": {
                List<Long> ids = new ArrayList<>(list(babyId, "friends").toJavaList(Long.class));
                ids.add(babyId);
                return rank(babyId, ids);
            }
            case "system/getHonor": {
                JSONArray honors = new JSONArray();
                // For example, with a target of 5000 and days at or over 5000 taken in date order,
                // the 1st, 5th and 15th such days earn honors 1, 2 and 3, each stamped with that
                // day's date. An unset target, which reads 0, earns none.
                int target = Integer.parseInt(String.valueOf(settings(babyId).getOrDefault("SportTarget", "0")));
                int[] medals = {1, 5, 15, 30, 50, 100, 200};  // goal days each medal needs
                int reached = 0;
                List<Object> days = new ArrayList<>(list(babyId, "steps"));
                days.sort((a, b) -> ((JSONObject) a).getString("date").compareTo(((JSONObject) b).getString("date")));
                for (Object o : days) {
                    JSONObject day = (JSONObject) o;
                    if (target > 0 && day.getIntValue("step") >= target && honors.size() < medals.length && ++reached == medals[honors.size()]) {
                        honors.add(obj("honor", honors.size() + 1, "gainTime", day.getString("date")));
                    }
                }
                return honors;
            }
            case "baby/getFriendsOfBaby": {
                JSONArray friends = new JSONArray();
                for (Object id : list(babyId, "friends")) friends.add(babies.get(id));
                return friends;
            }
            case "baby/requestFriending": {
                long friendId = found(babies.get(Long.valueOf(need(p, "friendId")))).getLongValue("id");
                if (list(babyId, "friends").contains(friendId)) throw new Failure(ERR_ALREADY_FRIEND, "already friends");
                JSONObject request = obj("id", String.valueOf(++nextId), "user_id", me, "baby_id", babyId, "friend_id", friendId, "delivered", new JSONArray());
                friendRequests.put(request.getString("id"), request);
                for (Session session : sessions) {
                    if (inFamilyOf(session.memberId, friendId)) deliverFriendRequest(session, request);
                }
                return null;
            }
            case "baby/removeFriend": {
                Long friendId = Long.valueOf(need(p, "friendId"));
                list(babyId, "friends").remove(friendId);
                list(friendId, "friends").remove((Long) babyId);
                pushDataChange(babyId, "friend");
                pushDataChange(friendId, "friend");
                return null;
            }
            case "baby/pushStory":
                watchOnline(babyId);
                need(p, "id");
                pushToFamily(babyId, 19, obj("op", "received"));
                return null;
        }
        throw new Failure(ERR_PARAM, "unknown request " + name);
    }

    /* ------------------------------ socket ------------------------------ */

    private void accept() {
        while (!socketServer.isClosed()) {
            try {
                Session session = new Session(socketServer.accept());
                Thread reader = new Thread(session, "watch-cloud-session");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private class Session implements Runnable {
        final Socket socket;
        long memberId = -1;
        boolean quiet;

        Session(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] frame = new byte[8];
                    in.readFully(frame);
                    // The first 3 bytes give the length of the whole frame, including this 8-byte
                    // header. A 20-byte frame therefore leaves 12 bytes, of which the first
                    // jsonLength are JSON and the rest are the binary body.
                    byte[] rest = new byte[ByteConverter.bytesToIntRange(frame, 0, 3) - 8];
                    in.readFully(rest);
                    int jsonLength = ByteConverter.bytesToIntRange(frame, 6, 8);
                    JSONObject json = jsonLength == 0 ? new JSONObject() : JSON.parseObject(new String(rest, 0, jsonLength, StandardCharsets.UTF_8));
                    byte[] bin = rest.length > jsonLength ? Arrays.copyOfRange(rest, jsonLength, rest.length) : null;
                    synchronized (WatchCloudServer.this) {
                        onPacket(this, ByteConverter.bytesToIntRange(frame, 4, 6), json, bin);
                    }
                }
            } catch (IOException e) {
                synchronized (WatchCloudServer.this) {
                    sessions.remove(this);
                }
            }
        }

        void send(int type, JSONObject json, byte[] bin) {
            if (quiet) return;
            byte[] text = json == null ? new byte[0] : text(json);
            byte[] frame = new byte[8 + text.length + (bin == null ? 0 : bin.length)];
            System.arraycopy(ByteConverter.intToBytes(frame.length, 3), 0, frame, 0, 3);
            // The version byte is always 1 on frames this server sends.
            frame[3] = 1;
            System.arraycopy(ByteConverter.intToBytes(type, 2), 0, frame, 4, 2);
            System.arraycopy(ByteConverter.intToBytes(text.length, 2), 0, frame, 6, 2);
            System.arraycopy(text, 0, frame, 8, text.length);
            if (bin != null) System.arraycopy(bin, 0, frame, 8 + text.length, bin.length);
            try {
                OutputStream out = socket.getOutputStream();
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                sessions.remove(this);
            }
        }
    }

    private void onPacket(Session session, int type, JSONObject json, byte[] bin) {
        received.merge(type, 1, Integer::sum);
        if (type == 1) {
            // The app logs in with its HTTP token as openId. Status 0 accepts and 1 refuses. A
            // refused session is never added to sessions, so every later packet on it gets only
            // the type 0 error.
            Long member = tokens.get(json.getString("openId"));
            session.send(1, obj("status", member == null ? 1 : 0), null);
            if (member != null) {
                session.memberId = member;
                sessions.add(session);
                for (JSONObject request : friendRequests.values()) {
                    if (inFamilyOf(member, request.getLongValue("friend_id"))) deliverFriendRequest(session, request);
                }
                // what the watches said to the member while no app of the member was there to confirm it
                for (JSONObject chat : chats) {
                    long from = chat.getLongValue("from_uid");
                    if (babies.containsKey(from) && !chatAcks.contains(chat.getString("id"))
                            && (chat.getIntValue("chat_type") == 1 ? inFamilyOf(member, from) : chat.getLongValue("to_uid") == member)) {
                        session.send(5, chat, chatBodies.get(chat.getString("id")));
                    }
                }
            }
            return;
        }
        if (!sessions.contains(session)) {
            session.send(0, obj("error", "not logged in"), null);
            return;
        }
        switch (type) {
            case 3:
                session.send(3, null, null);
                break;
            case 5: {
                chats.add(json);
                if (bin != null) chatBodies.put(json.getString("id"), bin);
                // The ack is sent even when the message reaches no one else. Forwarding goes to
                // the other sessions whose family holds to_uid.
                if (!withholdAcks) session.send(6, obj("id", json.getString("id")), null);
                for (Session other : new ArrayList<>(sessions)) {
                    if (other != session && inFamilyOf(other.memberId, json.getLongValue("to_uid"))) other.send(5, json, bin);
                }
                break;
            }
            case 6:
                chatAcks.add(json.getString("id"));
                break;
            case 13: {
                JSONObject request = friendRequests.get(json.getString("id"));
                if (request != null) request.getJSONArray("delivered").add(session.memberId);
                break;
            }
            case 9: {
                JSONObject data = json.getJSONObject("data");
                long babyId = data.getLongValue("to_id");
                JSONObject baby = babies.get(babyId);
                boolean online = baby != null && !empty(baby.getString("deviceId")) && state(babyId).getIntValue("online") == 1;
                callSignals.put(babyId, json.getString("type"));
                if ("apply".equals(json.getString("type"))) {
                    session.send(9, obj("id", json.getString("id"), "status", online ? 1 : 0), null);
                    if (online) {
                        session.send(10, obj("id", json.getString("id"), "type", "ready", "device", "watch",
                                "data", obj("from_user_id", babyId, "to_id", session.memberId, "from_name", baby.getString("name"), "stamp", System.currentTimeMillis())), null);
                        // the app dials on "ready"; the child picks up the ringing watch a moment later
                        fromWatch(() -> JCCall.farEndAnswer(String.valueOf(babyId)));
                    }
                } else if ("ready".equals(json.getString("type"))) {
                    // the app is ready to take the watch's call: the call service rings it in
                    JCCall.farEndCall(String.valueOf(babyId), String.valueOf(babyId), true);
                } else if ("hungup_endcall".equals(json.getString("type"))) {
                    session.send(12, obj("room_name", json.getString("id"), "cause", 0, "user_id", babyId), null);
                }
                break;
            }
        }
    }

    private void deliverFriendRequest(Session session, JSONObject request) {
        if (!request.getJSONArray("delivered").contains(session.memberId)) {
            session.send(13, obj("id", request.get("id"), "user_id", request.get("user_id"), "baby_id", request.get("baby_id"), "friend_id", request.get("friend_id")), null);
        }
    }

    /** What a watch answers reaches the family a moment after the server has replied to the app, as from a real watch. */
    private void fromWatch(Runnable answer) {
        watchAnswers.schedule(() -> {
            synchronized (this) {
                answer.run();
            }
        }, 200, TimeUnit.MILLISECONDS);
    }

    private void pushToFamily(long babyId, int type, JSONObject json) {
        for (Session session : new ArrayList<>(sessions)) {
            if (inFamilyOf(session.memberId, babyId)) session.send(type, json, null);
        }
    }

    private void pushToMember(long memberId, int type, JSONObject json) {
        for (Session session : new ArrayList<>(sessions)) {
            if (session.memberId == memberId) session.send(type, json, null);
        }
    }

    private void pushFamilyChange(JSONObject family) {
        if (family == null) return;
        for (Object member : family.getJSONArray("members")) {
            pushToMember((Long) member, 4, obj("module", "family", "params", obj()));
        }
    }

    private void pushDataChange(long babyId, String module) {
        pushToFamily(babyId, 4, obj("module", module, "params", obj("babyId", babyId)));
    }

    /* ------------------------------ store ------------------------------ */

    private static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static byte[] text(JSONObject json) {
        return JSON.toJSONString(json, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String need(Map<String, String> p, String key) {
        if (empty(p.get(key))) throw new Failure(ERR_PARAM, "missing " + key);
        return p.get(key);
    }

    private static <T> T found(T o) {
        if (o == null) throw new Failure(ERR_NOT_FOUND, "not found");
        return o;
    }

    private static void copy(Map<String, String> p, JSONObject to, String... keys) {
        for (String key : keys) {
            if (p.containsKey(key)) to.put(key, p.get(key));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private void checkCode(String loginName, String code) {
        if (code == null || !code.equals(verifyCodes.get(loginName))) throw new Failure(ERR_VERIFY_CODE, "wrong verify code");
        verifyCodes.remove(loginName);
    }

    private JSONObject account(String loginName) {
        JSONObject account = accounts.get(loginName);
        if (account == null) throw new Failure(ERR_NO_ACCOUNT, "no such account");
        return account;
    }

    private JSONObject newMember(String name, String phone, String email) {
        JSONObject member = obj("id", ++nextId, "name", name, "nickName", "", "phone", phone, "email", email, "portraitId", 0, "sos", 0);
        members.put(member.getLong("id"), member);
        return member;
    }

    private JSONObject login(long memberId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, memberId);
        // The expire field claims 30 days, 2592000 seconds. Here a token lasts until member/exit
        // or expireSessions(), since nothing counts time.
        return obj("token", token, "memberId", memberId, "openid", "u" + memberId, "expire", 30 * 24 * 3600);
    }

    private JSONObject familyOf(long memberId) {
        for (JSONObject family : families.values()) {
            if (family.getJSONArray("members").contains(memberId)) return family;
        }
        return null;
    }

    private boolean inFamilyOf(long memberId, long babyId) {
        JSONObject family = familyOf(memberId);
        return family != null && family.getJSONArray("babies").contains(babyId);
    }

    private JSONObject familyBean(JSONObject family) {
        JSONArray memberList = new JSONArray();
        for (Object id : family.getJSONArray("members")) memberList.add(members.get(id));
        JSONArray babyList = new JSONArray();
        for (Object id : family.getJSONArray("babies")) babyList.add(babies.get(id));
        return obj("familyInfo", family.get("familyInfo"), "members", memberList, "babies", babyList, "guest", new JSONArray());
    }

    private JSONObject ownBaby(JSONObject family, String babyId) {
        if (empty(babyId)) throw new Failure(ERR_PARAM, "missing babyId");
        JSONObject baby = found(babies.get(Long.valueOf(babyId)));
        if (family == null || !family.getJSONArray("babies").contains(baby.getLong("id"))) throw new Failure(ERR_NOT_FAMILY, "not your child");
        return baby;
    }

    /** The device id at the end of a watch QR code (or a bare serial number), if the maker made that watch. */
    private String watchOf(String qrCode) {
        // The device id is whatever follows the last '=' or '/'. For example, "…?sn=AB12" gives
        // "AB12". A bare "AB12" has neither, so the index is -1 + 1 = 0 and the whole string is
        // used.
        String deviceId = qrCode.substring(Math.max(qrCode.lastIndexOf('='), qrCode.lastIndexOf('/')) + 1);
        if (!watches.containsKey(deviceId)) throw new Failure(ERR_QR_CODE, "not a watch code");
        return deviceId;
    }

    private JSONObject babyOfWatch(String deviceId) {
        for (JSONObject baby : babies.values()) {
            if (deviceId.equals(baby.getString("deviceId"))) return baby;
        }
        return null;
    }

    private void bindWatch(JSONObject baby, String deviceId) {
        if (babyOfWatch(deviceId) != null) throw new Failure(ERR_WATCH_BOUND, "watch already bound");
        baby.put("deviceId", deviceId);
        baby.put("deviceType", watches.get(deviceId).getString("deviceType"));
        state(baby.getLongValue("id")).put("online", 1);
    }

    /** The device id of a bound watch that is on line; otherwise the watch cannot answer. */
    private String watchOnline(long babyId) {
        String deviceId = babies.get(babyId).getString("deviceId");
        // bindWatch marks a newly bound watch online, so commands work at once. setOnline(false)
        // or baby/shutdown makes them fail with ERR_WATCH_OFFLINE until setOnline(true).
        if (empty(deviceId) || state(babyId).getIntValue("online") != 1) throw new Failure(ERR_WATCH_OFFLINE, "the watch did not answer");
        return deviceId;
    }

    private Map<String, Object> settings(long babyId) {
        return perBaby.computeIfAbsent(babyId, k -> new HashMap<>());
    }

    private JSONObject state(long babyId) {
        return (JSONObject) settings(babyId).computeIfAbsent("state", k -> obj("babyId", babyId, "online", 0, "power", 0, "chargeState", ""));
    }

    private JSONArray list(long babyId, String name) {
        return (JSONArray) settings(babyId).computeIfAbsent(name, k -> new JSONArray());
    }

    private long addItem(long babyId, String list, Map<String, String> p, String... keys) {
        JSONObject item = obj("id", ++nextId, "isEdit", 1);
        copy(p, item, keys);
        list(babyId, list).add(item);
        return item.getLongValue("id");
    }

    private static int anyOn(Object json) {
        if (json != null) {
            for (Object o : JSON.parseArray((String) json)) {
                if (((JSONObject) o).getIntValue("state") == 1) return 1;
            }
        }
        return 0;
    }

    private JSONObject rank(long babyId, List<Long> ids) {
        List<JSONObject> tops = new ArrayList<>();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        for (Long id : ids) {
            int step = 0;
            for (Object o : list(id, "steps")) {
                if (today.equals(((JSONObject) o).getString("date"))) step = ((JSONObject) o).getIntValue("step");
            }
            JSONObject baby = babies.get(id);
            tops.add(obj("babyId", id, "name", baby.getString("name"), "portraitUrl", baby.getString("portraitUrl"), "step", step));
        }
        // Children are ranked by today's steps, highest first, and List.sort is stable, so ties
        // keep the input order. The owner keeps its true rank even when it falls outside the ten
        // tops returned.
        tops.sort((a, b) -> b.getIntValue("step") - a.getIntValue("step"));
        JSONObject owner = null;
        for (int i = 0; i < tops.size(); i++) {
            tops.get(i).put("rank", i + 1);
            if (tops.get(i).getLongValue("babyId") == babyId) owner = tops.get(i);
        }
        return obj("owner", owner, "tops", tops.subList(0, Math.min(10, tops.size())));
    }

    private JSONObject searchPlaces(String name) {
        JSONArray found = new JSONArray();
        List<JSONObject> all = new ArrayList<>(places);
        for (Map<String, Object> s : perBaby.values()) {
            for (Object o : (JSONArray) s.getOrDefault("fences", new JSONArray())) {
                JSONObject fence = (JSONObject) o;
                all.add(obj("name", fence.getString("fenceName"), "toponymName", fence.getString("fenceName"), "lat", fence.getDouble("latitude"), "lng", fence.getDouble("longitude")));
            }
        }
        for (JSONObject place : all) {
            // Results come only from addPlace and from fence names already saved, matched as a
            // case-insensitive substring. A null name finds nothing.
            if (name != null && place.getString("name") != null && place.getString("name").toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) found.add(place);
        }
        return obj("totalResultsCount", found.size(), "geonames", found);
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
