// Stand-in for the apps' back end (api.school-portal.example for V1, www.school-service.example for V2, under
// /driver/webservice/) and for Google's Directions API (maps.googleapis.com): both are servers out of reach here.
// One HTTPS server on port 443 of the address the hosts file gives the hosts (stubs/hosts: 127.0.0.1) with the build's self-signed key store.
// Parents, students, app versions and restricted languages come from stubs/backend/data.json; sessions, devices'
// FCM tokens (data's "fcmTokens") and requested home locations are kept in memory.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    /** Process-wide key: Robolectric may load this class once per sandbox, the server runs once. */
    private static final String RESET_HOOK = "backend.BackendServer.reset";
    private static final String DATA_HOOK = "backend.BackendServer.data";
    private static final String DOWN = "backend.BackendServer.down";
    private static final String DATA_FILE = "stubs/backend/data.json";
    private static final String PREFIX = "/driver/webservice/";
    /** Road speed the Directions stand-in drives at, in metres per second (40 km/h). */
    private static final double ROAD_SPEED = 40 / 3.6;

    private JSONObject data;
    /** Auth token -> session. */
    private final Map<String, Session> sessions = new HashMap<>();

    private static final class Session {
        final JSONObject user;
        final String deviceId;

        Session(JSONObject user, String deviceId) {
            this.user = user;
            this.deviceId = deviceId;
        }
    }

    private static final class Status extends RuntimeException {
        final int code;

        Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Starts the server once per process; later calls do nothing. */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().containsKey(RESET_HOOK)) {
                return;
            }
            try {
                BackendServer backend = new BackendServer();
                backend.load();
                HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("www.school-service.example"), 443), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                server.createContext("/", backend::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread thread = new Thread(r, "backend");
                    thread.setDaemon(true);
                    return thread;
                }));
                server.start();
                System.getProperties().put(RESET_HOOK, (Runnable) backend::load);
                System.getProperties().put(DATA_HOOK, (Supplier<JSONObject>) () -> backend.data);
            } catch (Exception e) {
                throw new IllegalStateException("back end did not start", e);
            }
        }
    }

    /** Reloads the data file and forgets all sessions, FCM tokens and requested locations. */
    public static void reset() {
        start();
        setDown(false);
        ((Runnable) System.getProperties().get(RESET_HOOK)).run();
    }

    /** For tests: the live data the server answers from (the data file as loaded, plus "fcmTokens": device id -> its last FCM token); changes hold until reset(). */
    @SuppressWarnings("unchecked")
    public static JSONObject data() {
        start();
        return ((Supplier<JSONObject>) System.getProperties().get(DATA_HOOK)).get();
    }

    /** For tests: while down, every request is dropped unanswered, so the apps see a network error. */
    public static void setDown(boolean down) {
        System.setProperty(DOWN, String.valueOf(down));
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private synchronized void load() {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
            data.put("fcmTokens", new JSONObject());
            sessions.clear();
            JSONArray users = data.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (user.has("v1AuthToken")) {
                    sessions.put(user.getString("v1AuthToken"), new Session(user, null));
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE, e);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        if (Boolean.getBoolean(DOWN)) {
            exchange.close();
            return;
        }
        int code = 200;
        Object reply;
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/maps/api/directions/json")) {
                reply = directions(query(exchange.getRequestURI().getRawQuery()));
            } else if (path.startsWith(PREFIX)) {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject body = text.isBlank() ? new JSONObject() : new JSONObject(text);
                reply = service(path.substring(PREFIX.length()), exchange.getRequestHeaders().getFirst("Authorization"), body);
            } else {
                throw new Status(404, "no such service");
            }
        } catch (Status status) {
            code = status.code;
            reply = new JSONObject(Map.of("message", status.getMessage()));
        } catch (JSONException | RuntimeException e) {
            code = 400;
            reply = new JSONObject(Map.of("message", "bad request: " + e));
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private JSONObject service(String name, String authorization, JSONObject body) throws JSONException {
        switch (name) {
            case "app/metadata/getApplicationDomainsV2":
                return new JSONObject().putOpt("appInfo", data.getJSONObject("apps").optJSONObject(body.optString("appId")));
            case "app/user/login":
                if (body.isNull("userName") || body.isNull("password")) {
                    throw new Status(400, "userName and password are required");
                }
                JSONObject user = findUser(body.getString("userName"), body.getString("password"));
                return user == null ? refused() : loginObject(newSession(user, body));
            case "app/user/migrateUser":
                if (!body.isNull("authToken")) {
                    Session old = sessions.get(body.getString("authToken"));
                    return old == null ? refused() : loginObject(newSession(old.user, body));
                }
                // with a session and no old token (V2's FCM refresh): record the device's new token
                String token = bearer(authorization);
                recordFcmToken(body);
                return loginObject(token);
            case "app/user/updateDeviceFCMToken":
                bearer(authorization);
                recordFcmToken(body);
                return acknowledgement(true);
            case "app/user/removeUser":
                return removeUser(bearer(authorization), body);
            case "app/user/checkUpgrade":
                bearer(authorization);
                return checkUpgrade(body);
            case "driver/parentTrack/getMetadata":
                JSONObject parent = sessions.get(bearer(authorization)).user;
                return new JSONObject()
                        .put("parentCustomLocationEnabled", parent.getBoolean("parentCustomLocationEnabled"))
                        .put("parentLocationInfo", parent.getJSONObject("parentLocationInfo"));
            case "driver/parentTrack/updateParentLocation":
                JSONObject location = sessions.get(bearer(authorization)).user.getJSONObject("parentLocationInfo");
                for (String key : new String[]{"requestedLatitude", "requestedLongitude", "requestedDescription"}) {
                    location.put(key, body.isNull(key) ? JSONObject.NULL : body.get(key));
                }
                return acknowledgement(true);
            case "app/metadata/getRestrictedSystemLanguages":
                bearer(authorization);
                return new JSONObject().put("restrictedSystemLanguages", data.getJSONArray("restrictedSystemLanguages"));
            default:
                throw new Status(404, "no such service");
        }
    }

    /** The session token of an {@code Authorization: Bearer} header; 401 when unknown. */
    private String bearer(String authorization) {
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        if (token == null || !sessions.containsKey(token)) {
            throw new Status(401, "unknown session");
        }
        return token;
    }

    private JSONObject findUser(String userName, String password) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("userName").equals(userName) && user.getString("password").equals(password)) {
                return user;
            }
        }
        return null;
    }

    private String newSession(JSONObject user, JSONObject body) throws JSONException {
        String token = UUID.randomUUID().toString();
        sessions.put(token, new Session(user, body.isNull("deviceId") ? null : body.optString("deviceId")));
        recordFcmToken(body);
        return token;
    }

    private void recordFcmToken(JSONObject body) throws JSONException {
        if (!body.isNull("deviceId") && !body.isNull("fcmToken")) {
            data.getJSONObject("fcmTokens").put(body.optString("deviceId"), body.optString("fcmToken"));
        }
    }

    /** The login object: the user's profile with its students, the session token and the acknowledgement. */
    private JSONObject loginObject(String token) throws JSONException {
        JSONObject profile = sessions.get(token).user.getJSONObject("profile");
        return new JSONObject(profile.toString())
                .put("authToken", token)
                .put("loggedIn", true)
                .put("acknowledgement", acknowledgement(true));
    }

    private static JSONObject refused() throws JSONException {
        return new JSONObject().put("acknowledgement", acknowledgement(false)).put("loggedIn", false);
    }

    private static JSONObject acknowledgement(boolean value) throws JSONException {
        return new JSONObject().put("acknowledgement", value);
    }

    /** Ends the sessions the listed users hold on the posting device, and the posting session. */
    private JSONObject removeUser(String token, JSONObject body) throws JSONException {
        JSONArray ids = body.optJSONArray("userIdsList");
        String deviceId = body.isNull("deviceId") ? null : body.optString("deviceId");
        Iterator<Map.Entry<String, Session>> entries = sessions.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Session> entry = entries.next();
            Session session = entry.getValue();
            if (!entry.getKey().equals(token) && (deviceId == null || !deviceId.equals(session.deviceId))) {
                continue;
            }
            JSONObject userId = session.user.getJSONObject("profile").getJSONObject("userId");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject id = ids.getJSONObject(i);
                if (id.optInt("id1") == userId.getInt("id1") && id.optInt("id2") == userId.getInt("id2")
                        && id.optInt("sessionId") == userId.getInt("sessionId")) {
                    entries.remove();
                    break;
                }
            }
        }
        return acknowledgement(true);
    }

    private JSONObject checkUpgrade(JSONObject body) throws JSONException {
        JSONObject app = data.getJSONObject("apps").optJSONObject(body.optString("appId"));
        if (app == null) {
            throw new Status(400, "unknown appId");
        }
        int version = body.optInt("appVersion");
        boolean force = version < app.getInt("forceUpdateVersion");
        boolean recommend = version < app.getInt("appVersion");
        return new JSONObject()
                .put("forceUpgrade", force)
                .put("recommendUpgrade", recommend)
                .putOpt("upgradeMessage", force ? app.get("forceUpdateMessage")
                        : recommend ? app.get("recommendedUpdateMessage") : null);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> parameters = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    parameters.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return parameters;
    }

    /** One route, one leg: great-circle distance, duration at ROAD_SPEED, the two points as the polyline. */
    private static JSONObject directions(Map<String, String> parameters) throws JSONException {
        // Only origin and destination are read; key, mode, waypoints and alternatives are ignored,
        // whereas the Directions API refuses a request without a valid key (REQUEST_DENIED) and
        // honours the others.
        double[] from = point(parameters.get("origin"));
        double[] to = point(parameters.get("destination"));
        if (from == null || to == null) {
            // Only "lat,lng" pairs are understood here, so an address or place name gives
            // INVALID_REQUEST, whereas the Directions API geocodes it.
            return new JSONObject().put("status", "INVALID_REQUEST").put("routes", new JSONArray());
        }
        double dLat = Math.toRadians(to[0] - from[0]);
        double dLng = Math.toRadians(to[1] - from[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLng / 2), 2);
        // The distance is the great-circle arc on a 6371 km sphere, not the road distance the
        // Directions API reports; 0.1° of latitude, for example, gives 11119 m.
        long metres = Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
        // The duration assumes a steady 40 km/h, so 11119 m gives 1001 s, where the real service
        // uses road speeds and traffic.
        long seconds = Math.round(metres / ROAD_SPEED);
        // The polyline holds just the two end points, a straight line, where the real one follows
        // the roads.
        StringBuilder polyline = new StringBuilder();
        long lat = 0, lng = 0;
        for (double[] p : new double[][]{from, to}) {
            long pLat = Math.round(p[0] * 1e5), pLng = Math.round(p[1] * 1e5);
            encode(polyline, pLat - lat);
            encode(polyline, pLng - lng);
            lat = pLat;
            lng = pLng;
        }
        // The duration text always ends in "mins", so one minute reads "1 mins", where the
        // Directions API writes "1 min".
        JSONObject leg = new JSONObject()
                .put("distance", new JSONObject().put("value", metres)
                        .put("text", metres < 1000 ? metres + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000.0)))
                .put("duration", new JSONObject().put("value", seconds)
                        .put("text", Math.max(1, Math.round(seconds / 60.0)) + " mins"));
        JSONObject route = new JSONObject()
                .put("legs", new JSONArray().put(leg))
                .put("overview_polyline", new JSONObject().put("points", polyline.toString()));
        return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(route));
    }

    private static double[] point(String text) {
        try {
            String[] parts = text.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Google's encoded polyline algorithm, one signed value. */
    private static void encode(StringBuilder out, long value) {
        long rest = value < 0 ? ~(value << 1) : value << 1;
        while (rest >= 0x20) {
            out.append((char) ((0x20 | (rest & 0x1f)) + 63));
            rest >>= 5;
        }
        out.append((char) (rest + 63));
    }
}
