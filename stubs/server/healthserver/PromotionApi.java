// Part of the replacement backend: health promotion (home services, merchants, home-service and home-visit orders, addresses, regions, food guides, eating records).
package healthserver;

import static healthserver.Reply.fail;
import static healthserver.Reply.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PromotionApi {

    static final int PAGE = 10;
    /** The data sent is incomplete (the app's "数据上传失败"). */
    static final int BAD_DATA = 100;
    /** The data asked for does not exist (the app's "数据获取失败"). */
    static final int NO_DATA = 101;
    /** No such province / city (SelectorLocationActivity names both). */
    static final int NO_PROVINCE = 1804;
    static final int NO_CITY = 1805;

    private final State state;

    PromotionApi(State state) {
        this.state = state;
    }

    void register(ApiServer api) {
        api.on("Merchant/ServiceType", r -> ok(state.catalogue("servicetypes")));
        api.on("Merchant/ServiceList", this::serviceList);
        api.on("Merchant/ServiceDetail", this::serviceDetail);
        api.on("Merchant/SerCommentList", this::serCommentList);
        api.on("Merchant/MecList", this::mecList);
        api.on("merchant/MerDetail", this::merDetail);
        api.on("merchant/merchantinfo", this::merchantInfo);
        api.on("merchant/MerComment", this::merComment);
        api.on("Order/HomeService", this::homeService);
        api.on("Order/HealthVisitor", this::healthVisitor);
        api.on("UserAddress/GetAddressList", this::addressList);
        api.on("UserAddress/AddAddress", this::addAddress);
        api.on("UserAddress/UpdateAddress", this::updateAddress);
        api.on("city/index", this::regions);
        api.on("foods/GetList", this::foodGuides);
        api.on("foods/AdviceDetail", this::foodGuide);
        api.on("foods/NoteList", this::noteList);
        api.on("foods/Delete", this::deleteNote);
        api.on("foods/insertFoodNote", this::insertNote);
    }

    // ---- home services ----

    /** sid (the category), pageindex: the services of the category with their order count and share of good ratings. */
    Reply serviceList(Request r) {
        if (state.userByToken(r.param("ut")) == null) {
            return Reply.expired();
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.catalogue("services")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("typeid").getAsInt() != r.intParam("sid", 0)) {
                continue;
            }
            int id = s.get("id").getAsInt();
            int orders = 0;
            for (Order o : state.orders) {
                if (o.serid == id) {
                    orders++;
                }
            }
            List<JsonObject> comments = comments("sid", id);
            int good = 0;
            for (JsonObject c : comments) {
                if (c.get("starlevel").getAsInt() == 0) {
                    good++;
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.add("sername", s.get("servicename"));
            item.add("imgpath", s.get("imgpath"));
            item.add("serdate", s.get("servicedate"));
            item.add("serpeople", s.get("applypeople"));
            item.addProperty("ordercount", orders);
            item.addProperty("startotal", comments.isEmpty() ? 100 : good * 100 / comments.size());
            list.add(item);
        }
        return ok(page(list, r.intParam("pageindex", 1)));
    }

    /** sid: the service with its texts, pictures and notes. */
    Reply serviceDetail(Request r) {
        if (state.userByToken(r.param("ut")) == null) {
            return Reply.expired();
        }
        JsonObject s = state.find("services", "id", r.param("sid"));
        return s == null ? fail(NO_DATA) : ok(s);
    }

    /** sid, pageindex: the comments on a service and their total. */
    Reply serCommentList(Request r) {
        if (state.userByToken(r.param("ut")) == null) {
            return Reply.expired();
        }
        return ok(commentPage(comments("sid", r.intParam("sid", 0)), r.intParam("pageindex", 1)));
    }

    /** sid, pageindex: the technicians who serve the service. */
    Reply mecList(Request r) {
        if (state.userByToken(r.param("ut")) == null) {
            return Reply.expired();
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.catalogue("technicians")) {
            JsonObject t = e.getAsJsonObject();
            boolean serves = false;
            for (JsonElement sid : t.getAsJsonArray("sids")) {
                serves |= sid.getAsInt() == r.intParam("sid", 0);
            }
            if (!serves) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"mecid", "name", "sex", "mobile", "healthylevel", "workdate", "price", "desc", "headimg"}) {
                item.add(key, t.get(key));
            }
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("items", page(list, r.intParam("pageindex", 1)));
        return ok(data);
    }

    // ---- a technician's own shop (merchant) ----

    /** merid: the shop's name, phone, hours and pictures. */
    Reply merDetail(Request r) {
        if (state.userByToken(r.param("ut")) == null) {
            return Reply.expired();
        }
        JsonObject t = state.find("technicians", "mecid", r.param("merid"));
        if (t == null) {
            return fail(NO_DATA);
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"mername", "mermobile", "morningtime", "afternoontime", "merimgpath"}) {
            data.add(key, t.get(key));
        }
        return ok(data);
    }

    /** merid, pageindex: the shop's service items. */
    Reply merchantInfo(Request r) {
        if (state.userByToken(r.param("ut")) == null) {
            return Reply.expired();
        }
        JsonObject t = state.find("technicians", "mecid", r.param("merid"));
        if (t == null) {
            return fail(NO_DATA);
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : t.getAsJsonArray("items")) {
            items.add(e.getAsJsonObject());
        }
        JsonObject data = new JsonObject();
        data.add("items", page(items, r.intParam("pageindex", 1)));
        return ok(data);
    }

    /** merid, sid (0 for all), pageindex: the comments on the shop's work. */
    Reply merComment(Request r) {
        if (state.userByToken(r.param("ut")) == null) {
            return Reply.expired();
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments("mecid", r.intParam("merid", 0))) {
            if (r.intParam("sid", 0) == 0 || c.get("sid").getAsInt() == r.intParam("sid", 0)) {
                list.add(c);
            }
        }
        return ok(commentPage(list, r.intParam("pageindex", 1)));
    }

    // ---- orders (paid and cancelled through order/AddPayLog and Order/CancelOrder) ----

    /**
     * A home-service order, sent by the order screen (SerId, MecId, OrderPrice) or by a shop's service
     * (ItemNo, ItemPrice, MerId); data is the new order number.
     */
    Reply homeService(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        if (r.param("Address").isEmpty() || r.param("ServiceDate").isEmpty()) {
            return fail(BAD_DATA);
        }
        String price = r.has("OrderPrice") ? r.param("OrderPrice") : r.param("ItemPrice");
        Order order = newOrder(user, r, 4, "上门服务", r.has("ActualPrice") ? r.param("ActualPrice") : price);
        if (r.has("SerId")) {
            JsonObject service = state.find("services", "id", r.param("SerId"));
            order.serid = r.intParam("SerId", 0);
            order.mecid = r.intParam("MecId", 0);
            order.title = service == null ? "" : service.get("servicename").getAsString();
            order.imgpath = service == null ? "" : service.get("imgpath").getAsString();
        } else {
            order.mecid = r.intParam("MerId", 0);
            order.itemno = r.param("ItemNo");
            order.title = r.param("ItemNo");
        }
        return ok(order.orderno);
    }

    /** A health home visit (健康家访); data is the new order number. */
    Reply healthVisitor(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        if (r.param("Address").isEmpty() || r.param("ServiceDate").isEmpty()) {
            return fail(BAD_DATA);
        }
        Order order = newOrder(user, r, 3, "健康家访", r.param("ActualPrice"));
        order.title = "健康家访";
        order.healthyid = r.intParam("HealthyId", 0);
        return ok(order.orderno);
    }

    /** An unpaid order; the credits the screens send as Score are spent on it (an expired order gives them back). */
    private Order newOrder(User user, Request r, int type, String typename, String actualprice) {
        Order order = state.addOrder(user.id, type, typename, actualprice.isEmpty() ? 0 : Double.parseDouble(actualprice));
        order.paymode = r.intParam("PayMode", 0);
        order.servicedate = r.param("ServiceDate");
        order.address = r.param("Address");
        order.username = r.param("Contacts");
        order.phone = r.param("Phone");
        order.content = r.param("UserRemark");
        order.score = r.intParam("Score", 0);
        if (order.score > 0) {
            state.spendCredits(user.id, order.score, order.orderno);
        }
        return order;
    }

    // ---- addresses ----

    /** pageindex: the user's addresses, the default first. */
    Reply addressList(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : state.addresses(user.id)) {
            list.add(a.get("isdefault").getAsInt() == 1 ? 0 : list.size(), a);
        }
        JsonObject data = new JsonObject();
        data.add("items", page(list, r.intParam("pageindex", 1)));
        return ok(data);
    }

    /** userid, username, contact, area (the region), detailed (the whole address), isdefault (1 yes, 2 no). */
    Reply addAddress(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        if (r.intParam("userid", 0) != user.id || r.param("username").isEmpty() || r.param("contact").isEmpty() || r.param("detailed").isEmpty()) {
            return fail(BAD_DATA);
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", state.nextId++);
        a.addProperty("uid", user.id);
        state.addresses.add(a);
        return ok(saveAddress(a, r));
    }

    /** id and the fields of AddAddress: changes one of the user's addresses. */
    Reply updateAddress(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        JsonObject a = null;
        for (JsonObject o : state.addresses(user.id)) {
            if (o.get("id").getAsString().equals(r.param("id"))) {
                a = o;
            }
        }
        if (a == null) {
            return fail(NO_DATA);
        }
        if (r.param("username").isEmpty() || r.param("contact").isEmpty() || r.param("detailed").isEmpty()) {
            return fail(BAD_DATA);
        }
        return ok(saveAddress(a, r));
    }

    /** Keeps the fields; an address made default takes the mark from the user's others. */
    private int saveAddress(JsonObject a, Request r) {
        int isdefault = r.param("isdefault").equals("1") ? 1 : 0;
        if (isdefault == 1) {
            for (JsonObject o : state.addresses(a.get("uid").getAsInt())) {
                o.addProperty("isdefault", 0);
            }
        }
        a.addProperty("username", r.param("username"));
        a.addProperty("contact", r.param("contact"));
        a.addProperty("region", r.param("area"));
        a.addProperty("area", r.param("detailed"));
        a.addProperty("isdefault", isdefault);
        return a.get("id").getAsInt();
    }

    /** type (1 provinces, 2 cities, 3 counties), proid (the parent, 0 for provinces): the regions under it. */
    Reply regions(Request r) {
        int type = r.intParam("type", 1);
        String parent = type == 1 ? "0" : r.param("proid");
        JsonObject region = state.find("regions", "id", parent);
        if (type == 2 && (region == null || region.get("parent").getAsInt() != 0)) {
            return fail(NO_PROVINCE);
        }
        if (type == 3 && (region == null || region.get("parent").getAsInt() == 0)) {
            return fail(NO_CITY);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : state.catalogue("regions")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("parent").getAsString().equals(parent)) {
                JsonObject item = new JsonObject();
                item.add("proid", o.get("id"));
                item.add("cityid", o.get("id"));
                item.add("cityname", o.get("name"));
                list.add(item);
            }
        }
        return ok(list);
    }

    // ---- food guides and eating records ----

    /** limit (the page): the food guides, the days with eating records and whether one was made today. */
    Reply foodGuides(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        Set<String> days = new HashSet<>();
        for (JsonObject n : state.eatingRecords(user.id)) {
            days.add(n.get("createtime").getAsString().substring(0, 10));
        }
        List<JsonObject> guides = new ArrayList<>();
        for (JsonElement e : state.catalogue("foodguides")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("advid", g.get("advid"));
            item.add("datastr", g.get("datastr"));
            item.add("guidancedec", g.get("guidancedec"));
            guides.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("countdays", days.size());
        data.addProperty("isupload", days.contains(LocalDate.now().toString()));
        data.add("advlist", page(guides, r.intParam("limit", 1)));
        return ok(data);
    }

    /** advid: one food guide with its assessment and recommended foods. */
    Reply foodGuide(Request r) {
        if (state.userByToken(r.param("ut")) == null) {
            return Reply.expired();
        }
        JsonObject g = state.find("foodguides", "advid", r.param("advid"));
        return g == null ? fail(NO_DATA) : ok(g);
    }

    /** todate ("" for all, or yyyy-MM-dd): the user's eating records, newest first. */
    Reply noteList(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        JsonArray list = new JsonArray();
        for (JsonObject n : state.eatingRecords(user.id)) {
            if (n.get("createtime").getAsString().startsWith(r.param("todate"))) {
                list.add(n);
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            newestFirst.add(list.get(i));
        }
        return ok(newestFirst);
    }

    /** noteid: deletes one of the user's eating records. */
    Reply deleteNote(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        for (JsonObject n : state.eatingRecords(user.id)) {
            if (n.get("id").getAsString().equals(r.param("noteid"))) {
                state.eatingRecords.remove(n);
                return ok(n.get("id"));
            }
        }
        return fail(NO_DATA);
    }

    /** Multipart dietypid (1..7), note, and one to three pictures: a new eating record; data is its id. */
    Reply insertNote(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        int type = r.intParam("dietypid", 0);
        if (r.files.isEmpty() || r.files.size() > 3 || type < 1 || type > 7) {
            return fail(BAD_DATA);
        }
        JsonArray images = new JsonArray();
        for (Request.Part f : r.files) {
            JsonObject image = new JsonObject();
            image.addProperty("oripic", state.store("food", f.filename, f.contentType, f.bytes));
            images.add(image);
        }
        JsonObject n = new JsonObject();
        n.addProperty("id", state.nextId++);
        n.addProperty("uid", user.id);
        n.addProperty("diettypeid", type);
        n.addProperty("note", r.param("note"));
        n.addProperty("createtime", State.now());
        n.add("images", images);
        state.eatingRecords.add(n);
        return ok(n.get("id"));
    }

    // ---- helpers ----

    private List<JsonObject> comments(String key, int value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.catalogue("servicecomments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get(key).getAsInt() == value) {
                list.add(c);
            }
        }
        return list;
    }

    private static JsonObject commentPage(List<JsonObject> comments, int pageindex) {
        JsonObject data = new JsonObject();
        data.addProperty("totalcomment", comments.size());
        data.add("commentlist", page(comments, pageindex));
        return data;
    }

    /** Page pageindex (from 1) of PAGE entries. */
    static JsonArray page(List<JsonObject> all, int pageindex) {
        JsonArray page = new JsonArray();
        int from = Math.max(pageindex - 1, 0) * PAGE;
        for (int i = from; i < all.size() && i < from + PAGE; i++) {
            page.add(all.get(i));
        }
        return page;
    }
}
