// Part of the replacement backend: health education (the hub, the encyclopedia and its articles, courses with their comments and purchases).
package healthserver;

import static healthserver.Reply.expired;
import static healthserver.Reply.fail;
import static healthserver.Reply.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class EduApi {

    static final int PAGE_SIZE = 10;
    /** Status 1 for an unknown course carries no error code: the app names none. */
    static final int NO_COURSE = 0;

    private final State state;

    EduApi(State state) {
        this.state = state;
    }

    void register(ApiServer api) {
        api.on("ClassRoom/RoomKnowledge", this::hub);
        api.on("Knowledge/GetList", this::knowledge);
        api.on("Knowledge/Index", this::article);
        api.on("WeRoom/WeRoomList", this::courses);
        api.on("WeRoom/WeRoomInfo", this::course);
        api.on("WeRoom/BuyRoom", this::buy);
        api.on("ClassRoom/GetRoomCommentList", this::comments);
        api.on("ClassRoom/AddComment", this::addComment);
    }

    /** The hub: the courses for the banner and the articles, newest first. */
    Reply hub(Request r) {
        JsonArray rooms = new JsonArray();
        for (JsonElement e : state.catalogue("courses")) {
            rooms.add(pick(e.getAsJsonObject(), "id", "imagepath", "type"));
        }
        JsonArray knowledge = new JsonArray();
        for (JsonObject o : newest()) {
            knowledge.add(pick(o, "id", "title", "content", "imgpath", "begintime"));
        }
        JsonObject data = new JsonObject();
        data.add("roomdetail", rooms);
        data.add("knowledgelist", knowledge);
        return ok(data);
    }

    /** pageIndex, ut, groupid: a page of the group's articles (group 0, the latest: all), each with its related ones. */
    Reply knowledge(Request r) {
        if (state.userByToken(r.param("ut")) == null) {
            return expired();
        }
        int group = r.intParam("groupid", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : newest()) {
            if (group == 0 || o.get("groupid").getAsInt() == group) {
                list.add(pick(o, "id", "title", "content", "imgpath", "children"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("page", page(list, r.intParam("pageIndex", 1)));
        return ok(data);
    }

    /** Id: the article, or a related one, as the web page the app shows. */
    Reply article(Request r) {
        JsonObject found = null;
        for (JsonElement e : state.catalogue("knowledge")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(r.param("Id"))) {
                found = o;
            }
            for (JsonElement c : o.getAsJsonArray("children")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(r.param("Id"))) {
                    found = c.getAsJsonObject();
                }
            }
        }
        String body = found == null ? "<p>没有这篇文章</p>"
                : "<h3>" + found.get("title").getAsString() + "</h3><p>" + found.get("content").getAsString() + "</p>";
        return Reply.raw("text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>");
    }

    /** uid, pageindex, type (1 free, 2 paid), ut: a page of the courses of that type. */
    Reply courses(Request r) {
        if (state.userByToken(r.param("ut")) == null) {
            return expired();
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.catalogue("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("type").getAsInt() == r.intParam("type", 1)) {
                JsonObject item = pick(c, "id", "name", "description", "imagepath");
                item.addProperty("viewcount", views(c));
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("items", page(list, r.intParam("pageindex", 1)));
        return ok(data);
    }

    /**
     * GET id, uid, ut: the course as the member sees it (isbuy 1: still to be bought; a paid course
     * plays once bought) with the other courses of its kind. POST id, ut: counts a view.
     */
    Reply course(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return expired();
        }
        JsonObject c = state.find("courses", "id", r.param("id"));
        if (c == null) {
            return fail(NO_COURSE);
        }
        int id = c.get("id").getAsInt();
        if ("POST".equals(r.method)) {
            state.courseViews.merge(id, 1, Integer::sum);
            return ok(views(c));
        }
        boolean owned = owns(user, c);
        JsonObject data = pick(c, "name", "description", "createtime", "expertname", "seniority", "specialty", "majorspec");
        data.addProperty("isbuy", owned ? 0 : 1);
        data.addProperty("viewcount", views(c));
        data.addProperty("voicepath", owned ? c.get("voicepath").getAsString() : "");
        JsonArray more = new JsonArray();
        for (JsonElement e : state.catalogue("courses")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("type").equals(c.get("type")) && o.get("id").getAsInt() != id) {
                JsonObject item = pick(o, "id", "imagepath");
                item.addProperty("title", o.get("name").getAsString());
                item.addProperty("viewcount", views(o));
                more.add(item);
            }
        }
        data.add("fineroomlist", more);
        return ok(data);
    }

    /** uid, roomid: buys a paid course with credits; data 1 bought, 0 too few credits, 2 had it already. */
    Reply buy(Request r) {
        User user = state.user(r.intParam("uid", 0));
        if (user == null) {
            return fail(Reply.NO_USER);
        }
        JsonObject c = state.find("courses", "id", r.param("roomid"));
        if (c == null) {
            return fail(NO_COURSE);
        }
        if (owns(user, c)) {
            return ok(2);
        }
        int price = c.get("price").getAsInt();
        if (user.currentcredit < price) {
            return ok(0);
        }
        user.currentcredit -= price;
        state.boughtCourses.computeIfAbsent(user.id, k -> new HashSet<>()).add(c.get("id").getAsInt());
        return ok(1);
    }

    /** roomid, pageindex, ut: a page of the course's comments, newest first. */
    Reply comments(Request r) {
        if (state.userByToken(r.param("ut")) == null) {
            return expired();
        }
        List<State.CourseComment> all = state.courseComments(r.intParam("roomid", 0));
        Collections.reverse(all);
        List<JsonObject> list = new ArrayList<>();
        for (State.CourseComment c : all) {
            User u = state.user(c.uid);
            JsonObject item = new JsonObject();
            item.addProperty("nickname", u.nickname);
            item.addProperty("headimgurl", u.headimgurl);
            item.addProperty("comment", c.comment);
            item.addProperty("createtime", c.time);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("items", page(list, r.intParam("pageindex", 1)));
        return ok(data);
    }

    /** userid, roomid, comment, ut: data true once the comment is kept (the token's member wrote it). */
    Reply addComment(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return expired();
        }
        JsonObject c = state.find("courses", "id", r.param("roomid"));
        if (c == null) {
            return fail(NO_COURSE);
        }
        if (r.param("comment").isEmpty()) {
            return ok(false);
        }
        state.courseComments.computeIfAbsent(c.get("id").getAsInt(), k -> new ArrayList<>())
                .add(new State.CourseComment(user.id, r.param("comment"), State.now()));
        return ok(true);
    }

    /** The articles, newest first. */
    private List<JsonObject> newest() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.catalogue("knowledge")) {
            list.add(e.getAsJsonObject());
        }
        list.sort((a, b) -> b.get("begintime").getAsString().compareTo(a.get("begintime").getAsString()));
        return list;
    }

    private int views(JsonObject course) {
        return course.get("viewcount").getAsInt() + state.courseViews.getOrDefault(course.get("id").getAsInt(), 0);
    }

    /** Free courses belong to everyone; a paid one to those who bought it. */
    private boolean owns(User user, JsonObject course) {
        return course.get("price").getAsInt() == 0 || state.bought(user.id, course.get("id").getAsInt());
    }

    /** A copy of the object with only those keys. */
    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) {
            copy.add(key, o.get(key).deepCopy());
        }
        return copy;
    }

    /** Page index (from 1) of the list. */
    private static JsonArray page(List<JsonObject> list, int index) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, (index - 1) * PAGE_SIZE); i < list.size() && i < index * PAGE_SIZE; i++) {
            a.add(list.get(i));
        }
        return a;
    }
}
