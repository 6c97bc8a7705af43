/*
 * End-to-end Robolectric tests of the health circle tab: the feed with paging and refresh, posting
 * pictures, likes, collections, comments and replies, follows, the title menu screens, deleting
 * and reporting posts, and some server rules. Each test seeds members and posts straight over HTTP
 * through member(), post() and call(), logs one member into the app with storeLogin, and opens the
 * feed with openCircle(). Screens are then built from intents started by the activity in
 * mainController, and the tests check view text together with the server's circles state.
 * openCircle sets mainController, so it must run before open() or any use of mainController. row()
 * scrolls a list so that the wanted position has a bound child view.
 */
package ralvelor.com.healthadviser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import healthserver.Circles;
import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.videoview.JCVideoPlayer;
import ralvelor.com.healthadviser.Ahome.activity.mysport.PopupActivity;
import ralvelor.com.healthadviser.aCircleHealth.activity.CircleDetail;
import ralvelor.com.healthadviser.aCircleHealth.activity.MyCollent;
import ralvelor.com.healthadviser.aCircleHealth.activity.MyFans;
import ralvelor.com.healthadviser.aCircleHealth.activity.MyFollow;
import ralvelor.com.healthadviser.aCircleHealth.activity.MySend;
import ralvelor.com.healthadviser.aCircleHealth.activity.PraiseList;
import ralvelor.com.healthadviser.aCircleHealth.activity.SendCircle;
import ralvelor.com.healthadviser.aCircleHealth.activity.UserMain;
import ralvelor.com.healthadviser.activity.BigPic;
import ralvelor.com.healthadviser.activity.MainActivity;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

/** The health circle tab. */
public class CircleTest extends AppTest {

    /** A registered member with a complete profile, as the login reply gives it. */
    private JSONObject member(String phone, String name) throws Exception {
        // The login reply is returned rather than stored, so each caller decides with storeLogin
        // which member the app runs as.
        JSONObject login = register(phone, "secret1");
        call("user/UpdUserInfo", "userid", "" + id(login), "sextype", "1", "memname", name,
                "birthday", "1990-01-01", "weight", "60", "height", "170");
        return call("user/Login", "Phone", phone, "Password", "secret1");
    }

    private static int id(JSONObject login) {
        // The member's id sits under the reply's data object.
        return login.optJSONObject("data").optInt("id");
    }

    /** A post made as the circle's post screen makes it; names are the files' names. Returns its id. */
    private static int post(JSONObject login, int type, String content, String... names) throws Exception {
        // The form fields match those the post screen sends: uid, content, circletype and the
        // member's token as ut.
        MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("uid", "" + id(login)).addFormDataPart("content", content)
                .addFormDataPart("circletype", "" + type).addFormDataPart("ut", login.optString("token"));
        // Each file goes in its own part, file0, file1 and so on; the four-byte body starts with a
        // JPEG marker and ends with its index, so no two bodies are the same.
        for (int i = 0; i < names.length; i++) {
            body.addFormDataPart("file" + i, names[i], RequestBody.create(MediaType.parse("application/octet-stream"),
                    new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) i}));
        }
        Request request = new Request.Builder().url(API + "Friends/AddCircle").post(body.build()).build();
        // The server's reply carries the new post's id in data.
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getInt("data");
    }

    /**
     * Controller of the main screen opened by the latest openCircle call, shared with open() and
     * the tests.
     */
    private ActivityController<MainActivity> mainController;

    /** The main screen on the circle tab, once its feed shows the first page. */
    private ListView openCircle() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.button_healthcircle).performClick();
        // The feed list exists only after the circle tab's view is created, and it is complete
        // once it holds the first page.
        waitFor(() -> main.findViewById(R.id.list_circle) != null);
        ListView feed = main.findViewById(R.id.list_circle);
        waitFor(() -> countOf(feed) == feedSize(1));
        return feed;
    }

    /** How many posts the feed shows up to that page: every member's posts, newest first. */
    private int feedSize(int pages) {
        // The feed shows ten posts a page and every member's posts; with 13 posts, page 1 shows
        // min(10, 13) = 10 and two pages show min(20, 13) = 13.
        return Math.min(10 * pages, circles().posts().size());
    }

    /** The row now showing that position of the list, scrolled into view. */
    private static View row(ListView list, int position) {
        // A ListView only has child views for rows on screen, so the row is scrolled into view
        // first.
        list.setSelection(position);
        waitFor(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
        // The child index is the position minus the first visible position, e.g. position 12 with
        // first visible 8 is child 4.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The content of the popup shown last. */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static int countOf(ListView list) {
        // Counts the adapter's rows, including those not on screen, unlike getChildCount.
        return list.getAdapter().getCount();
    }

    private Circles circles() {
        return server.state().circles;
    }

    @Test
    public void g1_feedShowsEachKindOfPostAndMorePages() throws Exception {
        JSONObject li = member("13900000101", "小李");
        // Thirteen posts are seeded: a video (type 2), three pictures and one picture (type 1),
        // then ten text posts (type 0), so newest first the text posts fill page 1.
        int videoId = post(li, 2, "晨跑", "run.mp4");
        post(li, 1, "三张图", "a.jpg", "b.jpg", "c.jpg");
        post(li, 1, "一张图", "a.jpg");
        for (int i = 1; i <= 10; i++) {
            post(li, 0, "第" + i + "条");
        }
        // The logged-in member is not the poster, and the feed title shows the logged-in member's
        // name.
        storeLogin(member("13900000102", "小王"));
        ListView feed = openCircle();
        assertEquals("小王", text(feed.getRootView(), R.id.tv_title_circle));
        View first = row(feed, 0);
        assertEquals("第10条", text(first, R.id.circle_content));
        assertEquals("小李", text(first, R.id.circle_name));
        // A post made moments ago shows "刚刚" as its time.
        assertEquals("刚刚", text(first, R.id.circle_time));

        // scrolling to the bottom loads the next page
        row(feed, 9);
        // Reporting an idle scroll state after showing the last row of page 1 makes the feed load
        // page 2.
        shadowOf(feed).getOnScrollListener().onScrollStateChanged(feed, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> countOf(feed) == feedSize(2));
        // Page 2 holds the remaining three posts, newest first: one picture, three pictures, then
        // the video.
        View one = row(feed, 10);
        assertEquals("一张图", text(one, R.id.circle_content));
        assertEquals(View.VISIBLE, one.findViewById(R.id.iamge_circle_one).getVisibility());
        GridView grid = row(feed, 11).findViewById(R.id.gridView_circle);
        assertEquals(3, grid.getCount());
        // Tapping the third thumbnail opens the big picture screen at index 2.
        grid.getChildAt(2).findViewById(R.id.image_item_grid_circle).performClick();
        BigPic big = Robolectric.buildActivity(BigPic.class, waitForStarted(mainController.get())).setup().get();
        assertEquals(2, ((ViewPager) big.findViewById(R.id.viewpager)).getCurrentItem());
        View video = row(feed, 12);
        assertEquals("晨跑", text(video, R.id.circle_content));
        assertTrue(video.findViewById(R.id.player_circle) instanceof JCVideoPlayer);
        // The video was sent as an octet stream, yet the server stores it as video/mp4.
        assertEquals("video/mp4", server.state().upload(circles().post(videoId).video).contentType);

        // coming back to the tab shows the first page again, not the later pages twice
        mainController.pause().resume();
        // On resume the feed reloads page 1 only, so its count drops back to ten instead of adding
        // the later pages a second time.
        waitFor(() -> countOf(feed) == feedSize(1));

        // pull to refresh shows a new post on top
        post(li, 0, "刚发的");
        // The refresh listener is private in SwipeRefreshLayout, so it is read by reflection from
        // the feed's parent and called as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(feed.getParent())).onRefresh();
        // After refreshing, the feed holds a single page again with the new post on top.
        waitFor(() -> countOf(feed) == feedSize(1) && "刚发的".equals(text(row(feed, 0), R.id.circle_content)));
    }

    @Test
    public void g2_postWithPicturesShowsInTheFeed() throws Exception {
        // The picker lists files from the public Pictures directory; each file is 120000 bytes
        // with a JPEG header so the stored size can be compared exactly.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String name : new String[]{"walk.jpg", "lunch.jpg"}) {
            byte[] bytes = new byte[120_000];
            bytes[0] = (byte) 0xFF;
            bytes[1] = (byte) 0xD8;
            Files.write(new File(pictures, name).toPath(), bytes);
        }
        JSONObject wang = member("13900000201", "小王");
        storeLogin(wang);
        ListView feed = openCircle();
        // The post button on the feed opens the post screen.
        mainController.get().findViewById(R.id.image_circle_fabu).performClick();
        Intent next = waitForStarted(mainController.get());
        SendCircle send = Robolectric.buildActivity(SendCircle.class, next).setup().get();
        ((EditText) send.findViewById(R.id.edit_sendcircle)).setText("今天走了一万步");

        // the add tile offers pictures or a video; the picker returns the ticked pictures
        GridView grid = send.findViewById(R.id.gridView_sendcircle);
        // Tile 0 of an empty grid is the add tile; its popup offers pictures or a video.
        grid.getChildAt(0).findViewById(R.id.image_item_secdcircle).performClick();
        popup().findViewById(R.id.tv_popup_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(ImagesSelectorActivity.class, pick.intent).setup().get();
        // In the picker's layout, child 0 is the file list and child 1 the confirm control.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) root.getChildAt(0);
        shadowOf(files).performItemClick(0);
        shadowOf(files).performItemClick(1);
        root.getChildAt(1).performClick();
        shadowOf(send).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // After the picker returns, the grid shows the two pictures plus the add tile.
        waitFor(() -> grid.getChildCount() == 3);

        send.findViewById(R.id.tv_send_circle).performClick();
        waitForToast("发布成功");
        assertTrue(send.isFinishing());
        List<Circles.Post> all = circles().posts();
        // A new post is appended last in the server's post list.
        Circles.Post posted = all.get(all.size() - 1);
        assertEquals(id(wang), posted.userid);
        assertEquals("今天走了一万步", posted.content);
        assertEquals(1, posted.type);
        assertEquals(2, posted.images.size());
        // The whole 120000-byte picture reaches the server.
        assertEquals(120_000, server.state().upload(posted.images.get(0)).bytes.length);

        // back on the feed the new post is on top
        mainController.pause().resume();
        // The feed reloads on resume and shows the new post on top with both pictures in its grid.
        waitFor(() -> countOf(feed) == feedSize(1) && "今天走了一万步".equals(text(row(feed, 0), R.id.circle_content)));
        assertEquals(2, ((GridView) row(feed, 0).findViewById(R.id.gridView_circle)).getCount());
    }

    @Test
    public void g3_likeThenCollectAndUncollect() throws Exception {
        int cid = post(member("13900000301", "小李"), 0, "一起走路");
        JSONObject wang = member("13900000302", "小王");
        storeLogin(wang);
        ListView feed = openCircle();
        View row = row(feed, 0);
        row.findViewById(R.id.line_foot_zan).performClick();
        waitFor(() -> shadowOf(((ImageView) row.findViewById(R.id.iamg_circle_zan)).getDrawable())
                .getCreatedFromResId() == R.drawable.dianzan);
        assertEquals("1", text(row, R.id.tv_circle_zan));
        // The server records exactly one like, from the viewer.
        assertEquals(List.of(id(wang)), circles().post(cid).likes);

        CheckBox collect = row.findViewById(R.id.circle_shoucang);
        assertFalse(collect.isChecked());
        // The first tap collects the post, the second uncollects it; each toggle waits for its
        // toast before the server check.
        collect.performClick();
        waitForToast("收藏成功");
        assertTrue(circles().collected(id(wang), cid));
        collect.performClick();
        waitForToast("取消收藏成功");
        assertFalse(collect.isChecked());
        assertFalse(circles().collected(id(wang), cid));
    }

    @Test
    public void g4_commentOnAPostAndReplyToAComment() throws Exception {
        JSONObject li = member("13900000401", "小李");
        int cid = post(li, 0, "一起走路");
        JSONObject wang = member("13900000402", "小王");
        storeLogin(wang);
        ListView feed = openCircle();
        row(feed, 0).findViewById(R.id.line_foot_comment).performClick();
        // The comment button starts a separate popup screen for typing the comment.
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, waitForStarted(mainController.get())).setup().get();
        ((EditText) popup.findViewById(R.id.edit_add)).setText("加油");
        popup.findViewById(R.id.btn_send).performClick();
        waitForToast("评论成功");
        // A sent comment closes the popup screen.
        assertTrue(popup.isFinishing());

        // 小李 answers; 小王 replies to that comment on the post's page
        call("Friends/AddComment", "UserId", "" + id(li), "CircleId", "" + cid, "content", "谢谢", "ParentID", "" + id(wang),
                "ut", li.optString("token"));
        // Tapping a feed row opens the post's detail screen.
        shadowOf(feed).performItemClick(0);
        CircleDetail detail = Robolectric.buildActivity(CircleDetail.class, waitForStarted(mainController.get())).setup().get();
        ListView comments = detail.findViewById(R.id.list_circledetail);
        // The detail list has a header row at 0 followed by one row per comment, so two comments
        // give three rows.
        waitFor(() -> comments.getAdapter().getCount() == 3);
        // A reply row's user label joins the replier's and the replied-to member's names with
        // "回复".
        assertEquals("小李回复小王", text(row(comments, 1), R.id.tv_circledetail_user));
        assertEquals("谢谢", text(row(comments, 1), R.id.tv_circledetail_content));
        // Tapping a comment row opens the reply popup, and the reply is addressed to that
        // comment's author.
        shadowOf(comments).performItemClick(1);
        ((EditText) popup().findViewById(R.id.edit_duihua)).setText("不客气");
        popup().findViewById(R.id.button_duihua).performClick();
        waitForToast("评论成功");
        List<Circles.Comment> saved = circles().comments(cid);
        assertEquals(3, saved.size());
        assertEquals("加油", saved.get(0).content);
        // A top-level comment has touserid 0.
        assertEquals(0, saved.get(0).touserid);
        assertEquals("不客气", saved.get(2).content);
        assertEquals(id(wang), saved.get(2).fromuserid);
        assertEquals(id(li), saved.get(2).touserid);
    }

    @Test
    public void g5_detailWithLikesAndCommentsAndThePraiseList() throws Exception {
        JSONObject li = member("13900000501", "小李");
        // Made first, this post ends up at feed index 1 below the later one, and is deleted near
        // the end of the test.
        int deleted = post(li, 0, "就要删掉");
        int cid = post(li, 1, "两张图", "a.jpg", "b.jpg");
        JSONObject zhao = member("13900000502", "小赵");
        // Two likes, then twelve top-level comments from the same member, so the detail's first
        // page needs paging.
        call("Friends/UserPraise", "uid", "" + id(zhao), "cid", "" + cid, "ut", zhao.optString("token"));
        call("Friends/UserPraise", "uid", "" + id(li), "cid", "" + cid, "ut", li.optString("token"));
        for (int i = 1; i <= 12; i++) {
            call("Friends/AddComment", "UserId", "" + id(zhao), "CircleId", "" + cid, "content", "真好" + i, "ParentID", "0",
                    "ut", zhao.optString("token"));
        }
        JSONObject wang = member("13900000503", "小王");
        storeLogin(wang);
        ListView feed = openCircle();
        shadowOf(feed).performItemClick(0);
        CircleDetail detail = Robolectric.buildActivity(CircleDetail.class, waitForStarted(mainController.get())).setup().get();
        ListView comments = detail.findViewById(R.id.list_circledetail);
        // Eleven rows means the header plus the first ten comments, with the like count at 2.
        waitFor(() -> comments.getAdapter().getCount() == 11 && "2".equals(text(detail.getWindow().getDecorView(), R.id.tv_circledetail_zan)));
        View head = comments.getChildAt(0);
        assertEquals("小李", text(head, R.id.circle_name));
        // tv_circle_my is hidden because the post is not the viewer's.
        assertEquals(View.GONE, head.findViewById(R.id.tv_circle_my).getVisibility());
        assertEquals("两张图", text(head, R.id.circle_content));
        assertEquals(2, ((GridView) head.findViewById(R.id.gridView_circledetail)).getCount());
        RecyclerView likers = head.findViewById(R.id.recycle_circle_detail);
        assertEquals(View.VISIBLE, likers.getVisibility());
        assertEquals(2, likers.getAdapter().getItemCount());
        // The header counts all twelve comments, though only ten are loaded.
        assertEquals("12", text(head, R.id.tv_circxledetail_comment));
        // Comments come newest first, so the first comment row is the twelfth comment.
        assertEquals("真好12", text(row(comments, 1), R.id.tv_circledetail_content));
        // the last row of the first page loads the next
        row(comments, 10);
        // An idle scroll state with the last row showing loads the next page: 13 rows = header +
        // 12 comments, the oldest last.
        shadowOf(comments).getOnScrollListener().onScrollStateChanged(comments, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> countOf(comments) == 13);
        assertEquals("真好1", text(row(comments, 12), R.id.tv_circledetail_content));

        // collect and follow the poster from here
        head.findViewById(R.id.circle_shoucang).performClick();
        waitForToast("收藏成功");
        assertTrue(circles().collected(id(wang), cid));
        head.findViewById(R.id.circle_guanzhu).performClick();
        waitForToast("关注成功");
        assertTrue(circles().follows(id(wang), id(li)));

        // Tapping the like area opens the praise list, which names the likers in the order they
        // liked.
        head.findViewById(R.id.rel_circledetail_zan).performClick();
        PraiseList praise = Robolectric.buildActivity(PraiseList.class, waitForStarted(detail)).setup().get();
        ListView names = praise.findViewById(R.id.listview_praise_list);
        waitFor(() -> countOf(names) == 2);
        assertEquals("点赞列表", text(praise.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("小赵", text(row(names, 0), R.id.tv_praise_name));
        assertEquals("小李", text(row(names, 1), R.id.tv_praise_name));

        // a post its poster has just deleted keeps me logged in
        call("Friends/DelCircle", "uid", "" + id(li), "cid", "" + deleted, "ut", li.optString("token"));
        // The feed was loaded before the deletion, so its row 1 still opens the deleted post.
        shadowOf(feed).performItemClick(1);
        CircleDetail gone = Robolectric.buildActivity(CircleDetail.class, waitForStarted(mainController.get())).setup().get();
        // The app's shared client is a private static field; the test waits until its dispatcher
        // has no running calls, so the detail's request has finished before the token is checked.
        Field client = OkHttpClientHelper.class.getDeclaredField("sClient");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(null)).getDispatcher();
        waitFor(() -> calls.getRunningCallCount() == 0);
        // Opening a deleted post leaves the stored token unchanged.
        assertEquals(wang.optString("token"), UserManager.getInsatance(gone).getToken());
    }

    @Test
    public void g6_followAPosterAndVisitTheirPage() throws Exception {
        JSONObject li = member("13900000601", "小李");
        post(li, 0, "第一条");
        post(li, 0, "第二条");
        JSONObject wang = member("13900000602", "小王");
        storeLogin(wang);
        ListView feed = openCircle();
        row(feed, 0).findViewById(R.id.circle_guanzhu).performClick();
        waitForToast("关注成功");
        assertTrue(circles().follows(id(wang), id(li)));
        // Following from one row updates every row of the same poster: row 1 shows the followed
        // mark and hides the follow button.
        waitFor(() -> row(feed, 1).findViewById(R.id.circle_yiguanzhu).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(feed, 1).findViewById(R.id.circle_guanzhu).getVisibility());

        row(feed, 0).findViewById(R.id.line_user).performClick();
        UserMain page = Robolectric.buildActivity(UserMain.class, waitForStarted(mainController.get())).setup().get();
        View screen = page.getWindow().getDecorView();
        ListView posts = page.findViewById(R.id.listview_usermain);
        // The poster's page loads their two posts, and the fans label counts the follow just made.
        waitFor(() -> countOf(posts) == 2 && "粉丝 1".equals(text(screen, R.id.fensi_usermain)));
        assertEquals("小李", text(screen, R.id.tv_title_usermain));
        assertEquals("已发布2", text(screen, R.id.yifabu_usermain));
        assertEquals("第二条", text(row(posts, 0), R.id.circle_content));
        // collected from the poster's page, the post stays collected when its row is bound again
        row(posts, 0).findViewById(R.id.circle_shoucang).performClick();
        waitForToast("收藏成功");
        // getView with a null convertView binds a fresh row, which must still show the post as
        // collected.
        assertTrue(((CheckBox) posts.getAdapter().getView(0, null, posts).findViewById(R.id.circle_shoucang)).isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_guanzhu).getVisibility());
        // The follow image on the poster's page unfollows them.
        page.findViewById(R.id.image_guanzhu_usermain).performClick();
        waitForToast("取消关注成功");
        assertFalse(circles().follows(id(wang), id(li)));
    }

    @Test
    public void g7_myFollowsFansCollectionAndPostsFromTheTitleMenu() throws Exception {
        JSONObject li = member("13900000701", "小李");
        int liPost = post(li, 0, "小李的帖子");
        JSONObject zhao = member("13900000702", "小赵");
        JSONObject wang = member("13900000703", "小王");
        // One comment on each of the two posts, so each shows a comment count of 1.
        for (int cid : new int[]{liPost, post(wang, 0, "我的帖子")}) {
            call("Friends/AddComment", "UserId", "" + id(zhao), "CircleId", "" + cid, "content", "好", "ParentID", "0",
                    "ut", zhao.optString("token"));
        }
        // The viewer follows the poster and is followed by the third member, and collects the
        // poster's post (CollectType 2).
        call("Friends/FollowUser?fromid=" + id(wang) + "&toid=" + id(li) + "&ut=" + wang.optString("token"));
        call("Friends/FollowUser?fromid=" + id(zhao) + "&toid=" + id(wang) + "&ut=" + zhao.optString("token"));
        call("UserCollection/AddCollect", "id", "0", "CollectType", "2", "CollectId", "" + liPost, "userid", "" + id(wang),
                "ut", wang.optString("token"));
        storeLogin(wang);
        // Only mainController is needed from openCircle here; the feed it returns is not used.
        openCircle();

        // The viewer follows exactly one member.
        ListView follows = open(R.id.popup_guanzhu, MyFollow.class).findViewById(R.id.list_myguanzhu);
        waitFor(() -> countOf(follows) == 1);
        assertEquals("小李", text(row(follows, 0), R.id.tv_myfan_name));

        Activity fans = open(R.id.popup_fensi, MyFans.class);
        ListView all = fans.findViewById(R.id.list_myfanall);
        waitFor(() -> countOf(all) == 1);
        // The fans screen shows the one new fan and the follower in its list.
        assertEquals("您最近涨了1个粉丝", text(fans.getWindow().getDecorView(), R.id.news_list));
        assertEquals("小赵", text(row(all, 0), R.id.tv_myfan_name));
        // Following back from the fans list changes the icon to huxiangguanzhu and leaves the list
        // at one row.
        row(all, 0).findViewById(R.id.yiguanzhu_myfans).performClick();
        waitForToast("关注成功");
        assertTrue(circles().follows(id(wang), id(zhao)));
        waitFor(() -> shadowOf(((ImageView) row(all, 0).findViewById(R.id.yiguanzhu_myfans)).getDrawable())
                .getCreatedFromResId() == R.drawable.huxiangguanzhu);
        assertEquals(1, countOf(all));

        // The collection lists the collected post with its comment count.
        ListView collected = open(R.id.popup_shoucang, MyCollent.class).findViewById(R.id.list_mycollect);
        waitFor(() -> countOf(collected) == 1);
        assertEquals("小李的帖子", text(row(collected, 0), R.id.circle_content));
        assertEquals("1", text(row(collected, 0), R.id.tvcircle_comment));
        // following from here acts on the poster
        row(collected, 0).findViewById(R.id.circle_yiguanzhu).performClick();
        // The followed mark on a collected post acts on its poster, so tapping it unfollows them.
        waitFor(() -> !circles().follows(id(wang), id(li)));

        // The viewer's own posts screen lists only their post.
        ListView mine = open(R.id.popup_fabu, MySend.class).findViewById(R.id.listview_mysend);
        waitFor(() -> countOf(mine) == 1);
        assertEquals("我的帖子", text(row(mine, 0), R.id.circle_content));
        assertEquals("1", text(row(mine, 0), R.id.tvcircle_comment));
        // the post's menu, closed again by its cancel
        row(mine, 0).findViewById(R.id.line_foot_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.tv_popup_quxiao).performClick();
        assertFalse(menu.isShowing());
    }

    /** Opens the feed's title menu, taps the entry and starts the screen it opens. */
    private Activity open(int entry, Class<? extends Activity> screen) {
        // rl_bac_healthedu opens the feed's title menu, whose entry then starts the wanted screen.
        mainController.get().findViewById(R.id.rl_bac_healthedu).performClick();
        popup().findViewById(entry).performClick();
        Intent next = waitForStarted(mainController.get());
        // The test fails when the entry starts any other screen.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void g8_deleteMyPostAndReportAnothersOnTheirPage() throws Exception {
        JSONObject li = member("13900000801", "小李");
        post(li, 0, "小李的第一条");
        int reported = post(li, 0, "小李的第二条");
        JSONObject wang = member("13900000802", "小王");
        // Posted last, the viewer's post is row 0 of the feed.
        int mine = post(wang, 0, "我的帖子");
        storeLogin(wang);
        ListView feed = openCircle();
        assertEquals("我的帖子", text(row(feed, 0), R.id.circle_content));
        row(feed, 0).findViewById(R.id.line_foot_more).performClick();
        // Deleting from the post's menu removes it on the server, and the feed reloads with the
        // other member's second post on top.
        popup().findViewById(R.id.tv_popup_shanchu).performClick();
        waitForToast("删除圈子成功");
        assertEquals(null, circles().post(mine));
        waitFor(() -> countOf(feed) == feedSize(1));
        assertEquals("小李的第二条", text(row(feed, 0), R.id.circle_content));

        row(feed, 0).findViewById(R.id.line_user).performClick();
        // The poster's page lists their two posts, newest first.
        UserMain page = Robolectric.buildActivity(UserMain.class, waitForStarted(mainController.get())).setup().get();
        ListView posts = page.findViewById(R.id.listview_usermain);
        waitFor(() -> countOf(posts) == 2);
        row(posts, 0).findViewById(R.id.line_foot_more).performClick();
        // Reporting through tv_popup_laji records report type 1 against that post from the viewer.
        popup().findViewById(R.id.tv_popup_laji).performClick();
        waitForToast("举报成功");
        Circles.Report report = circles().reports().get(0);
        assertEquals(reported, report.circleid);
        assertEquals(id(wang), report.userid);
        assertEquals(1, report.type);
    }

    @Test
    public void g8_deleteMyPostAfterTheSecondPage() throws Exception {
        JSONObject li = member("13900000811", "小李");
        // Eleven posts in all, so a second page exists and loads before the delete.
        for (int i = 1; i <= 10; i++) {
            post(li, 0, "第" + i + "条");
        }
        JSONObject wang = member("13900000812", "小王");
        post(wang, 0, "我的帖子");
        storeLogin(wang);
        ListView feed = openCircle();
        row(feed, 9);
        shadowOf(feed).getOnScrollListener().onScrollStateChanged(feed, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Two pages hold all eleven posts.
        waitFor(() -> countOf(feed) == feedSize(2));
        row(feed, 0).findViewById(R.id.line_foot_more).performClick();
        popup().findViewById(R.id.tv_popup_shanchu).performClick();
        waitForToast("删除圈子成功");
        // After the delete, the feed goes back to a single reloaded page topped by the other
        // member's newest post.
        waitFor(() -> countOf(feed) == feedSize(1) && "第10条".equals(text(row(feed, 0), R.id.circle_content)));
    }

    @Test
    public void rules_aPostIsLikedOnceAndDeletedOnlyByItsPoster() throws Exception {
        JSONObject li = member("13900000901", "小李");
        JSONObject wang = member("13900000902", "小王");
        int cid = post(li, 0, "只能赞一次");
        String like = "Friends/UserPraise";
        // The first like succeeds with status 0; a repeat returns status 1 and adds no second
        // like.
        assertEquals(0, call(like, "uid", "" + id(wang), "cid", "" + cid, "ut", wang.optString("token")).getInt("status"));
        assertEquals(1, call(like, "uid", "" + id(wang), "cid", "" + cid, "ut", wang.optString("token")).getInt("status"));
        assertEquals(List.of(id(wang)), circles().post(cid).likes);

        // Another member's delete returns status 1 and the post remains.
        assertEquals(1, call("Friends/DelCircle", "uid", "" + id(wang), "cid", "" + cid, "ut", wang.optString("token"))
                .getInt("status"));
        assertEquals("只能赞一次", circles().post(cid).content);
        // An empty token returns status 3.
        assertEquals(3, call("Friends/DelCircle", "uid", "" + id(li), "cid", "" + cid, "ut", "").getInt("status"));
        // Only the poster with a valid token deletes the post, with status 0.
        assertEquals(0, call("Friends/DelCircle", "uid", "" + id(li), "cid", "" + cid, "ut", li.optString("token"))
                .getInt("status"));
        assertEquals(null, circles().post(cid));
    }

    @Test
    public void rules_nobodyFollowsThemselves() throws Exception {
        JSONObject wang = member("13900001001", "小王");
        post(wang, 0, "我自己的");
        // A self-follow is refused with data false and stores nothing.
        JSONObject reply = call("Friends/FollowUser?fromid=" + id(wang) + "&toid=" + id(wang) + "&ut=" + wang.optString("token"));
        assertFalse(reply.getBoolean("data"));
        assertFalse(circles().follows(id(wang), id(wang)));

        // the app offers no follow on one's own posts and page
        storeLogin(wang);
        ListView feed = openCircle();
        // On the viewer's own post the circlr_other area, which holds the follow controls, is
        // hidden.
        assertEquals(View.GONE, row(feed, 0).findViewById(R.id.circlr_other).getVisibility());
        row(feed, 0).findViewById(R.id.line_user).performClick();
        UserMain page = Robolectric.buildActivity(UserMain.class, waitForStarted(mainController.get())).setup().get();
        // The member's own page hides the follow area once it loads.
        waitFor(() -> page.findViewById(R.id.rel_guanzhu).getVisibility() == View.GONE);
    }

    @Test
    public void comment_emptyTextIsRefusedAndTheScreenStaysOpen() throws Exception {
        int cid = post(member("13900001101", "小李"), 0, "说点什么");
        storeLogin(member("13900001102", "小王"));
        row(openCircle(), 0).findViewById(R.id.line_foot_comment).performClick();
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, waitForStarted(mainController.get())).setup().get();
        // Sending with nothing typed is refused by toast, the popup stays open, and no comment
        // reaches the server.
        popup.findViewById(R.id.btn_send).performClick();
        waitForToast("评论内容不能为空");
        assertFalse(popup.isFinishing());
        assertTrue(circles().comments(cid).isEmpty());
    }
}
