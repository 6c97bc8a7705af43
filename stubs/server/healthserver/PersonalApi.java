// Part of the replacement backend: the orders tab and the personal centre (orders, paying, membership, my adviser, credits, my circle, settings, account changes).
package healthserver;

import static healthserver.Reply.CODE_EXPIRED;
import static healthserver.Reply.NO_USER;
import static healthserver.Reply.PHONE_REGISTERED;
import static healthserver.Reply.fail;
import static healthserver.Reply.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PersonalApi {

    static final int YEAR_PRICE = 365;
    /** A membership reaches at most this many whole years ahead. */
    static final int MAX_YEARS = 3;
    /** Where the app downloads its new build (Contract.sGET_DOWN_NEW_APK). */
    static final String APK_PATH = "/upload/Edition/Fml/SXHealth.apk";
    /** What each kind of credit gain is for (User/InsertCredit ctype). */
    static final String[] CREDIT_TYPES = {"健康币奖励", "健康币奖励", "分享文章", "运动达标", "健康币奖励", "健康币奖励", "完善资料"};

    private final State state;

    PersonalApi(State state) {
        this.state = state;
        JsonObject edition = edition(0, 1);
        if (edition != null) {
            state.uploads.put(APK_PATH, new State.Upload("application/vnd.android.package-archive", build(edition)));
        }
    }

    void register(ApiServer api) {
        api.on("order/MyOrder", this::myOrder);
        api.on("order/GetOrdercenterDetail", this::orderDetail);
        api.on("Order/CancelOrder", this::cancelOrder);
        api.on("Order/SureOrder", r -> ok(move(state.order(r.param("orderno")), Order.PAID, Order.TO_SERVE, Order.TO_COMMENT)));
        api.on("order/DelOrder", this::delOrder);
        api.on("order/MemUpgrade", this::memUpgrade);
        api.on("HealthMaster/GetMsrAllListbyIn", this::advisers);
        api.on("HealthMaster/UserChangeMsr", this::changeAdviser);
        api.on("HealthMaster/MyFollow", this::followedAdvisers);
        api.on("UserCenter/GainCreditLogs", r -> creditLogs(r, true));
        api.on("UserCenter/SpendCreditLogs", r -> creditLogs(r, false));
        api.on("jpush/GetEditonInfo", this::editionInfo);
        api.on("user/addfeedback", this::addFeedback);
        api.on("user/ChangePhone", this::changePhone);
        api.on("user/GetUserTPList", this::tpList);
        api.on("user/BindTPUser", this::bindTp);
    }

    // ---- orders ----

    /** uid, type, status (0 all, 1 cancelled, 2 to pay, 3 to serve, 4 to comment): the user's orders of that kind and the counts of the last three tabs. */
    Reply myOrder(Request r) {
        int uid = r.intParam("uid", 0);
        int type = r.intParam("type", 0);
        int tab = r.intParam("status", 0);
        JsonArray list = new JsonArray();
        int[] counts = new int[5];
        for (int i = state.orders.size() - 1; i >= 0; i--) {
            Order o = state.orders.get(i);
            if (o.uid != uid || o.ordertype != type || o.deleted) {
                continue;
            }
            counts[tab(o)]++;
            if (tab == 0 || tab == tab(o)) {
                list.add(ApiServer.GSON.toJsonTree(o));
            }
        }
        JsonObject data = new JsonObject();
        data.add("orderlist", list);
        data.addProperty("nopay", counts[2]);
        data.addProperty("noservice", counts[3]);
        data.addProperty("nocomment", counts[4]);
        return ok(data);
    }

    /** The tab an order shows under besides "all": 1 cancelled, 2 to pay, 3 to serve, 4 to comment, 0 none. */
    static int tab(Order o) {
        switch (o.status) {
            case Order.CANCELLED:
                return 1;
            case Order.TO_COMMENT:
                return 4;
            case Order.TO_SERVE:
                return o.paystatus == Order.UNPAID ? 2 : 3;
            default:
                return 0;
        }
    }

    /** orderno: the order. */
    Reply orderDetail(Request r) {
        Order o = state.order(r.param("orderno"));
        return o == null || o.deleted ? fail(0) : ok(o);
    }

    /** orderno, type: 0 cancels an order waiting for its service (a hiring ends), 1 confirms the service, 3 lets an unpaid order expire; data 1 when it changed, else 0. */
    Reply cancelOrder(Request r) {
        Order o = state.order(r.param("orderno"));
        switch (r.intParam("type", -1)) {
            case 0:
                int moved = move(o, -1, Order.TO_SERVE, Order.CANCELLED);
                if (moved == 1 && o.paystatus == Order.HIRING) {
                    o.paystatus = Order.HIRE_ENDED;
                }
                return ok(moved);
            case 1:
                return ok(move(o, Order.PAID, Order.TO_SERVE, Order.TO_COMMENT));
            case 3:
                int expired = move(o, Order.UNPAID, Order.TO_SERVE, Order.EXPIRED);
                if (expired == 1 && o.score > 0) {
                    // the credits the order used come back
                    state.spendCredits(o.uid, -o.score, o.orderno);
                }
                return ok(expired);
            default:
                return ok(0);
        }
    }

    /** Moves the order from one status to another when it is in it and paid or unpaid as given (-1 either): 1 when moved, else 0. */
    private static int move(Order o, int paystatus, int from, int to) {
        if (o == null || o.deleted || o.status != from || (paystatus >= 0 && o.paystatus != paystatus)) {
            return 0;
        }
        o.status = to;
        return 1;
    }

    /** orderno, ut: hides the user's order, unless it is paid and still waiting for its service. */
    Reply delOrder(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        Order o = state.order(r.param("orderno"));
        if (o == null || o.uid != user.id || o.deleted || (o.paystatus == Order.PAID && o.status == Order.TO_SERVE)) {
            return fail(0);
        }
        o.deleted = true;
        return ok(1);
    }

    /** ut, UserId, YearCount, OrderType (1 open, 7 renew): a membership order at 365 a year; refused past three whole years ahead. */
    Reply memUpgrade(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null || user.id != r.intParam("UserId", 0)) {
            return Reply.expired();
        }
        int years = r.intParam("YearCount", 0);
        LocalDate end = memberEnd(user);
        int left = end == null || !end.isAfter(LocalDate.now()) ? 0 : Period.between(LocalDate.now(), end).getYears();
        if (years < 1 || left + years > MAX_YEARS) {
            return fail(0);
        }
        boolean renew = r.intParam("OrderType", 1) == 7;
        Order o = state.addOrder(user.id, renew ? 7 : 1, renew ? "会员续费" : "开通会员", YEAR_PRICE * years);
        o.yearcount = years;
        o.content = years + "年会员";
        o.healthyid = user.healthid;
        return ok(o.orderno);
    }

    /** The day the user's membership ends, or null for one who never was a member. */
    public static LocalDate memberEnd(User user) {
        return user.svrenddate.isEmpty() ? null : LocalDate.parse(user.svrenddate.split("T")[0]);
    }

    // ---- my adviser ----

    /** pageindex, ut: the advisers a member may choose from. */
    Reply advisers(Request r) {
        if (state.userByToken(r.param("ut")) == null) {
            return Reply.expired();
        }
        List<JsonElement> all = new ArrayList<>();
        state.catalogue("advisers").forEach(all::add);
        return ok(AdviserApi.page(all, r.intParam("pageindex", 1)));
    }

    /** uid, mid, ut: data true when the member now has that adviser. */
    Reply changeAdviser(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null || user.id != r.intParam("uid", 0)) {
            return Reply.expired();
        }
        if (user.usertype == 0 || state.find("advisers", "id", r.param("mid")) == null) {
            return ok(false);
        }
        user.healthid = r.intParam("mid", 0);
        return ok(true);
    }

    /** uid, ut: the advisers the user follows, as the adviser list sends them. */
    Reply followedAdvisers(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null || user.id != r.intParam("uid", 0)) {
            return Reply.expired();
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : new AdviserApi(state).advisers("advisers", 0)) {
            if (state.adviserFollows.contains(user.id + ">" + e.getAsJsonObject().get("id").getAsInt())) {
                list.add(e);
            }
        }
        return ok(list);
    }

    // ---- health money ----

    /** uid, pageindex, ut: the user's credit gains (typename, value, createtime) or spendings (orderno, value, createtime), newest first. */
    Reply creditLogs(Request r, boolean gains) {
        User user = state.userByToken(r.param("ut"));
        if (user == null || user.id != r.intParam("uid", 0)) {
            return Reply.expired();
        }
        List<JsonElement> all = new ArrayList<>();
        List<State.Credit> credits = state.credits(user.id);
        for (int i = credits.size() - 1; i >= 0; i--) {
            State.Credit c = credits.get(i);
            if ((c.value > 0) == gains) {
                JsonObject item = new JsonObject();
                if (gains) {
                    item.addProperty("typename", c.ctype >= 0 && c.ctype < CREDIT_TYPES.length ? CREDIT_TYPES[c.ctype] : CREDIT_TYPES[0]);
                } else {
                    item.addProperty("orderno", c.orderno);
                }
                item.addProperty("value", Math.abs(c.value));
                item.addProperty("createtime", c.time.replace('T', ' '));
                all.add(item);
            }
        }
        return ok(AdviserApi.page(all, r.intParam("pageindex", 1)));
    }

    // ---- my circle ----

    /** "刚刚", "5分钟前", "3小时前", or the date for anything older than a day. */
    static String interval(String time) {
        long minutes = Duration.between(LocalDateTime.parse(time, State.TIME), LocalDateTime.now()).toMinutes();
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        return minutes < 24 * 60 ? minutes / 60 + "小时前" : time.substring(0, 10);
    }

    // ---- settings ----

    /** source, etype: the newest build of the app for that platform. */
    Reply editionInfo(Request r) {
        JsonObject edition = edition(r.intParam("source", 0), r.intParam("etype", 1));
        return edition == null ? fail(0) : ok(edition);
    }

    private JsonObject edition(int source, int etype) {
        JsonObject newest = null;
        for (JsonElement e : state.catalogue("editions")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("source").getAsInt() == source && o.get("etype").getAsInt() == etype
                    && (newest == null || o.get("versioncode").getAsInt() > newest.get("versioncode").getAsInt())) {
                newest = o;
            }
        }
        return newest;
    }

    /** The published build: an archive that names its version (no real build stands behind the catalogue's entry). */
    private static byte[] build(JsonObject edition) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(edition.get("versionname").getAsString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** uid, des, contact: keeps the user's feedback. */
    Reply addFeedback(Request r) {
        if (state.user(r.intParam("uid", 0)) == null) {
            return fail(NO_USER);
        }
        if (r.param("des").isEmpty()) {
            return fail(0);
        }
        state.feedback.add(new String[]{r.param("uid"), r.param("des"), r.param("contact")});
        return ok(1);
    }

    // ---- account ----

    /** uid, phone: moves the user to a new phone confirmed with a change-phone code (CheckVerifyCode codetype 4); data "1". */
    Reply changePhone(Request r) {
        User user = state.user(r.intParam("uid", 0));
        String phone = r.param("phone");
        if (user == null) {
            return fail(NO_USER);
        }
        if (state.userByPhone(phone) != null) {
            return fail(PHONE_REGISTERED);
        }
        if (!AccountApi.takeCheckedCode(state, phone, AccountApi.CHANGE_PHONE)) {
            return fail(CODE_EXPIRED);
        }
        user.memmobile = phone;
        return ok("1");
    }

    /** uid: the bound third-party id for "1" QQ, "2" WeChat and "3" Sina, "0" when none. */
    Reply tpList(Request r) {
        User user = state.user(r.intParam("uid", 0));
        if (user == null) {
            return fail(NO_USER);
        }
        JsonObject data = new JsonObject();
        for (String type : new String[]{"1", "2", "3"}) {
            data.addProperty(type, user.thirdParty.getOrDefault(type, "0"));
        }
        return ok(data);
    }

    /** uid, tpid, tptype: unbinds the account when it is the one bound, else binds it; data 1 done, 2 bound to another user, 0 refused. */
    Reply bindTp(Request r) {
        User user = state.user(r.intParam("uid", 0));
        String type = r.param("tptype");
        String tpid = r.param("tpid");
        if (user == null || tpid.isEmpty() || tpid.equals("0")) {
            return ok(0);
        }
        if (tpid.equals(user.thirdParty.get(type))) {
            user.thirdParty.remove(type);
            return ok(1);
        }
        for (User u : state.users.values()) {
            if (tpid.equals(u.thirdParty.get(type))) {
                return ok(2);
            }
        }
        user.thirdParty.put(type, tpid);
        return ok(1);
    }
}
