// Part of the replacement backend: step uploads, the daily ranking, the step target and the sport courses.
package healthserver;

import static healthserver.Reply.NO_USER;
import static healthserver.Reply.fail;
import static healthserver.Reply.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportsApi {

    /** Days the ranking shows on each side of the asked day. */
    static final int SIDE_DAYS = 3;
    static final int PAGE_SIZE = 10;

    private final State state;

    SportsApi(State state) {
        this.state = state;
    }

    void register(ApiServer api) {
        api.on("sports/GetTodayRank", this::getTodayRank);
        api.on("sports/Rank", this::rank);
        api.on("User/UpdateById", this::updateById);
        api.on("sports/CourseList", this::courseList);
        api.on("sports/Courseinfo", this::courseInfo);
        api.on("sports/ActionDetail", this::actionDetail);
    }

    /**
     * ms (JSON array of {userid, step, uploadtime} day totals, keys in any case), goalstep, ut: keeps the
     * largest total of each day of the user; data is the user's today in the ranking.
     */
    Reply getTodayRank(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        int goal = r.intParam("goalstep", (int) user.targetstep);
        JsonArray ms = r.param("ms").isEmpty() ? new JsonArray() : JsonParser.parseString(r.param("ms")).getAsJsonArray();
        for (JsonElement e : ms) {
            if (!e.isJsonObject() || !value(e.getAsJsonObject(), "userid").equals(String.valueOf(user.id))) {
                continue;
            }
            String time = value(e.getAsJsonObject(), "uploadtime");
            State.DaySteps day = day(user, time.length() >= 10 ? time.substring(0, 10) : today());
            String step = value(e.getAsJsonObject(), "step");
            day.step = Math.max(day.step, step.isEmpty() ? 0 : (int) Double.parseDouble(step));
            day.goalstep = goal;
        }
        return ok(dayJson(user, today()));
    }

    /** uid, todate (yyyy-MM-dd), ut: that day with up to three days before it and after it (not past today). */
    Reply rank(Request r) {
        if (state.userByToken(r.param("ut")) == null) {
            return Reply.expired();
        }
        User user = state.user(r.intParam("uid", 0));
        if (user == null) {
            return fail(NO_USER);
        }
        LocalDate date = LocalDate.parse(r.param("todate").substring(0, 10));
        JsonArray left = new JsonArray();
        for (int i = SIDE_DAYS; i > 0; i--) {
            left.add(dayJson(user, date.minusDays(i).toString()));
        }
        JsonArray right = new JsonArray();
        for (int i = 1; i <= SIDE_DAYS && !date.plusDays(i).isAfter(LocalDate.now()); i++) {
            right.add(dayJson(user, date.plusDays(i).toString()));
        }
        JsonObject data = new JsonObject();
        data.add("currday", dayJson(user, date.toString()));
        data.add("leftdays", left);
        data.add("rightdays", right);
        return ok(data);
    }

    /** TargetStep, userid, ut: the user's daily step target. */
    Reply updateById(Request r) {
        User user = state.userByToken(r.param("ut"));
        if (user == null) {
            return Reply.expired();
        }
        if (user.id != r.intParam("userid", 0)) {
            return fail(NO_USER);
        }
        user.targetstep = r.intParam("TargetStep", (int) user.targetstep);
        return ok(state.userJson(user));
    }

    /** pageindex (from 1), ut: a page of the courses under data.items. */
    Reply courseList(Request r) {
        if (state.userByToken(r.param("ut")) == null) {
            return Reply.expired();
        }
        JsonArray courses = state.catalogue("sportcourses");
        JsonArray items = new JsonArray();
        int from = (Math.max(r.intParam("pageindex", 1), 1) - 1) * PAGE_SIZE;
        for (int i = from; i < courses.size() && i < from + PAGE_SIZE; i++) {
            items.add(pick(courses.get(i).getAsJsonObject(), "id", "title", "desc", "imgpath"));
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        return ok(data);
    }

    /** id, ut: a course with its actions. */
    Reply courseInfo(Request r) {
        if (state.userByToken(r.param("ut")) == null) {
            return Reply.expired();
        }
        JsonObject course = state.find("sportcourses", "id", r.param("id"));
        if (course == null) {
            return fail(0);
        }
        JsonObject data = pick(course, "title", "desc");
        JsonArray actions = new JsonArray();
        for (JsonElement a : course.getAsJsonArray("actionlist")) {
            actions.add(pick(a.getAsJsonObject(), "id", "title", "imgpath"));
        }
        data.add("actionlist", actions);
        return ok(data);
    }

    /** cid, aid: one action of a course with its video, tips and pictures. */
    Reply actionDetail(Request r) {
        JsonObject course = state.find("sportcourses", "id", r.param("cid"));
        if (course != null) {
            for (JsonElement a : course.getAsJsonArray("actionlist")) {
                JsonObject action = a.getAsJsonObject();
                if (action.get("id").getAsString().equals(r.param("aid"))) {
                    return ok(pick(action, "videopath", "mainpoint", "breath", "action", "commonproblem", "imglist"));
                }
            }
        }
        return fail(0);
    }

    // ---- helpers ----

    private State.DaySteps day(User user, String date) {
        Map<String, State.DaySteps> days = state.steps.computeIfAbsent(user.id, k -> new HashMap<>());
        State.DaySteps day = days.get(date);
        if (day == null) {
            day = new State.DaySteps();
            day.goalstep = (int) user.targetstep;
            days.put(date, day);
        }
        return day;
    }

    /** The user's day as the app reads it: self with the rank, distance (m), kcal and the day's ranking. */
    private JsonObject dayJson(User user, String date) {
        List<User> ranked = new ArrayList<>();
        for (User u : state.users.values()) {
            if (u == user || state.steps(u.id, date) != null) {
                ranked.add(u);
            }
        }
        ranked.sort(Comparator.comparingInt((User u) -> -stepOf(u, date)).thenComparingInt(u -> u.id));
        JsonArray history = new JsonArray();
        for (User u : ranked) {
            JsonObject entry = new JsonObject();
            entry.addProperty("userid", u.id);
            entry.addProperty("nickname", u.nickname);
            entry.addProperty("headimg", u.headimgurl);
            entry.addProperty("step", stepOf(u, date));
            entry.addProperty("goalstep", goalOf(u, date));
            history.add(entry);
        }
        int step = stepOf(user, date);
        int rank = ranked.indexOf(user) + 1;
        JsonObject self = new JsonObject();
        self.addProperty("id", user.id);
        self.addProperty("nickname", user.nickname);
        self.addProperty("headimg", user.headimgurl);
        self.addProperty("step", step);
        self.addProperty("datestr", date + "T00:00:00");
        self.addProperty("rank", rank);
        self.addProperty("goalstep", goalOf(user, date));
        double weight = Double.parseDouble(user.weight.isEmpty() ? "0" : user.weight);
        JsonObject day = new JsonObject();
        day.add("self", self);
        day.addProperty("distances", step * 6 / 10);
        day.addProperty("calorie", Math.round((weight > 0 ? weight : 60) * step * 0.6 / 1000 * 1.036));
        day.addProperty("changedrank", String.valueOf(rank));
        day.add("rankhistory", history);
        return day;
    }

    private int stepOf(User u, String date) {
        State.DaySteps d = state.steps(u.id, date);
        return d == null ? 0 : d.step;
    }

    private int goalOf(User u, String date) {
        State.DaySteps d = state.steps(u.id, date);
        return d == null ? (int) u.targetstep : d.goalstep;
    }

    /** The value of the key whatever its case ("Step" or "step"), or "". */
    private static String value(JsonObject o, String key) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key) && e.getValue().isJsonPrimitive()) {
                return e.getValue().getAsString();
            }
        }
        return "";
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.add(k, from.get(k));
        }
        return o;
    }

    private static String today() {
        return LocalDate.now().toString();
    }
}
