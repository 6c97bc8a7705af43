// Part of the replacement backend: the health circle's posts, comments, likes, follows, collections and reports.
package healthserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Circles {

    /** A post: circletype 0 text, 1 pictures, 2 video. */
    public static class Post {
        public int id;
        public int userid;
        public int type;
        public String content = "";
        public String senddate = "";
        public long at;
        public final List<String> images = new ArrayList<>();
        public String video = "";
        /** The users who liked it, in the order they did. */
        public final List<Integer> likes = new ArrayList<>();
    }

    /** touserid is 0 for a comment on the post, else the user replied to. */
    public static class Comment {
        public int id;
        public int circleid;
        public int fromuserid;
        public int touserid;
        public String content = "";
        public long at;
    }

    /** type 0 obscene, 1 spam, 2 gory. */
    public static class Report {
        public int userid;
        public int circleid;
        public int type;
        public String content = "";
        public String time = "";
    }

    private final State state;
    /** Oldest first. */
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    /** Follower to followed user to the time of following, in that order. */
    final Map<Integer, Map<Integer, Long>> follows = new HashMap<>();
    /** User to collected post to the time of collecting, in that order. */
    final Map<Integer, Map<Integer, Long>> collections = new HashMap<>();
    final List<Report> reports = new ArrayList<>();
    int nextPost = 1;
    int nextComment = 1;

    Circles(State state) {
        this.state = state;
    }

    // ---- read access (tests assert what the backend holds) ----

    public Post post(int id) {
        synchronized (state) {
            return posts.get(id);
        }
    }

    public List<Post> posts() {
        synchronized (state) {
            return new ArrayList<>(posts.values());
        }
    }

    public List<Comment> comments(int circleid) {
        synchronized (state) {
            List<Comment> list = new ArrayList<>();
            for (Comment c : comments) {
                if (c.circleid == circleid) {
                    list.add(c);
                }
            }
            return list;
        }
    }

    public boolean follows(int from, int to) {
        synchronized (state) {
            return following(from).containsKey(to);
        }
    }

    public boolean collected(int uid, int circleid) {
        synchronized (state) {
            return collection(uid).containsKey(circleid);
        }
    }

    public List<Report> reports() {
        synchronized (state) {
            return new ArrayList<>(reports);
        }
    }

    // ---- used by CircleApi under the state's lock ----

    Map<Integer, Long> following(int uid) {
        return follows.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    Map<Integer, Long> collection(int uid) {
        return collections.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    /** The users who follow uid, to the time they began, in that order. */
    Map<Integer, Long> fans(int uid) {
        Map<Integer, Long> fans = new LinkedHashMap<>();
        for (Map.Entry<Integer, Map<Integer, Long>> e : follows.entrySet()) {
            Long since = e.getValue().get(uid);
            if (since != null) {
                fans.put(e.getKey(), since);
            }
        }
        return fans;
    }

    Post add(int userid, int type, String content, List<String> images, String video) {
        Post p = new Post();
        p.id = nextPost++;
        p.userid = userid;
        p.type = type;
        p.content = content;
        p.images.addAll(images);
        p.video = video;
        p.at = System.currentTimeMillis();
        p.senddate = State.now();
        posts.put(p.id, p);
        List<String> shown = state.circleImages.computeIfAbsent(userid, k -> new ArrayList<>());
        shown.addAll(0, images);
        return p;
    }

    /** Removes the post with its comments and its places in collections. */
    void delete(Post p) {
        posts.remove(p.id);
        comments.removeIf(c -> c.circleid == p.id);
        for (Map<Integer, Long> c : collections.values()) {
            c.remove(p.id);
        }
        List<String> shown = state.circleImages.get(p.userid);
        if (shown != null) {
            shown.removeAll(p.images);
        }
    }
}
