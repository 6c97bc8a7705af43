// Part of the replacement backend: advisers, experts and health managers, their comments and follows, the orders the home tab sells, pushes and news.
package healthserver;

import static healthserver.Reply.NO_USER;
import static healthserver.Reply.fail;
import static healthserver.Reply.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class AdviserApi {

    static final int PAGE_SIZE = 10;
    /** The price of a personal health plan (yuan). */
    static final int PLAN_PRICE = 580;
    /** Credits worth one yuan off an order. */
    static final int CREDITS_PER_YUAN = 1000;

    private final State state;

    AdviserApi(State state) {
        this.state = state;
    }

    void register(ApiServer api) {
        api.on("healthmaster/gethmlist", r -> ok(page(advisers("advisers", 0), r.intParam("pageindex", 1))));
        api.on("HealthMaster/EngageList", r -> ok(page(advisers("managers", r.intParam("uid", 0)), r.intParam("pageindex", 1))));
        api.on("HealthMaster/GetHMServiceDetail", this::serviceDetail);
        api.on("HealthMaster/Gethmcomment", this::comments);
        api.on("HealthMaster/FollowHM", this::follow);
        api.on("HealthMaster/GetYJList", this::bookings);
        api.on("HealthMaster/GetYJDetail", this::booking);
        api.on("Easemob/Contacts", this::contacts);
        api.on("Order/HealthAdviser", this::adviserOrder);
        api.on("Order/CreateYJ", this::bookingOrder);
        api.on("Order/EngageHealthy", this::engageOrder);
        api.on("Order/HealthyPlan", this::planOrder);
        api.on("order/AddPayLog", this::addPayLog);
        api.on("Assessment/ReportAnalysis", this::plans);
        api.on("jpush/GetByUser", this::pushes);
        api.on("jpush/UpdateByUser", this::readPushes);
        api.on("news/GetList", this::news);
    }

    // ---- advisers ----

    /** An adviser of "advisers" or "managers" by id, or null. */
    JsonObject adviser(String id) {
        JsonObject o = state.find("advisers", "id", id);
        return o != null ? o : state.find("managers", "id", id);
    }

    /** The list's advisers with their praise rate and consultations; with a user, isengage 1 for those the user hired. */
    List<JsonElement> advisers(String list, int uid) {
        List<JsonElement> all = new ArrayList<>();
        for (JsonElement e : state.catalogue(list)) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            int id = item.get("id").getAsInt();
            item.addProperty("starleveltotal", praiseRate(id));
            item.addProperty("totalno", orderCount(id, 0));
            if (uid != 0) {
                item.addProperty("isengage", hired(uid, id) ? 1 : 2);
            }
            all.add(item);
        }
        return all;
    }

    /** hmid, uid: the adviser's service page; isfollow 0 while the user follows the adviser, else 1. */
    Reply serviceDetail(Request r) {
        JsonObject adviser = adviser(r.param("hmid"));
        if (adviser == null) {
            return fail(0);
        }
        JsonObject data = adviser.deepCopy();
        JsonObject service = state.find("adviserservice", "hmid", r.param("hmid"));
        for (String key : new String[]{"abouthm", "servicecontent", "servicenotice", "advicelevel"}) {
            data.addProperty(key, service == null ? "" : service.get(key).getAsString());
        }
        data.addProperty("adviceno", orderCount(adviser.get("id").getAsInt(), 0));
        data.addProperty("isfollow", state.adviserFollows.contains(r.intParam("uid", 0) + ">" + r.param("hmid")) ? 0 : 1);
        return ok(data);
    }

    /** The comments of the adviser (or expert) with that id, from the catalogue. */
    List<JsonObject> commentsOf(int hmid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.catalogue("hmcomments")) {
            if (e.getAsJsonObject().get("hmid").getAsInt() == hmid) {
                list.add(e.getAsJsonObject());
            }
        }
        // members' comments, newest first; the app sends 0-10 stars and lists 0 very, 1 fairly, 2 not satisfied
        List<State.Comment> mine = state.comments("HealthMaster", String.valueOf(hmid));
        for (int i = mine.size() - 1; i >= 0; i--) {
            State.Comment c = mine.get(i);
            User u = state.user(c.userid);
            JsonObject item = new JsonObject();
            item.addProperty("nickname", u.nickname.isEmpty() ? u.memname : u.nickname);
            item.addProperty("headimgurl", u.headimgurl);
            item.addProperty("usertype", u.usertype);
            item.addProperty("comment", c.comment);
            item.addProperty("starlevel", c.starlevel >= 8 ? 0 : c.starlevel >= 5 ? 1 : 2);
            item.addProperty("createtime", c.time);
            list.add(item);
        }
        return list;
    }

    /** Percent of the comments that are "very satisfied" (starlevel 0). */
    int praiseRate(int hmid) {
        List<JsonObject> all = commentsOf(hmid);
        int very = 0;
        for (JsonObject c : all) {
            very += c.get("starlevel").getAsInt() == 0 ? 1 : 0;
        }
        return all.isEmpty() ? 0 : very * 100 / all.size();
    }

    /** Hmid, Pageindex, Sfytpe (0 all, 1 very satisfied, 2 satisfied, 3 not satisfied): a page of comments and the counts of each kind. */
    Reply comments(Request r) {
        int hmid = r.intParam("Hmid", 0);
        int kind = r.intParam("Sfytpe", 0);
        int[] counts = new int[3];
        List<JsonElement> shown = new ArrayList<>();
        for (JsonObject c : commentsOf(hmid)) {
            int level = c.get("starlevel").getAsInt();
            counts[level]++;
            if (kind == 0 || level == kind - 1) {
                shown.add(c);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("starleveltotal", praiseRate(hmid));
        data.addProperty("allsf", counts[0] + counts[1] + counts[2]);
        data.addProperty("verysf", counts[0]);
        data.addProperty("basicsf", counts[1]);
        data.addProperty("badsf", counts[2]);
        data.add("commentlist", page(shown, r.intParam("Pageindex", 1)));
        return ok(data);
    }

    /** userid, hmid: follows the adviser, or stops following one already followed. */
    Reply follow(Request r) {
        User user = state.user(r.intParam("userid", 0));
        if (user == null || adviser(r.param("hmid")) == null) {
            return fail(NO_USER);
        }
        String key = user.id + ">" + r.param("hmid");
        if (!state.adviserFollows.remove(key)) {
            state.followAdviser(user.id, r.intParam("hmid", 0));
        }
        return ok(state.adviserFollows.contains(key) ? 1 : 0);
    }

    /** HealthyId, HmEasemobId: the chat contact of the adviser; 1 when the id and chat id belong together. */
    Reply contacts(Request r) {
        JsonObject adviser = adviser(r.param("HealthyId"));
        if (adviser == null || !adviser.get("easemobid").getAsString().equals(r.param("HmEasemobId"))) {
            return fail(0);
        }
        return ok(1);
    }

    // ---- experts ----

    /** A booking of "yuejian" with its expert's name, level and praise rate. */
    JsonObject bookingItem(JsonObject booking) {
        JsonObject expert = state.find("experts", "id", booking.get("expertid").getAsString());
        JsonObject item = booking.deepCopy();
        item.remove("datelist");
        item.addProperty("healthname", expert.get("expertname").getAsString());
        item.addProperty("healthlevel", expert.get("expertlevel").getAsString());
        item.addProperty("specialty", expert.get("specialty").getAsString());
        item.addProperty("starleveltotal", praiseRate(booking.get("expertid").getAsInt()));
        item.addProperty("totalno", orderCount(booking.get("id").getAsInt(), 9));
        return item;
    }

    /** pageindex: the expert bookings open to members. */
    Reply bookings(Request r) {
        List<JsonElement> all = new ArrayList<>();
        for (JsonElement e : state.catalogue("yuejian")) {
            all.add(bookingItem(e.getAsJsonObject()));
        }
        return ok(page(all, r.intParam("pageindex", 1)));
    }

    /** id, uid: a booking with its time slots; status 0 taken, 1 free. */
    Reply booking(Request r) {
        JsonObject booking = state.find("yuejian", "id", r.param("id"));
        if (booking == null) {
            return fail(0);
        }
        JsonObject data = bookingItem(booking);
        data.addProperty("healthyname", data.get("healthname").getAsString());
        data.addProperty("adviceno", data.get("totalno").getAsInt());
        JsonArray slots = new JsonArray();
        for (JsonElement e : booking.getAsJsonArray("datelist")) {
            JsonObject slot = e.getAsJsonObject().deepCopy();
            slot.addProperty("status", slotTaken(slot.get("id").getAsInt()) ? 0 : 1);
            slots.add(slot);
        }
        data.add("datelist", slots);
        return ok(data);
    }

    /** The booking that holds the time slot, or null. */
    JsonObject bookingOfSlot(int yjid) {
        for (JsonElement e : state.catalogue("yuejian")) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("datelist")) {
                if (s.getAsJsonObject().get("id").getAsInt() == yjid) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A slot is taken by an expert order for it that is not cancelled or expired. */
    boolean slotTaken(int yjid) {
        for (Order o : state.orders) {
            if (o.ordertype == 9 && o.yjid == yjid && live(o)) {
                return true;
            }
        }
        return false;
    }

    // ---- orders ----

    static boolean live(Order o) {
        return !o.deleted && o.status != Order.CANCELLED && o.status != Order.EXPIRED;
    }

    /** Live orders of that kind (0 any of the adviser kinds) for the adviser, expert booking or manager. */
    int orderCount(int id, int ordertype) {
        int n = 0;
        for (Order o : state.orders) {
            boolean kind = ordertype == 0 ? o.ordertype == 5 || o.ordertype == 8 : o.ordertype == ordertype;
            if (kind && live(o) && (ordertype == 9 ? o.yjid != 0 && bookingOfSlot(o.yjid).get("id").getAsInt() == id : o.healthyid == id)) {
                n++;
            }
        }
        return n;
    }

    boolean hired(int uid, int hmid) {
        for (Order o : state.orders) {
            if (o.uid == uid && o.ordertype == 5 && o.healthyid == hmid && (o.paystatus == Order.PAID || o.paystatus == Order.HIRING) && live(o)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An unpaid order at the catalogue price less DiscountPrice yuan, paid for by score credits
     * (1000 a yuan); null when the user has not that many credits. Pushes the user the notice.
     */
    Order order(User user, int ordertype, String typename, int price, Request r, String push) {
        int discount = Math.max(0, r.intParam("DiscountPrice", 0));
        int score = discount * CREDITS_PER_YUAN;
        if (discount > price || score > user.currentcredit) {
            return null;
        }
        Order o = state.addOrder(user.id, ordertype, typename, price - discount);
        o.score = score;
        o.paymode = r.intParam("PayMode", 0);
        if (score > 0) {
            state.spendCredits(user.id, score, o.orderno);
        }
        state.notify(user.id, push, typename, "您的" + typename + "订单已提交，请尽快支付", o.orderno);
        return o;
    }

    /** memid, HealthyId, DiscountPrice, ut: a consultation with an adviser at the adviser's price. */
    Reply adviserOrder(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        JsonObject adviser = state.find("advisers", "id", r.param("HealthyId"));
        if (adviser == null) {
            return fail(0);
        }
        Order o = order(user, 8, "私人健康顾问", adviser.get("adviceprice").getAsInt(), r, "HealthVisitor");
        if (o == null) {
            return fail(0);
        }
        o.healthyid = adviser.get("id").getAsInt();
        o.healthyname = adviser.get("healthname").getAsString();
        o.easemobid = adviser.get("easemobid").getAsString();
        return ok(o.orderno);
    }

    /** yjid, memid, DiscountPrice, ut: books the time slot at the booking's price; refused when the slot is taken. */
    Reply bookingOrder(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        int yjid = r.intParam("yjid", 0);
        JsonObject booking = bookingOfSlot(yjid);
        if (booking == null || slotTaken(yjid)) {
            return fail(0);
        }
        Order o = order(user, 9, "约见专家", booking.get("price").getAsInt(), r, "YJModule");
        if (o == null) {
            return fail(0);
        }
        JsonObject expert = state.find("experts", "id", booking.get("expertid").getAsString());
        o.yjid = yjid;
        o.healthyid = expert.get("id").getAsInt();
        o.healthyname = expert.get("expertname").getAsString();
        o.title = booking.get("title").getAsString();
        return ok(o.orderno);
    }

    /** MemId, HealthyId: hires a health manager at the manager's price. */
    Reply engageOrder(Request r) {
        User user = state.user(r.intParam("MemId", 0));
        JsonObject manager = state.find("managers", "id", r.param("HealthyId"));
        if (user == null || manager == null) {
            return fail(0);
        }
        Order o = order(user, 5, "聘请健康管理师", manager.get("adviceprice").getAsInt(), r, "EngageHealthy");
        if (o == null) {
            return fail(0);
        }
        o.healthyid = manager.get("id").getAsInt();
        o.healthyname = manager.get("healthname").getAsString();
        return ok(o.orderno);
    }

    /** UserId, UserQuestion, ReportId, HealthPath, ServiceDate, ut: a personal health plan. */
    Reply planOrder(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null || user.id != r.intParam("UserId", 0)) {
            return Reply.expired();
        }
        if (r.param("UserQuestion").isEmpty() || r.param("ReportId").isEmpty() || r.param("HealthPath").isEmpty() || r.param("ServiceDate").isEmpty()) {
            return fail(0);
        }
        Order o = order(user, 10, "健康方案", PLAN_PRICE, r, "HealthyPlan");
        if (o == null) {
            return fail(0);
        }
        o.title = "健康方案";
        o.content = r.param("UserQuestion");
        o.advice = r.param("HealthPath");
        o.startdate = r.param("ServiceDate");
        return ok(o.orderno);
    }

    /** ut, out_trade_no, total_fee (fen), phyid (an exam order's institution): a WeChat prepay for the user's unpaid order of that amount; resultcode FAIL otherwise. */
    Reply addPayLog(Request r) throws NoSuchAlgorithmException {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        Order o = state.order(r.param("out_trade_no"));
        boolean payable = o != null && o.uid == user.id && !o.deleted && o.paystatus == Order.UNPAID && o.status == Order.TO_SERVE;
        JsonObject data = new JsonObject();
        data.addProperty("returncode", "SUCCESS");
        data.addProperty("returnmsg", "OK");
        data.addProperty("resultcode", payable ? "SUCCESS" : "FAIL");
        if (payable) {
            o.totalfee = r.param("total_fee");
            JsonObject phy = state.find("examinstitutions", "phyid", r.param("phyid"));
            if (phy != null) {
                o.phyname = phy.get("phyname").getAsString();
                o.phymobile = phy.get("phymobile").getAsString();
                o.phyaddress = phy.get("address").getAsString();
            }
            String nonce = state.randomHex(32);
            String prepay = "wx" + state.randomHex(28);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            data.addProperty("noncestr", nonce);
            data.addProperty("prepayid", prepay);
            data.addProperty("timestamp", timestamp);
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(("noncestr=" + nonce + "&prepayid=" + prepay + "&timestamp=" + timestamp).getBytes())) {
                sign.append(String.format("%02X", b & 0xff));
            }
            data.addProperty("sign", sign.toString());
        }
        return ok(data);
    }

    /** uid, type (0 health plans, 1 exam report analyses), pageindex, ut: the user's plans with their question; no analyses are written here. */
    Reply plans(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null || user.id != r.intParam("uid", 0)) {
            return Reply.expired();
        }
        List<JsonElement> all = new ArrayList<>();
        if (r.intParam("type", 0) == 0) {
            for (Order o : state.orders) {
                if (o.uid == user.id && o.ordertype == 10 && live(o)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("title", o.title + "：" + o.content);
                    item.addProperty("createtime", o.createtime.replace('T', ' '));
                    item.addProperty("pdfpath", "");
                    all.add(item);
                }
            }
        }
        return ok(page(all, r.intParam("pageindex", 1)).get("items"));
    }

    // ---- pushes and news ----

    /** userid: the user's unread pushes as JPush delivered them. */
    Reply pushes(Request r) {
        JsonArray list = new JsonArray();
        for (State.Notice n : state.notices(r.intParam("userid", 0))) {
            if (!n.read) {
                JsonObject item = new JsonObject();
                item.addProperty("pid", n.pid);
                item.addProperty("type", n.type);
                item.addProperty("alert", n.alert);
                item.addProperty("title", n.title);
                JsonObject extras = new JsonObject();
                extras.addProperty("date", n.date.replace('T', ' '));
                extras.addProperty("id", n.pid);
                extras.addProperty("content", n.alert);
                extras.addProperty("orderno", n.orderno);
                item.add("extras", extras);
                list.add(item);
            }
        }
        return ok(list);
    }

    /** userid, pids (comma separated), ut: marks the user's pushes read; data "1". */
    Reply readPushes(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null || user.id != r.intParam("userid", 0)) {
            return Reply.expired();
        }
        List<String> pids = List.of(r.param("pids").split(","));
        for (State.Notice n : state.notices(user.id)) {
            if (pids.contains(String.valueOf(n.pid))) {
                n.read = true;
            }
        }
        return ok("1");
    }

    /** pageIndex, ut: a page of news, newest first. */
    Reply news(Request r) {
        if (state.userByToken(r.param("ut")) == null) {
            return Reply.expired();
        }
        List<JsonElement> all = new ArrayList<>();
        for (JsonElement e : state.catalogue("news")) {
            all.add(0, e);
        }
        return ok(page(all, r.intParam("pageIndex", 1)));
    }

    /** One page (from 1) of the list with its counts, as the list screens read it. */
    static JsonObject page(List<? extends JsonElement> all, int pageindex) {
        JsonArray items = new JsonArray();
        for (int i = (Math.max(pageindex, 1) - 1) * PAGE_SIZE; i < Math.min(all.size(), Math.max(pageindex, 1) * PAGE_SIZE); i++) {
            items.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("totalcount", all.size());
        page.addProperty("pageindex", pageindex);
        page.addProperty("pagesize", PAGE_SIZE);
        page.addProperty("totalpage", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        page.add("items", items);
        return page;
    }
}
