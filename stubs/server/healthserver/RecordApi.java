// Part of the replacement backend: the health record (record pages, health boxes and their devices, readings, exam reports).
package healthserver;

import static healthserver.Reply.NO_USER;
import static healthserver.Reply.fail;
import static healthserver.Reply.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

public class RecordApi {

    /** The box binding's answer code the app reads as done. */
    static final int BOX_BOUND = 2106;
    /** A scanned code that is no box or device of the catalogue. */
    static final int NO_SUCH_BOX = 2101;
    /** The user already belongs to another box, or the device is bound already. */
    static final int ALREADY_BOUND = 2102;
    /** The user is no member (or not the manager) of that box, or the device is not in it. */
    static final int NOT_IN_BOX = 2103;
    /** The device unbinding's answer: the app reads status 1 with this error as done. */
    static final int DEVICE_UNBOUND = 2016;
    static final int BAD_REPORT = 2001;
    static final int PAGE_SIZE = 10;

    private static final String[] KINDS = {"", "血糖", "血压", "体重"};

    private final State state;

    RecordApi(State state) {
        this.state = state;
    }

    void register(ApiServer api) {
        api.on("UMobile/GetHasValue", this::hasValue);
        api.on("Umobile/UMobileData", this::recordPage);
        api.on("UMobile/BPreassure", this::pressurePage);
        api.on("UMobile/GetBodyIndex", this::bodyIndex);
        api.on("UBox/GetUboxInfoByUserId", this::boxInfo);
        api.on("UBox/BindBoxByUserId", this::bindBox);
        api.on("BoxInstrumentBind/BindBoxByInstrumentId", this::bindDevice);
        api.on("UBox/UseDevice", this::useDevice);
        api.on("UBox/UnbindBoxHardware", this::unbindDevice);
        api.on("UMobile/GetUserBoxInfo", this::memberInfo);
        api.on("UMobile/UserUnBindBox", this::leaveBox);
        api.on("Assessment/AddExamReport", this::addExamReport);
        api.on("Assessment/GetExamReport", this::examReports);
    }

    /** uid: data "1" while the user has no box, else "0". */
    Reply hasValue(Request r) {
        return ok(state.boxOf(r.intParam("uid", 0)) == null ? "1" : "0");
    }

    /** uid, source: the record page shown in the app's web view. */
    Reply recordPage(Request r) {
        User user = state.user(r.intParam("uid", 0));
        if (user == null) {
            return page("健康档案", "<p>没有这个用户</p>");
        }
        State.Box box = state.boxOf(user.id);
        StringBuilder body = new StringBuilder();
        body.append("<p>姓名：").append(html(name(user))).append("</p>");
        body.append("<p>性别：").append(user.memsex == 1 ? "男" : user.memsex == 0 ? "女" : "").append("</p>");
        body.append("<p>年龄：").append(user.memage).append("</p>");
        body.append("<p>身高：").append(user.height).append("厘米</p>");
        body.append("<p>体重：").append(html(user.weight)).append("公斤</p>");
        body.append("<p>健康盒子：").append(box == null ? "未绑定" : box.boxid).append("</p><ul>");
        for (int type = 1; type <= 3; type++) {
            State.Reading reading = state.latestReading(user.id, type);
            if (reading != null) {
                body.append("<li>").append(KINDS[type]).append(' ').append(html(reading.value)).append(' ')
                        .append(reading.time.replace('T', ' ')).append("</li>");
            }
        }
        return page("健康档案", body.append("</ul>").toString());
    }

    /** uid, type: the blood pressure page, the user's readings newest first. */
    Reply pressurePage(Request r) {
        int uid = r.intParam("uid", 0);
        StringBuilder body = new StringBuilder("<ul>");
        List<State.Reading> readings = new ArrayList<>(state.readings);
        for (int i = readings.size() - 1; i >= 0; i--) {
            State.Reading reading = readings.get(i);
            if (reading.uid == uid && reading.type == 2) {
                body.append("<li>").append(html(reading.value)).append(" 毫米汞柱 ")
                        .append(reading.time.replace('T', ' ')).append("</li>");
            }
        }
        return page("血压", body.length() == 4 ? "<p>还没有血压记录</p>" : body.append("</ul>").toString());
    }

    /** uid, type 3, ut: the latest weight (a reading, else the profile's), its BMI and the band. */
    Reply bodyIndex(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        if (user.id != r.intParam("uid", 0) || r.intParam("type", 3) != 3) {
            return fail(NO_USER);
        }
        State.Reading reading = state.latestReading(user.id, 3);
        double weight = parse(reading != null ? reading.value : user.weight);
        double metres = user.height / 100.0;
        double bmi = metres > 0 ? weight / (metres * metres) : 0;
        String[] band = bmi < 18.5 ? new String[]{"偏瘦", "#5ab4e6"} : bmi < 24 ? new String[]{"正常", "#53cac3"}
                : bmi < 28 ? new String[]{"超重", "#ffb400"} : bmi < 30 ? new String[]{"肥胖", "#ff8400"}
                : bmi < 40 ? new String[]{"重度肥胖", "#e6644b"} : new String[]{"极重度肥胖", "#c83c3c"};
        JsonObject data = new JsonObject();
        data.addProperty("weight", reading != null ? reading.value : user.weight);
        data.addProperty("status", band[0]);
        data.addProperty("colour", band[1]);
        data.addProperty("bmivalue", Math.round(bmi * 10) / 10.0);
        return ok(data);
    }

    /** userid, ut: data.ishasbox, data.boxid, the box's members and devices (empty lists without a box). */
    Reply boxInfo(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        State.Box box = state.boxOf(r.intParam("userid", 0));
        JsonArray members = new JsonArray();
        JsonArray devices = new JsonArray();
        if (box != null) {
            for (State.BoxMember m : box.members) {
                JsonObject o = person(m.uid);
                o.addProperty("boxid", box.boxid);
                o.addProperty("bindrole", m == box.members.get(0) ? "0" : "1");
                members.add(o);
            }
            for (State.BoxDevice d : box.devices) {
                JsonObject o = person(d.uid);
                o.addProperty("hardwaretype", d.hardwaretype);
                o.addProperty("hardwareid", d.hardwareid);
                devices.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("ishasbox", box != null);
        data.addProperty("boxid", box == null ? "" : box.boxid);
        data.add("userinfolist", members);
        data.add("hardwareinfolist", devices);
        return ok(data);
    }

    /** tyUserId, Boxinfo (the scanned code) and the profile: joins the box; "code" 2106 when bound. */
    Reply bindBox(Request r) {
        User user = state.user(r.intParam("tyUserId", 0));
        if (user == null) {
            return fail(NO_USER).with("code", NO_USER);
        }
        String boxid = r.param("Boxinfo");
        if (state.find("boxes", "boxid", boxid) == null) {
            return fail(NO_SUCH_BOX).with("code", NO_SUCH_BOX);
        }
        State.Box own = state.boxOf(user.id);
        if (own != null && !own.boxid.equals(boxid)) {
            return fail(ALREADY_BOUND).with("code", ALREADY_BOUND);
        }
        if (own == null) {
            state.boxes.computeIfAbsent(boxid, State.Box::new).members.add(new State.BoxMember(user.id, State.now()));
        }
        return ok(boxid).with("code", BOX_BOUND);
    }

    /** boxid, instrumentid (the scanned code), type, uid, ut: binds a device to the member's box for the member. */
    Reply bindDevice(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        State.Box box = state.boxOf(user.id);
        JsonObject device = state.find("boxdevices", "hardwareid", r.param("instrumentid"));
        if (device == null || !device.get("hardwaretype").getAsString().equals(r.param("type"))) {
            return fail(NO_SUCH_BOX);
        }
        if (box == null || !box.boxid.equals(r.param("boxid"))) {
            return fail(NOT_IN_BOX);
        }
        for (State.Box b : state.boxes.values()) {
            for (State.BoxDevice d : b.devices) {
                if (d.hardwareid.equals(r.param("instrumentid")) || b == box && d.hardwaretype.equals(r.param("type"))) {
                    return fail(ALREADY_BOUND);
                }
            }
        }
        box.devices.add(new State.BoxDevice(r.param("instrumentid"), r.param("type"), user.id));
        return ok(true);
    }

    /** boxid, deviceId, uid, ut: the member takes the device over. */
    Reply useDevice(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        State.BoxDevice device = device(state.boxOf(user.id), r.param("boxid"), r.param("deviceId"));
        if (device == null || user.id != r.intParam("uid", 0)) {
            return fail(NOT_IN_BOX);
        }
        device.uid = user.id;
        return ok(true);
    }

    /** boxId, hardwareId, userId, DeviceType, ut: the box's manager unbinds a device (status 1, error 2016). */
    Reply unbindDevice(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        State.Box box = state.boxOf(user.id);
        State.BoxDevice device = device(box, r.param("boxId"), r.param("hardwareId"));
        if (device == null || box.members.get(0).uid != user.id || user.id != r.intParam("userId", 0)) {
            return fail(NOT_IN_BOX);
        }
        box.devices.remove(device);
        return fail(DEVICE_UNBOUND);
    }

    /** uid, ut: when the member joined the box and the member's latest readings. */
    Reply memberInfo(Request r) {
        if (state.userByToken(r.param("ut")) == null) {
            return Reply.expired();
        }
        int uid = r.intParam("uid", 0);
        State.Box box = state.boxOf(uid);
        if (box == null) {
            return fail(NOT_IN_BOX);
        }
        JsonObject data = new JsonObject();
        for (State.BoxMember m : box.members) {
            if (m.uid == uid) {
                data.addProperty("bindtime", m.bindtime.replace('T', ' '));
            }
        }
        String[] keys = {"", "bloodsugar", "bloodpressure", "weight"};
        for (int type = 1; type <= 3; type++) {
            State.Reading reading = state.latestReading(uid, type);
            data.addProperty(keys[type], reading == null ? "" : reading.value);
        }
        return ok(data);
    }

    /** uid, boxid, ut: the member leaves the box; the devices they used go to the manager, an empty box frees its devices. */
    Reply leaveBox(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        State.Box box = state.boxOf(user.id);
        if (box == null || user.id != r.intParam("uid", 0) || !box.boxid.equals(r.param("boxid"))) {
            return fail(NOT_IN_BOX);
        }
        box.members.removeIf(m -> m.uid == user.id);
        if (box.members.isEmpty()) {
            state.boxes.remove(box.boxid);
            return ok("ok");
        }
        for (State.BoxDevice d : box.devices) {
            if (d.uid == user.id) {
                d.uid = box.members.get(0).uid;
            }
        }
        return ok("ok");
    }

    /** Multipart UT, UserId, TitleName, CauseNote, PhysicalTime (y-M-d) and the pictures: data is the new report's id. */
    Reply addExamReport(Request r) {
        User user = state.userByToken(r.param("UT"));
        if (user == null) {
            return Reply.expired();
        }
        if (r.param("TitleName").isEmpty() || r.files.isEmpty()) {
            return fail(BAD_REPORT);
        }
        String createtime;
        try {
            createtime = LocalDate.parse(r.param("PhysicalTime"), DateTimeFormatter.ofPattern("y-M-d")).atStartOfDay().format(State.TIME);
        } catch (DateTimeParseException e) {
            createtime = State.now();
        }
        List<String> images = new ArrayList<>();
        for (Request.Part file : r.files) {
            images.add(state.store("report", file.filename, file.contentType, file.bytes));
        }
        int id = state.examReports.size() + 1;
        state.examReports.add(new State.ExamReport(id, user.id, r.param("TitleName"), r.param("CauseNote"), createtime, images));
        return ok(id);
    }

    /** uid, pageIndex, ut: the user's reports, newest first, ten a page. */
    Reply examReports(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        List<State.ExamReport> reports = state.examReports(r.intParam("uid", 0));
        JsonArray data = new JsonArray();
        int from = (Math.max(r.intParam("pageIndex", 1), 1) - 1) * PAGE_SIZE;
        for (int i = reports.size() - 1 - from; i >= 0 && data.size() < PAGE_SIZE; i--) {
            State.ExamReport report = reports.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", report.id);
            o.addProperty("titlename", report.title);
            o.addProperty("causenote", report.content);
            o.addProperty("createtime", report.createtime);
            JsonArray images = new JsonArray();
            for (String url : report.images) {
                JsonObject image = new JsonObject();
                image.addProperty("oriimg", url);
                image.addProperty("thumbimg", url);
                images.add(image);
            }
            o.add("imagepath", images);
            data.add(o);
        }
        return ok(data);
    }

    // ---- helpers ----

    /** The device of the box with that id, when the box is the given one. */
    private static State.BoxDevice device(State.Box box, String boxid, String hardwareid) {
        if (box == null || !box.boxid.equals(boxid)) {
            return null;
        }
        for (State.BoxDevice d : box.devices) {
            if (d.hardwareid.equals(hardwareid)) {
                return d;
            }
        }
        return null;
    }

    /** userid, username and headimg of a member. */
    private JsonObject person(int uid) {
        User user = state.user(uid);
        JsonObject o = new JsonObject();
        o.addProperty("userid", String.valueOf(uid));
        o.addProperty("username", user == null ? "" : name(user));
        o.addProperty("headimg", user == null ? "" : user.headimgurl);
        return o;
    }

    private static String name(User user) {
        return user.memname.isEmpty() ? user.nickname : user.memname;
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Reply page(String title, String body) {
        return Reply.raw("text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
