// Part of the replacement backend: physical-exam plans (institutions, each member's plan orders, their items, the WeChat pay log).
package healthserver;

import static healthserver.Reply.fail;
import static healthserver.Reply.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ExamApi {

    /** An order number that is no plan order of the user. */
    static final int NO_ORDER = 2201;
    /** The pay log's order type of an exam plan. */
    static final int EXAM_ORDER = 2;
    /** The plan items' categories, as the app's seven tiles show them (parid 0 to 6). */
    static final int CATEGORIES = 7;

    private final State state;

    ExamApi(State state) {
        this.state = state;
    }

    void register(ApiServer api) {
        api.on("Assessment/PhyList", this::institutions);
        api.on("Assessment/GetPlanOrder", this::planOrders);
        api.on("assessment/GetChirldItem", this::planItems);
    }

    /** pageindex, ut: the exam institutions, ten a page. */
    Reply institutions(Request r) {
        if (state.userByToken(r.param("ut")) == null) {
            return Reply.expired();
        }
        JsonArray all = state.catalogue("examinstitutions");
        JsonArray data = new JsonArray();
        for (int i = (Math.max(r.intParam("pageindex", 1), 1) - 1) * RecordApi.PAGE_SIZE; i < all.size()
                && data.size() < RecordApi.PAGE_SIZE; i++) {
            data.add(all.get(i));
        }
        return ok(data);
    }

    /**
     * uid, ut: the member's exam plan orders, one for each plan of the catalogue ("TJ" + plan id + "-" + uid),
     * dated when the member registered; itemdetail counts the plan's items of each category.
     */
    Reply planOrders(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : state.catalogue("examplans")) {
            JsonObject plan = e.getAsJsonObject();
            int[] counts = new int[CATEGORIES];
            double sum = 0;
            for (JsonElement item : plan.getAsJsonArray("items")) {
                counts[item.getAsJsonObject().get("parid").getAsInt()]++;
                sum += item.getAsJsonObject().get("itemprice").getAsDouble();
            }
            double save = plan.get("savemoney").getAsDouble();
            // the plan order is a real order of the member's, paid through the pay log like any other
            if (state.order(orderno(plan, user.id)) == null) {
                state.addOrder(user.id, EXAM_ORDER, "体检", sum - save).orderno = orderno(plan, user.id);
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderno", orderno(plan, user.id));
            order.addProperty("paystatus", state.order(orderno(plan, user.id)).paystatus);
            order.addProperty("orderprice", sum);
            order.addProperty("discountprice", save);
            order.addProperty("savemoney", save);
            order.addProperty("actualprice", sum - save);
            order.addProperty("createtime", user.registrationtime);
            JsonArray detail = new JsonArray();
            for (int parid = 0; parid < CATEGORIES; parid++) {
                JsonObject d = new JsonObject();
                d.addProperty("itemid", parid);
                d.addProperty("itemcount", counts[parid]);
                detail.add(d);
            }
            order.add("itemdetail", detail);
            data.add(order);
        }
        return ok(data);
    }

    /** orderno, parid: the plan's items of that category with their total, and the plan's saving. */
    Reply planItems(Request r) {
        JsonObject plan = plan(r.param("orderno"));
        if (plan == null) {
            return fail(NO_ORDER);
        }
        JsonArray items = new JsonArray();
        double sum = 0;
        for (JsonElement e : plan.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("parid").getAsInt() == r.intParam("parid", 0)) {
                JsonObject o = new JsonObject();
                o.addProperty("itemname", item.get("itemname").getAsString());
                o.addProperty("itemcontent", item.get("itemcontent").getAsString());
                o.addProperty("itemprice", item.get("itemprice").getAsDouble());
                items.add(o);
                sum += item.get("itemprice").getAsDouble();
            }
        }
        JsonObject data = new JsonObject();
        data.add("planitem", items);
        data.addProperty("savemoney", plan.get("savemoney").getAsDouble());
        data.addProperty("sumprice", sum);
        return ok(data);
    }

    private static String orderno(JsonObject plan, int uid) {
        return "TJ" + plan.get("planid").getAsInt() + "-" + uid;
    }

    /** The plan of an order number "TJ<plan>-<uid>" of a known user, or null. */
    private JsonObject plan(String orderno) {
        int dash = orderno.lastIndexOf('-');
        if (!orderno.startsWith("TJ") || dash < 0) {
            return null;
        }
        try {
            if (state.user(Integer.parseInt(orderno.substring(dash + 1))) == null) {
                return null;
            }
            return state.find("examplans", "planid", String.valueOf(Integer.parseInt(orderno.substring(2, dash))));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
