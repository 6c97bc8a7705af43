// Part of the replacement backend: the health circle (feed, posting, likes, comments, follows, collections, reports).
package healthserver;

import static healthserver.Reply.NO_USER;
import static healthserver.Reply.fail;
import static healthserver.Reply.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CircleApi {

    static final int PAGE = 10;
    static final int MAX_PICTURES = 9;
    /** Fans who began following within this time are "new fans". */
    static final long NEW_FAN_MS = 7L * 24 * 60 * 60 * 1000;
    /** The comment list shows the first 12 characters of this. */
    static final DateTimeFormatter COMMENT_TIME = DateTimeFormatter.ofPattern("MM月dd日 HH:mm");
    /** AddComment answers these codes as data, with status 0. */
    static final int UNKNOWN_USER = 100;
    static final int NO_CIRCLE_ID = 1401;
    static final int EMPTY_COMMENT = 1403;
    static final int COMMENT_FAILED = 1404;

    private final State state;
    private final Circles circles;

    CircleApi(State state) {
        this.state = state;
        this.circles = state.circles;
    }

    void register(ApiServer api) {
        api.on("Friends/MyCircleList", this::circleList);
        api.on("Friends/AddCircle", this::addCircle);
        api.on("Friends/GetCircleDetail", this::circleDetail);
        api.on("Friends/PraiseList", this::praiseList);
        api.on("Friends/UserPraise", this::userPraise);
        api.on("Friends/GetCommentList", this::commentList);
        api.on("Friends/AddComment", this::addComment);
        api.on("Friends/FollowUser", this::followUser);
        api.on("UserCollection/AddCollect", this::addCollect);
        api.on("Friends/DelCollection", this::delCollection);
        api.on("Friends/MyCollect", this::myCollect);
        api.on("Friends/MyRelease", this::myRelease);
        api.on("Friends/UserHomePage", this::userHomePage);
        api.on("Friends/MyFollow", this::myFollow);
        api.on("Friends/FansList", this::fansList);
        api.on("Friends/DelCircle", this::delCircle);
        api.on("Friends/Reports", this::reports);
    }

    /** pageindex, ut: every post, newest first. */
    Reply circleList(Request r) {
        User me = state.userByToken(r.param("ut"));
        if (me == null) {
            return Reply.expired();
        }
        List<Circles.Post> list = new ArrayList<>(circles.posts.values());
        Collections.reverse(list);
        return ok(rows(page(list, r), me, false));
    }

    /** Multipart uid, content, circletype (0 text, 1 pictures, 2 video), ut, files file0..fileN. */
    Reply addCircle(Request r) {
        User me = state.userByToken(r.param("ut"));
        if (me == null) {
            return Reply.expired();
        }
        int type = r.intParam("circletype", 0);
        String content = r.param("content");
        int files = r.files.size();
        boolean fits = type == 0 ? !content.isEmpty() && files == 0
                : type == 1 ? files > 0 && files <= MAX_PICTURES
                : type == 2 && files == 1;
        if (!fits) {
            return fail(0);
        }
        List<String> images = new ArrayList<>();
        String video = "";
        for (Request.Part part : r.files) {
            if (type == 2) {
                video = state.store("circle", part.filename, "video/mp4", part.bytes);
            } else {
                images.add(state.store("circle", part.filename, part.contentType, part.bytes));
            }
        }
        return ok(circles.add(me.id, type, content, images, video).id);
    }

    /** cid, ut: the post as the detail screen reads it. */
    Reply circleDetail(Request r) {
        User me = state.userByToken(r.param("ut"));
        if (me == null) {
            return Reply.expired();
        }
        Circles.Post p = circles.posts.get(r.intParam("cid", 0));
        if (p == null) {
            return fail(0);
        }
        User u = state.user(p.userid);
        JsonObject o = new JsonObject();
        o.addProperty("circleid", p.id);
        o.addProperty("senddate", p.senddate);
        o.addProperty("userid", p.userid);
        o.addProperty("nickname", name(u));
        o.addProperty("headimgpath", u.headimgurl);
        o.addProperty("content", p.content);
        o.addProperty("circletype", p.type);
        o.addProperty("praisecount", p.likes.size());
        o.addProperty("interval", interval(p.at));
        o.addProperty("ispraise", p.likes.contains(me.id) ? 1 : 0);
        o.addProperty("isfollow", isfollow(me.id, p.userid));
        o.addProperty("iscollect", circles.collection(me.id).containsKey(p.id) ? 0 : 1);
        o.addProperty("thumbimg", p.images.isEmpty() ? "" : p.images.get(0));
        o.addProperty("videopath", p.video);
        JsonArray images = new JsonArray();
        for (String url : p.images) {
            JsonObject i = new JsonObject();
            i.addProperty("circleid", p.id);
            i.addProperty("imgpath", url);
            i.addProperty("thumbpath", url);
            images.add(i);
        }
        o.add("imagepath", images);
        JsonArray heads = new JsonArray();
        for (int id : p.likes) {
            heads.add(state.user(id).headimgurl);
        }
        o.add("praiseheadimglist", heads);
        return ok(o);
    }

    /** cid, ut: who liked the post, first liker first. */
    Reply praiseList(Request r) {
        if (state.userByToken(r.param("ut")) == null) {
            return Reply.expired();
        }
        Circles.Post p = circles.posts.get(r.intParam("cid", 0));
        if (p == null) {
            return fail(0);
        }
        return ok(praisers(p));
    }

    /** uid, cid, ut: likes the post once; a second like is refused. data is the new count. */
    Reply userPraise(Request r) {
        User me = state.userByToken(r.param("ut"));
        if (me == null) {
            return Reply.expired();
        }
        Circles.Post p = circles.posts.get(r.intParam("cid", 0));
        if (p == null || p.likes.contains(me.id)) {
            return fail(0);
        }
        p.likes.add(me.id);
        return ok(p.likes.size());
    }

    /** cid, pageindex, ut: data.circlecommentlist, newest first, and data.commentcount, the post's count. */
    Reply commentList(Request r) {
        User me = state.userByToken(r.param("ut"));
        if (me == null) {
            return Reply.expired();
        }
        int cid = r.intParam("cid", 0);
        if (!circles.posts.containsKey(cid)) {
            return fail(0);
        }
        List<Circles.Comment> list = new ArrayList<>();
        for (Circles.Comment m : circles.comments) {
            if (m.circleid == cid) {
                list.add(0, m);
            }
        }
        JsonArray rows = new JsonArray();
        for (Circles.Comment m : page(list, r)) {
            User from = state.user(m.fromuserid);
            User to = state.user(m.touserid);
            JsonObject o = new JsonObject();
            o.addProperty("fromuserid", m.fromuserid);
            o.addProperty("touserid", m.touserid);
            o.addProperty("fromname", name(from));
            o.addProperty("toname", to == null ? "" : name(to));
            o.addProperty("content", m.content);
            o.addProperty("commenttime", Instant.ofEpochMilli(m.at).atZone(ZoneId.systemDefault()).format(COMMENT_TIME));
            o.addProperty("imgpath", from.headimgurl);
            rows.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("circlecommentlist", rows);
        data.addProperty("commentcount", list.size());
        return ok(data);
    }

    /**
     * UserId, CircleId, content, ParentID (0, or the user replied to), ut. The app reads the
     * outcome from data: 100 unknown user, 1401 no post id, 1403 no text, 1404 not added.
     */
    Reply addComment(Request r) {
        User me = state.userByToken(r.param("ut"));
        if (me == null) {
            return Reply.expired();
        }
        if (r.intParam("UserId", 0) != me.id) {
            return ok(UNKNOWN_USER);
        }
        if (r.param("CircleId").isEmpty()) {
            return ok(NO_CIRCLE_ID);
        }
        if (r.param("content").isEmpty()) {
            return ok(EMPTY_COMMENT);
        }
        int to = r.intParam("ParentID", 0);
        if (!circles.posts.containsKey(r.intParam("CircleId", 0)) || (to != 0 && state.user(to) == null)) {
            return ok(COMMENT_FAILED);
        }
        Circles.Comment m = new Circles.Comment();
        m.id = circles.nextComment++;
        m.circleid = r.intParam("CircleId", 0);
        m.fromuserid = me.id;
        m.touserid = to;
        m.content = r.param("content");
        m.at = System.currentTimeMillis();
        circles.comments.add(m);
        return ok("ok");
    }

    /** fromid, toid, ut: follows toid, or stops following; data false when nothing was done. */
    Reply followUser(Request r) {
        User me = state.userByToken(r.param("ut"));
        if (me == null) {
            return Reply.expired();
        }
        User to = state.user(r.intParam("toid", 0));
        if (to == null) {
            return fail(NO_USER);
        }
        if (to.id == me.id || r.intParam("fromid", 0) != me.id) {
            return ok(false);
        }
        Map<Integer, Long> following = circles.following(me.id);
        if (following.remove(to.id) == null) {
            following.put(to.id, System.currentTimeMillis());
        }
        return ok(true);
    }

    /** id, CollectType (2 a circle post), CollectId, userid, ut. */
    Reply addCollect(Request r) {
        User me = state.userByToken(r.param("ut"));
        if (me == null) {
            return Reply.expired();
        }
        int cid = r.intParam("CollectId", 0);
        if (r.intParam("CollectType", 0) != 2 || !circles.posts.containsKey(cid)) {
            return fail(0);
        }
        circles.collection(me.id).putIfAbsent(cid, System.currentTimeMillis());
        return ok("ok");
    }

    /** cid, ut: data 1 when the post was in the collection and is taken out, else 0. */
    Reply delCollection(Request r) {
        User me = state.userByToken(r.param("ut"));
        if (me == null) {
            return Reply.expired();
        }
        return ok(circles.collection(me.id).remove(r.intParam("cid", 0)) == null ? 0 : 1);
    }

    /** pageindex, ut: the posts I collected, last collected first; isfollow as "my collection" reads it. */
    Reply myCollect(Request r) {
        User me = state.userByToken(r.param("ut"));
        if (me == null) {
            return Reply.expired();
        }
        List<Circles.Post> list = new ArrayList<>();
        for (int cid : circles.collection(me.id).keySet()) {
            list.add(0, circles.posts.get(cid));
        }
        return ok(rows(page(list, r), me, true));
    }

    /** uid, pageindex, ut: the posts of uid, newest first. */
    Reply myRelease(Request r) {
        User me = state.userByToken(r.param("ut"));
        if (me == null) {
            return Reply.expired();
        }
        int uid = r.intParam("uid", 0);
        List<Circles.Post> list = new ArrayList<>();
        for (Circles.Post p : circles.posts.values()) {
            if (p.userid == uid) {
                list.add(0, p);
            }
        }
        return ok(rows(page(list, r), me, false));
    }

    /** toid, ut: a user's page header as I see it. */
    Reply userHomePage(Request r) {
        User me = state.userByToken(r.param("ut"));
        if (me == null) {
            return Reply.expired();
        }
        User u = state.user(r.intParam("toid", 0));
        if (u == null) {
            return fail(NO_USER);
        }
        int posts = 0;
        for (Circles.Post p : circles.posts.values()) {
            if (p.userid == u.id) {
                posts++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", name(u));
        o.addProperty("memname", name(u));
        o.addProperty("usertype", u.usertype);
        o.addProperty("headimgurl", u.headimgurl);
        o.addProperty("fanscount", circles.fans(u.id).size());
        o.addProperty("followcount", circles.following(u.id).size());
        o.addProperty("circlecount", posts);
        o.addProperty("isfollow", isfollow(me.id, u.id));
        o.addProperty("isfriends", isfollow(me.id, u.id) == 2 ? 1 : 0);
        return ok(o);
    }

    /** ut: the users I follow, last followed first; isfollow 0 one way, 2 both ways. */
    Reply myFollow(Request r) {
        User me = state.userByToken(r.param("ut"));
        if (me == null) {
            return Reply.expired();
        }
        JsonArray rows = new JsonArray();
        for (int id : circles.following(me.id).keySet()) {
            rows.add(person(state.user(id), circles.following(id).containsKey(me.id) ? 2 : 0));
        }
        return ok(reversed(rows));
    }

    /** ut: my fans, last first; newfans are those of the last week; isfollow 0 unless I follow them too. */
    Reply fansList(Request r) {
        User me = state.userByToken(r.param("ut"));
        if (me == null) {
            return Reply.expired();
        }
        JsonArray all = new JsonArray();
        JsonArray recent = new JsonArray();
        long now = System.currentTimeMillis();
        for (Map.Entry<Integer, Long> fan : circles.fans(me.id).entrySet()) {
            JsonObject o = person(state.user(fan.getKey()), circles.following(me.id).containsKey(fan.getKey()) ? 2 : 0);
            all.add(o);
            if (now - fan.getValue() < NEW_FAN_MS) {
                recent.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("newfans", reversed(recent));
        data.add("allfans", reversed(all));
        return ok(data);
    }

    /** uid, cid, ut: deletes my own post; another's is refused. */
    Reply delCircle(Request r) {
        User me = state.userByToken(r.param("ut"));
        if (me == null) {
            return Reply.expired();
        }
        Circles.Post p = circles.posts.get(r.intParam("cid", 0));
        if (p == null || p.userid != me.id) {
            return fail(0);
        }
        circles.delete(p);
        return ok(true);
    }

    /** userid, circleid, Type (0 obscene, 1 spam, 2 gory), content, ut: keeps the report. */
    Reply reports(Request r) {
        User me = state.userByToken(r.param("ut"));
        if (me == null) {
            return Reply.expired();
        }
        int type = r.intParam("Type", -1);
        if (!circles.posts.containsKey(r.intParam("circleid", 0)) || type < 0 || type > 2) {
            return fail(0);
        }
        Circles.Report report = new Circles.Report();
        report.userid = me.id;
        report.circleid = r.intParam("circleid", 0);
        report.type = type;
        report.content = r.param("content");
        report.time = State.now();
        circles.reports.add(report);
        return ok("ok");
    }

    // ---- helpers ----

    /** As the feed reads it: 0 I follow them, 1 I don't, 2 we follow each other. */
    private int isfollow(int me, int other) {
        if (!circles.following(me).containsKey(other)) {
            return 1;
        }
        return circles.following(other).containsKey(me) ? 2 : 0;
    }

    /** The posts as the lists read them; zeroIsNotFollowed gives isfollow 0 not, 1 one way, 2 both ways. */
    private JsonArray rows(List<Circles.Post> posts, User me, boolean zeroIsNotFollowed) {
        JsonArray rows = new JsonArray();
        for (Circles.Post p : posts) {
            User u = state.user(p.userid);
            int comments = 0;
            for (Circles.Comment m : circles.comments) {
                if (m.circleid == p.id) {
                    comments++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("circleid", p.id);
            o.addProperty("userid", p.userid);
            o.addProperty("name", name(u));
            o.addProperty("interval", interval(p.at));
            o.addProperty("content", p.content);
            o.addProperty("headimgpath", u.headimgurl);
            o.addProperty("easemobid", u.easemobid);
            o.addProperty("videopath", p.video);
            o.addProperty("circletype", p.type);
            int isfollow = isfollow(me.id, p.userid);
            o.addProperty("isfollow", zeroIsNotFollowed ? (isfollow == 1 ? 0 : isfollow == 0 ? 1 : 2) : isfollow);
            o.addProperty("iscollect", circles.collection(me.id).containsKey(p.id) ? 0 : 1);
            o.addProperty("ispraise", p.likes.contains(me.id) ? 1 : 0);
            o.addProperty("praisecount", p.likes.size());
            o.addProperty("commentcount", comments);
            o.addProperty("usertype", u.usertype);
            JsonArray images = new JsonArray();
            for (String url : p.images) {
                JsonObject i = new JsonObject();
                i.addProperty("imgpath", url);
                images.add(i);
            }
            o.add("imagepath", images);
            o.add("praiselist", praisers(p));
            rows.add(o);
        }
        return rows;
    }

    private JsonArray praisers(Circles.Post p) {
        JsonArray list = new JsonArray();
        for (int id : p.likes) {
            User u = state.user(id);
            JsonObject o = new JsonObject();
            o.addProperty("headimgurl", u.headimgurl);
            o.addProperty("name", name(u));
            list.add(o);
        }
        return list;
    }

    private JsonObject person(User u, int isfollow) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", u.id);
        o.addProperty("username", name(u));
        o.addProperty("headimg", u.headimgurl);
        o.addProperty("isfollow", isfollow);
        o.addProperty("usertype", u.usertype);
        return o;
    }

    private static JsonArray reversed(JsonArray a) {
        JsonArray b = new JsonArray();
        for (int i = a.size() - 1; i >= 0; i--) {
            b.add(a.get(i));
        }
        return b;
    }

    /** The page "pageindex" (from 1) of the list. */
    private static <T> List<T> page(List<T> list, Request r) {
        int from = (Math.max(r.intParam("pageindex", 1), 1) - 1) * PAGE;
        return list.subList(Math.min(from, list.size()), Math.min(from + PAGE, list.size()));
    }

    private static String name(User u) {
        return u.nickname.isEmpty() ? u.memname : u.nickname;
    }

    /** How long ago, as the feed shows it. */
    static String interval(long at) {
        long minutes = (System.currentTimeMillis() - at) / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }
}
