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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

    /** One change of a user's credits ("health money"): a gain, or a spending with a negative value. */
    public static class Credit {
        public final int uid;
        public final int ctype;
        public final int value;
        public final String time;
        /** The order a spending (a negative value) paid for. */
        public String orderno = "";

        Credit(int uid, int ctype, int value, String time) {
            this.uid = uid;
            this.ctype = ctype;
            this.value = value;
            this.time = time;
        }
    }

    /** A push to one user; read once the message centre marked it (jpush/UpdateByUser). */
    public static class Notice {
        public int pid;
        public int uid;
        public String type;
        public String title;
        public String alert;
        public String orderno;
        public String date;
        public boolean read;
    }

    /** A rating with a comment: kind "HealthMaster" (hmid an adviser) or "Merchant" (hmid of a service order). */
    public static class Comment {
        public final String kind;
        public final int userid;
        public final String hmid;
        public final String orderno;
        public final String comment;
        /** 0 to 10: twice the stars. */
        public final int starlevel;
        public final String time;

        Comment(String kind, int userid, String hmid, String orderno, String comment, int starlevel, String time) {
            this.kind = kind;
            this.userid = userid;
            this.hmid = hmid;
            this.orderno = orderno;
            this.comment = comment;
            this.starlevel = starlevel;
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
    /** One user's steps on one day and the target they counted against. */
    public static class DaySteps {
        public int step;
        public int goalstep;
    }

    final List<Comment> comments = new ArrayList<>();
    /** Images of each user's circle posts, newest first (shown on the user's detail page). */
    final Map<Integer, List<String>> circleImages = new HashMap<>();
    /** Each user's steps by day ("yyyy-MM-dd"), from the step uploads. */
    final Map<Integer, Map<String, DaySteps>> steps = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    /** "uid>hmid": a user following an adviser. */
    final Set<String> adviserFollows = new HashSet<>();
    /** Pushes the app lists in its message centre (jpush/GetByUser). */
    final List<Notice> notices = new ArrayList<>();
    public final Circles circles = new Circles(this);
    int nextUserId = 10001;
    int nextOrder = 1;
    /** Feedback as sent: uid, text, contact. */
    final List<String[]> feedback = new ArrayList<>();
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

    /** The user's steps on the day ("yyyy-MM-dd"), or null when nothing was uploaded for it. */
    public synchronized DaySteps steps(int uid, String day) {
        Map<String, DaySteps> days = steps.get(uid);
        return days == null ? null : days.get(day);
    }

    /** The comments of that kind on hmid, oldest first. */
    public synchronized List<Comment> comments(String kind, String hmid) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.kind.equals(kind) && c.hmid.equals(hmid)) {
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

    /** The order with that number, or null. */
    public synchronized Order order(String orderno) {
        for (Order o : orders) {
            if (o.orderno.equals(orderno)) {
                return o;
            }
        }
        return null;
    }

    /** The user's orders, deleted ones too, oldest first. */
    public synchronized List<Order> orders(int uid) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.uid == uid) {
                list.add(o);
            }
        }
        return list;
    }

    public synchronized boolean followsAdviser(int uid, int hmid) {
        return adviserFollows.contains(uid + ">" + hmid);
    }

    /** The user's pushes, oldest first. */
    public synchronized List<Notice> notices(int uid) {
        List<Notice> list = new ArrayList<>();
        for (Notice n : notices) {
            if (n.uid == uid) {
                list.add(n);
            }
        }
        return list;
    }

    /** Feedback the user sent, each as {text, contact}. */
    public synchronized List<String[]> feedback(int uid) {
        List<String[]> list = new ArrayList<>();
        for (String[] f : feedback) {
            if (f[0].equals(String.valueOf(uid))) {
                list.add(new String[]{f[1], f[2]});
            }
        }
        return list;
    }

    // ---- changes ----

    /** A new unpaid order, as the screens that sell something create it. */
    public synchronized Order addOrder(int uid, int ordertype, String typename, double price) {
        Order o = new Order();
        o.orderno = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", nextOrder++);
        o.uid = uid;
        o.ordertype = ordertype;
        o.typename = typename;
        o.actualprice = price;
        o.createtime = now();
        o.startdate = o.createtime;
        orders.add(o);
        return o;
    }

    /** Takes credits off the user for an order (the order screens use credits as part payment). */
    public synchronized void spendCredits(int uid, int value, String orderno) {
        User user = users.get(uid);
        user.currentcredit -= value;
        Credit c = new Credit(uid, 0, -value, now());
        c.orderno = orderno;
        credits.add(c);
    }

    public synchronized void followAdviser(int uid, int hmid) {
        adviserFollows.add(uid + ">" + hmid);
    }

    /** Sends the user a push, as the real server does through JPush. */
    public synchronized Notice notify(int uid, String type, String title, String alert, String orderno) {
        Notice n = new Notice();
        n.pid = notices.size() + 1;
        n.uid = uid;
        n.type = type;
        n.title = title;
        n.alert = alert;
        n.orderno = orderno;
        n.date = now();
        notices.add(n);
        return n;
    }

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
        if (contentType == null || !(contentType.startsWith("image/") || contentType.startsWith("video/"))) {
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

    public static String now() {
        return LocalDateTime.now().format(TIME);
    }

    String randomHex(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    // ---- health education (EduApi) ----

    /** A member's comment on a course. */
    public static class CourseComment {
        public final int uid;
        public final String comment;
        public final String time;

        CourseComment(int uid, String comment, String time) {
            this.uid = uid;
            this.comment = comment;
            this.time = time;
        }
    }

    // ---- health assessment and health record ----

    /** A submitted assessment and the report made from it. */
    public static class Assessment {
        public final int uid;
        public final int sextype;
        /** The answers as sent: "1:...,2:...,...". */
        public final String answers;
        public final String time;
        public final String pdfurl;

        Assessment(int uid, int sextype, String answers, String time, String pdfurl) {
            this.uid = uid;
            this.sextype = sextype;
            this.answers = answers;
            this.time = time;
            this.pdfurl = pdfurl;
        }
    }

    /** Saved questionnaire pages of each user, by page index; null for a page not saved. */
    final Map<Integer, String[]> stages = new HashMap<>();
    final List<Assessment> assessments = new ArrayList<>();

    /** A health box: its members in binding order (the first one manages it) and its devices. */
    public static class Box {
        public final String boxid;
        public final List<BoxMember> members = new ArrayList<>();
        public final List<BoxDevice> devices = new ArrayList<>();

        Box(String boxid) {
            this.boxid = boxid;
        }
    }

    public static class BoxMember {
        public final int uid;
        public final String bindtime;

        BoxMember(int uid, String bindtime) {
            this.uid = uid;
            this.bindtime = bindtime;
        }
    }

    /** A device bound to a box; uid is the member using it. */
    public static class BoxDevice {
        public final String hardwareid;
        public final String hardwaretype;
        public int uid;

        BoxDevice(String hardwareid, String hardwaretype, int uid) {
            this.hardwareid = hardwareid;
            this.hardwaretype = hardwaretype;
            this.uid = uid;
        }
    }

    /** A measurement a box device reported: type 1 blood sugar, 2 blood pressure, 3 weight. */
    public static class Reading {
        public final int uid;
        public final int type;
        public final String value;
        public final String time;

        Reading(int uid, int type, String value, String time) {
            this.uid = uid;
            this.type = type;
            this.value = value;
            this.time = time;
        }
    }

    /** Comments of each course by its id, oldest first. */
    final Map<Integer, List<CourseComment>> courseComments = new HashMap<>();
    /** The paid courses each member bought: member id to course ids. */
    final Map<Integer, Set<Integer>> boughtCourses = new HashMap<>();
    /** Views of each course counted here, on top of its catalogue viewcount. */
    final Map<Integer, Integer> courseViews = new HashMap<>();

    public synchronized List<CourseComment> courseComments(int courseId) {
        List<CourseComment> list = courseComments.get(courseId);
        return list == null ? new ArrayList<CourseComment>() : new ArrayList<>(list);
    }

    public synchronized boolean bought(int uid, int courseId) {
        Set<Integer> bought = boughtCourses.get(uid);
        return bought != null && bought.contains(courseId);
    }

    /** An exam report a user uploaded. */
    public static class ExamReport {
        public final int id;
        public final int uid;
        public final String title;
        public final String content;
        public final String createtime;
        public final List<String> images;

        ExamReport(int id, int uid, String title, String content, String createtime, List<String> images) {
            this.id = id;
            this.uid = uid;
            this.title = title;
            this.content = content;
            this.createtime = createtime;
            this.images = images;
        }
    }

    /** Boxes that have members, by box id. */
    final Map<String, Box> boxes = new LinkedHashMap<>();
    final List<Reading> readings = new ArrayList<>();
    final List<ExamReport> examReports = new ArrayList<>();

    /** The box the user belongs to, or null. */
    public synchronized Box boxOf(int uid) {
        for (Box box : boxes.values()) {
            for (BoxMember m : box.members) {
                if (m.uid == uid) {
                    return box;
                }
            }
        }
        return null;
    }

    /** What a box device does when the user measures: the reading is kept for the user. */
    public synchronized void addReading(int uid, int type, String value) {
        readings.add(new Reading(uid, type, value, now()));
    }

    /** The user's latest reading of that type, or null. */
    public synchronized Reading latestReading(int uid, int type) {
        Reading latest = null;
        for (Reading r : readings) {
            if (r.uid == uid && r.type == type) {
                latest = r;
            }
        }
        return latest;
    }

    public synchronized List<ExamReport> examReports(int uid) {
        List<ExamReport> list = new ArrayList<>();
        for (ExamReport r : examReports) {
            if (r.uid == uid) {
                list.add(r);
            }
        }
        return list;
    }

    /** The saved answers of a questionnaire page, or null. */
    public synchronized String stage(int uid, int page) {
        String[] pages = stages.get(uid);
        return pages == null ? null : pages[page];
    }

    /** The user's submitted assessments, oldest first. */
    public synchronized List<Assessment> assessments(int uid) {
        List<Assessment> list = new ArrayList<>();
        for (Assessment a : assessments) {
            if (a.uid == uid) {
                list.add(a);
            }
        }
        return list;
    }

    // ---- health promotion: addresses and eating records (PromotionApi; its orders are Orders) ----

    /** Saved addresses: id, uid, username, contact, region, area (the whole address), isdefault (1 or 0). */
    final List<JsonObject> addresses = new ArrayList<>();
    /** Eating records: id, uid, diettypeid, note, createtime, images [{oripic}]. */
    final List<JsonObject> eatingRecords = new ArrayList<>();
    /** Ids of addresses and eating records. */
    int nextId = 1;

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
