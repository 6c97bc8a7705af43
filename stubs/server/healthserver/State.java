// Part of the replacement backend: everything it holds in memory, seeded from catalogue.json.
package healthserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {

    public static final String IMG_HOST = "http://imgtest.healthadviser.example";
    /** The server's time stamps, as the app parses them (TimeTools.getLongByService). */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000;
    static final long CODE_INTERVAL_MS = 60 * 1000;

    /** An SMS code as the real server would text it. */
    public static class SmsCode {
        public final String code;
        public final long sentAt;
        /** Set once the code was confirmed by CheckVerifyCode / CheckTPVerifyCode. */
        public boolean checked;

        SmsCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }

        boolean expired(long now) {
            return now - sentAt > CODE_LIFETIME_MS;
        }
    }

    public static class Upload {
        public final String contentType;
        public final byte[] bytes;

        Upload(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One credit ("health money") gain. */
    public static class Credit {
        public final int uid;
        public final int ctype;
        public final int value;
        public final String time;

        Credit(int uid, int ctype, int value, String time) {
            this.uid = uid;
            this.ctype = ctype;
            this.value = value;
            this.time = time;
        }
    }

    final SecureRandom random = new SecureRandom();
    final JsonObject catalogue;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    /** Key: phone + "/" + type. */
    final Map<String, SmsCode> codes = new HashMap<>();
    /** Key: the path of the URL, "/upload/...". */
    final Map<String, Upload> uploads = new HashMap<>();
    final List<Credit> credits = new ArrayList<>();
    /** Images of each user's circle posts, newest first (shown on the user's detail page). */
    final Map<Integer, List<String>> circleImages = new HashMap<>();
    int nextUserId = 10001;
    int nextUpload = 1;

    State(JsonObject catalogue) {
        this.catalogue = catalogue;
    }

    /** Reads the catalogue from the system property "healthserver.catalogue" (default stubs/server/catalogue.json). */
    static State load() throws IOException {
        String path = System.getProperty("healthserver.catalogue", "stubs/server/catalogue.json");
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return new State(JsonParser.parseString(text).getAsJsonObject());
    }

    // ---- read access (tests assert what the backend holds) ----

    public synchronized User user(int id) {
        return users.get(id);
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.memmobile.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** The user the token belongs to, or null. */
    public synchronized User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** The last code texted to the phone for that type (1 register, 2 reset, 3 bind, 4 change phone), or null. */
    public synchronized String smsCode(String phone, int type) {
        SmsCode c = codes.get(phone + "/" + type);
        return c == null ? null : c.code;
    }

    /** A stored upload by its URL or path, or null. */
    public synchronized Upload upload(String urlOrPath) {
        String path = urlOrPath.startsWith(IMG_HOST) ? urlOrPath.substring(IMG_HOST.length()) : urlOrPath;
        return uploads.get(path);
    }

    public synchronized List<Credit> credits(int uid) {
        List<Credit> list = new ArrayList<>();
        for (Credit c : credits) {
            if (c.uid == uid) {
                list.add(c);
            }
        }
        return list;
    }

    /** A list of the catalogue ("advisers", "experts", ...); empty when absent. */
    public synchronized JsonArray catalogue(String name) {
        JsonArray a = catalogue.getAsJsonArray(name);
        return a == null ? new JsonArray() : a;
    }

    /** The catalogue entry of that list whose key has the value, or null. */
    public synchronized JsonObject find(String list, String key, String value) {
        for (JsonElement e : catalogue(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    // ---- changes ----

    User addUser(String phone, String password, int source) {
        User u = new User();
        u.id = nextUserId++;
        u.memmobile = phone;
        u.password = password;
        u.source = source;
        u.nickname = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        u.registrationtime = now();
        u.easemobid = "sxus" + u.id;
        u.qrcode = randomHex(16);
        users.put(u.id, u);
        return u;
    }

    String newToken(User u) {
        String token = randomHex(32);
        tokens.put(token, u.id);
        return token;
    }

    /** Stores the bytes and returns the URL they are served at. */
    String store(String folder, String filename, String contentType, byte[] bytes) {
        String name = filename == null ? "" : filename;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot).toLowerCase() : ".jpg";
        if (contentType == null || !contentType.startsWith("image/")) {
            String head = new String(bytes, 0, Math.min(4, bytes.length), StandardCharsets.ISO_8859_1);
            contentType = head.startsWith("\u0089PNG") ? "image/png" : head.startsWith("GIF") ? "image/gif" : "image/jpeg";
        }
        String path = "/upload/" + folder + "/" + (nextUpload++) + ext;
        uploads.put(path, new Upload(contentType, bytes));
        return IMG_HOST + path;
    }

    /** The user as the app reads it, with the easemob id of the chosen adviser. */
    JsonObject userJson(User u) {
        JsonObject adviser = find("advisers", "id", String.valueOf(u.healthid));
        u.healtheasemobid = adviser == null ? "" : adviser.get("easemobid").getAsString();
        return ApiServer.GSON.toJsonTree(u).getAsJsonObject();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    String randomHex(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    // ---- health promotion: orders, addresses and eating records (PromotionApi) ----

    /**
     * Orders, as JSON with the keys the order screens read: orderno, uid, ordertype, typename, actualprice,
     * paystatus (1 unpaid, 0 paid), status (0 open, 3 cancelled), createtime, servicedate ...
     */
    final List<JsonObject> orders = new ArrayList<>();
    /** Saved addresses: id, uid, username, contact, region, area (the whole address), isdefault (1 or 0). */
    final List<JsonObject> addresses = new ArrayList<>();
    /** Eating records: id, uid, diettypeid, note, createtime, images [{oripic}]. */
    final List<JsonObject> eatingRecords = new ArrayList<>();
    /** Ids of addresses and eating records. */
    int nextId = 1;

    public synchronized JsonObject order(String orderno) {
        for (JsonObject o : orders) {
            if (o.get("orderno").getAsString().equals(orderno)) {
                return o;
            }
        }
        return null;
    }

    public synchronized List<JsonObject> orders(int uid) {
        return ofUser(orders, uid);
    }

    public synchronized List<JsonObject> addresses(int uid) {
        return ofUser(addresses, uid);
    }

    public synchronized List<JsonObject> eatingRecords(int uid) {
        return ofUser(eatingRecords, uid);
    }

    static List<JsonObject> ofUser(List<JsonObject> all, int uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all) {
            if (o.get("uid").getAsInt() == uid) {
                list.add(o);
            }
        }
        return list;
    }
}
