/*
 * Robolectric tests that drive the health-education screens reached from the home tab against the
 * test server, then check both what the screens show and what the server recorded. Each screen is
 * built from the Intent its predecessor started, so extras pass along as they would on a device.
 * The helpers chain in order: member logs a user in, hub opens the education hub, courses and
 * paidCourse go further into the course pages, and shown picks the list of the tab page on screen.
 * Two WebView shadows replace the page capture, one with a screen-sized picture and one with an
 * empty one, so sharing can be tried both ways.
 */
package ralvelor.com.healthadviser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Picture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import healthserver.State;
import healthserver.User;
import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.HealthEdu;
import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.HealthKnow;
import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.KnowDetail;
import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.PreferDetail;
import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.PreferenceClass;
import ralvelor.com.healthadviser.activity.MainActivity;
import ralvelor.com.healthadviser.activity.WelcomActivity;
import ralvelor.com.healthadviser.usermanager.UserManager;

/** Health education from the home tab's entry. */
public class EduTest extends AppTest {

    /**
     * Data source of the course video; c5 registers media info for it with ShadowMediaPlayer so
     * the player can prepare it with a 60000 ms duration.
     */
    private static final String VIDEO = "http://imgtest.healthadviser.example/upload/course/201.mp4";

    /** Registers a member with that many credits and leaves the app logged in as them. */
    private User member(String phone, int credits) throws Exception {
        // Every member gets the same password, which the second login below reuses.
        JSONObject login = register(phone, "secret8");
        User user = server.state().userByPhone(phone);
        // With zero or negative credits nothing is inserted and the registration's login answer is
        // stored as it is.
        if (credits > 0) {
            call("User/InsertCredit?uid=" + user.id + "&ctype=1&value=" + credits);
            // Logging in again after the credits are inserted means the stored answer is taken
            // after the credit change rather than before it.
            login = call("user/Login", "Phone", phone, "Password", "secret8");
        }
        storeLogin(login);
        return user;
    }

    /** As waitFor, letting the screen's clock run too, so that new rows are laid out. */
    private static void until(BooleanSupplier done) {
        waitFor(() -> {
            // Each poll advances the main looper by 20 ms so posted layout and scroll work runs
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    /** The list's row at that position, scrolled into view as a user would. */
    private static View row(ListView list, int position) {
        list.setSelection(position);
        // setSelection only requests the scroll; the rows are laid out later, so this waits until
        // the position falls in the visible range.
        until(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
        // Children are indexed from the first visible row, e.g. position 1 with row 0 first
        // visible gives child 1.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The next start of that screen (other starts, as the permission request, are passed over). */
    private static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent;
        do {
            // Each pass blocks on the next started Intent; those without a component or for
            // another class are dropped, so earlier unrelated starts are used up as well.
            intent = waitForStarted(from);
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /** The next screen of that class the activity starts, shown. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // setup runs the create, start and resume steps with the captured Intent, so the new
        // screen sees the same extras the app sent.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** The education hub, opened from the home tab. */
    private static HealthEdu hub() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_home_edu).performClick();
        // Goes through next rather than waitForStarted, so other starts made by MainActivity
        // before the hub are skipped.
        return next(main, HealthEdu.class);
    }

    /** The list of the course page, from the hub: free (left) or paid (right). */
    private static ListView courses(boolean paid) {
        HealthEdu edu = hub();
        // The title row of the hub leads to the course page, which shows the free tab first.
        edu.findViewById(R.id.rel_edu_title).performClick();
        PreferenceClass classes = next(edu, PreferenceClass.class);
        if (paid) {
            // Picking the right-hand radio button switches the pager to the paid tab.
            classes.findViewById(R.id.radio_right_edu).performClick();
        }
        // shown is null until a page fragment is attached and visible, so it is checked before its
        // row count.
        until(() -> shown(classes, R.id.list_perfer) != null && shown(classes, R.id.list_perfer).getChildCount() > 0);
        return shown(classes, R.id.list_perfer);
    }

    /** The phone on WiFi, as a course page asks. */
    private static void onWifi() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected WiFi network; the zero is the subtype and true marks it available.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection as well, so code reading the name rather than the
        // type number also sees WiFi.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(network).setActiveNetworkInfo(wifi);
    }

    /** The first paid course of the list, opened on a phone on WiFi. */
    private static PreferDetail paidCourse() {
        // WiFi is set before the list opens so the course page finds it at start.
        onWifi();
        ListView list = courses(true);
        list.getChildAt(0).findViewById(R.id.line_prefer).performClick();
        // The list's context is the PreferenceClass activity that started the course.
        PreferDetail course = next((Activity) list.getContext(), PreferDetail.class);
        // The title is filled from the server's answer, so an empty title means the course has not
        // loaded yet.
        waitFor(() -> text(course, R.id.tv_preferdetail_title).length() > 0);
        return course;
    }

    /** The list of the page on screen (the other tabs' pages are hidden or off screen). */
    private static ListView shown(Activity activity, int id) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // A ViewPager keeps neighbouring pages attached and visible; only the current page has
            // the user-visible hint, so both checks are needed. Returns null when no page passes.
            if (f.isVisible() && f.getUserVisibleHint()) {
                return (ListView) f.getView().findViewById(id);
            }
        }
        return null;
    }

    /** The device's renderer: the page drawn into a picture of the screen's size. */
    @Implements(WebView.class)
    public static class RenderingWebView extends ShadowWebView {
        /**
         * The real WebView behind the shadow, used for its resources.
         */
        @RealObject
        private WebView view;

        @Implementation
        protected Picture capturePicture() {
            Picture picture = new Picture();
            // The recording holds no drawing, but the picture has the display's width and height,
            // unlike the zero-sized one below.
            picture.beginRecording(view.getResources().getDisplayMetrics().widthPixels,
                    view.getResources().getDisplayMetrics().heightPixels);
            picture.endRecording();
            return picture;
        }
    }

    /** The device's renderer before it has drawn the page: an empty picture. */
    @Implements(WebView.class)
    public static class UndrawnWebView extends ShadowWebView {
        @Implementation
        protected Picture capturePicture() {
            // A new Picture has no recorded size, as if nothing were drawn yet.
            return new Picture();
        }
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and a NullPointerException if
        // the id is not found.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void c1_hubShowsCoursesAndArticles() throws Exception {
        member("13800000801", 0);
        HealthEdu edu = hub();
        waitFor(() -> text(edu, R.id.tv_jinji).length() > 0);
        // the newest article heads the hub, the others are listed below it
        assertEquals("睡个好觉", text(edu, R.id.tv_jinji));
        ListView list = (ListView) edu.findViewById(R.id.list_edu);
        // The count is taken from the server's catalogue, so the check follows the test data
        // rather than a fixed number.
        assertEquals(server.state().catalogue("knowledge").size(), list.getAdapter().getCount());
        assertEquals("高血压的日常管理", text(row(list, 1), R.id.tv_edulist_title));
        // the banner has a page for each course; a tap opens that course
        ViewPager banner = (ViewPager) ((ViewGroup) edu.findViewById(R.id.banner_edu)).getChildAt(0);
        assertEquals(server.state().catalogue("courses").size(), banner.getAdapter().getCount());
        // Child 0 is the banner page laid out first, which opens course 101.
        banner.getChildAt(0).performClick();
        Intent course = waitForStarted(edu);
        assertEquals(PreferDetail.class.getName(), course.getComponent().getClassName());
        assertEquals("101", course.getStringExtra("id"));
        // a paid course from the banner offers to buy it
        onWifi();
        // Jumps to item 2 without animation, then idles one step so the pager lays the page out.
        banner.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // A ViewPager's child order need not follow item order; the page on screen is the one
        // whose left edge matches the current scroll offset.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        // The start of course 101 was already taken by waitForStarted above, so this waits for the
        // second PreferDetail.
        PreferDetail paid = next(edu, PreferDetail.class);
        waitFor(() -> text(paid, R.id.tv_preferdetail_title).length() > 0);
        assertEquals("糖尿病饮食全攻略", text(paid, R.id.tv_preferdetail_title));
        // The purchase prompt is shown for a paid course not yet bought.
        assertTrue(paid.findViewById(R.id.tishi_care).isShown());
        edu.findViewById(R.id.rel_edu_know).performClick();
        assertEquals(HealthKnow.class.getName(), waitForStarted(edu).getComponent().getClassName());
    }

    @Test
    public void c2_encyclopediaTabsListArticlesByGroup() throws Exception {
        member("13800000802", 0);
        HealthEdu edu = hub();
        edu.findViewById(R.id.rel_edu_know).performClick();
        HealthKnow know = next(edu, HealthKnow.class);
        TabLayout tabs = (TabLayout) know.findViewById(R.id.tab_know);
        // Five groups follow the latest tab.
        assertEquals(6, tabs.getTabCount());
        assertEquals("最新", tabs.getTabAt(0).getText());
        // the latest: every article; 养生 (group 1): only its own
        until(() -> shown(know, R.id.list_fragment_least) != null && shown(know, R.id.list_fragment_least).getChildCount() == 2);
        tabs.getTabAt(1).select();
        until(() -> shown(know, R.id.list_fragment_least) != null && shown(know, R.id.list_fragment_least).getChildCount() == 1);
        View row = shown(know, R.id.list_fragment_least).getChildAt(0);
        assertEquals("控制盐的摄入，规律测量血压。", text(row, R.id.tv_title));
        // a related article opens in the reader
        ListView related = (ListView) row.findViewById(R.id.list_knowlist);
        // Each article row holds a nested list of related articles.
        assertEquals("低盐饮食怎么吃", text(related.getChildAt(0), R.id.tv_edulist_title));
        related.getChildAt(0).findViewById(R.id.line_edu).performClick();
        Intent read = waitForStarted(know);
        assertEquals(KnowDetail.class.getName(), read.getComponent().getClassName());
        // Articles are read by an int id, while courses use a string id.
        assertEquals(12, read.getIntExtra("id", 0));
    }

    @Test
    public void c2_aGuestIsSentBackToTheStart() {
        // No member call is made, so the app has no stored login.
        HealthEdu edu = hub();
        edu.findViewById(R.id.rel_edu_know).performClick();
        HealthKnow know = next(edu, HealthKnow.class);
        // the encyclopedia needs a token: each of the two pages loaded first sends a guest back to the start
        started(know, WelcomActivity.class);
        started(know, WelcomActivity.class);
    }

    @Test
    @Config(shadows = RenderingWebView.class)
    public void c3_readAnArticleAndShareItForCredits() throws Exception {
        User user = member("13800000803", 0);
        HealthEdu edu = hub();
        waitFor(() -> text(edu, R.id.tv_jinji).length() > 0);
        edu.findViewById(R.id.edu_iamge).performClick();
        KnowDetail article = next(edu, KnowDetail.class);
        // Robolectric does not fetch web pages, so the URL the view was given is fetched directly
        // and its body checked for the article title.
        String url = shadowOf((WebView) article.findViewById(R.id.web_knowdetail)).getLastLoadedUrl();
        // The page text is passed as the assertion message so a failure shows what came back.
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page, page.contains("睡个好觉"));

        article.findViewById(R.id.imag_share_cons).performClick();
        // Item 0 of the share dialog is the WeChat target named in the toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitForToast("WEIXIN 分享成功啦");
        // The server's User object changes in place, so this waits for the share's credits to
        // arrive.
        waitFor(() -> user.currentcredit == 20);
        State.Credit credit = server.state().credits(user.id).get(0);
        // Shared credits are recorded with type 2, while member inserts credits with type 1.
        assertEquals(2, credit.ctype);
    }

    @Test
    @Config(shadows = UndrawnWebView.class)
    public void c3_anArticleSharedBeforeItIsDrawnStillEarnsCredits() throws Exception {
        User user = member("13800000809", 0);
        HealthEdu edu = hub();
        waitFor(() -> text(edu, R.id.tv_jinji).length() > 0);
        edu.findViewById(R.id.edu_iamge).performClick();
        KnowDetail article = next(edu, KnowDetail.class);
        // With UndrawnWebView the captured picture is empty, yet the share must still complete and
        // pay the same 20 credits.
        article.findViewById(R.id.imag_share_cons).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitForToast("WEIXIN 分享成功啦");
        waitFor(() -> user.currentcredit == 20);
    }

    @Test
    public void c4_freeAndPaidCourseLists() throws Exception {
        member("13800000804", 0);
        ListView free = courses(false);
        assertEquals(2, free.getCount());
        assertEquals("高血压患者怎么吃", text(free.getChildAt(0), R.id.tv_prefer_title));
        assertEquals("免费观看", text(free.getChildAt(0), R.id.tv_prefer_price));
        ListView paid = courses(true);
        assertEquals(2, paid.getCount());
        assertEquals("糖尿病饮食全攻略", text(paid.getChildAt(0), R.id.tv_prefer_title));
        assertEquals("100健康币，永久免费观看", text(paid.getChildAt(0), R.id.tv_prefer_price));
        // The second paid row opens course 202; type 1 marks a paid course.
        paid.getChildAt(1).findViewById(R.id.line_prefer).performClick();
        Intent course = waitForStarted((Activity) paid.getContext());
        assertEquals("202", course.getStringExtra("id"));
        assertEquals(1, course.getIntExtra("type", 0));
    }

    @Test
    public void c5_buyWatchAndCommentOnACourse() throws Exception {
        // 150 credits cover the 100-credit price with 50 left over.
        User user = member("13800000805", 150);
        PreferDetail course = paidCourse();
        assertEquals("糖尿病饮食全攻略", text(course, R.id.tv_preferdetail_title));
        assertTrue(course.findViewById(R.id.tishi_care).isShown());
        // buy it with 100 of the 150 credits; then it plays
        course.findViewById(R.id.use_jifen).performClick();
        // use_jifen opens the payment panel and tv_ensure confirms it.
        course.findViewById(R.id.tv_ensure).performClick();
        waitForToast("购买成功");
        assertFalse(course.findViewById(R.id.tishi_care).isShown());
        assertTrue(server.state().bought(user.id, 201));
        // 150 - 100 = 50 credits remain after the purchase.
        assertEquals(50, user.currentcredit);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60000, 0));
        until(() -> {
            // Tapping start again on each poll covers the player preparing asynchronously; the
            // bottom controls appear once it plays.
            course.findViewById(R.id.start).performClick();
            return course.findViewById(R.id.bottom_control).isShown();
        });
        // This tap on the player is the one counted as a view below.
        course.findViewById(R.id.jcvideoplayer).performClick();

        // the intro
        course.findViewById(R.id.rel_preferdetail).performClick();
        // The course intro opens as a popup window, not a new screen.
        PopupWindow intro = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("王慧", text(intro.getContentView(), R.id.name));
        intro.dismiss();
        // a comment: kept, and shown when the course is opened again
        course.findViewById(R.id.line_item_head).performClick();
        View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) form.findViewById(R.id.edit_duihua)).setText("讲得清楚");
        form.findViewById(R.id.button_duihua).performClick();
        waitForToast("评论成功");
        assertEquals("讲得清楚", server.state().courseComments(201).get(0).comment);
        // Rebuilding from the same Intent reloads the course, so the comment list comes from the
        // server again.
        PreferDetail again = Robolectric.buildActivity(PreferDetail.class, course.getIntent()).setup().get();
        ListView comments = (ListView) again.findViewById(R.id.list_prefer_detail);
        // Two comments: the one already held by the server and the new one in row 1.
        until(() -> comments.getCount() == 2);
        assertEquals("讲得清楚", text(row(comments, 1), R.id.tv_comment_content));
        // the first tap on the player counted a view
        String views = "WeRoom/WeRoomInfo?id=201&uid=" + user.id + "&ut=" + UserManager.getInsatance(again).getToken();
        assertEquals(46, call(views).getJSONObject("data").getInt("viewcount"));
        // a recommended course opens in place of this one
        RecyclerView more = (RecyclerView) again.findViewById(R.id.recycle_wei);
        // One recommended course is listed; tapping it starts course 202 and finishes the current
        // screen.
        until(() -> more.getChildCount() == 1);
        more.getChildAt(0).performClick();
        assertEquals("202", waitForStarted(again).getStringExtra("id"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void c5_buyingNeedsEnoughCredits() throws Exception {
        // too few credits on the phone: the purchase is not offered
        member("13800000806", 0);
        // With no credits, the payment panel stays hidden and only a warning toast appears.
        PreferDetail poor = paidCourse();
        poor.findViewById(R.id.use_jifen).performClick();
        waitForToast("您的健康币不够呦~~");
        assertFalse(poor.findViewById(R.id.rel_huafei).isShown());
        // enough on the phone, but spent meanwhile on another course: the server refuses
        User user = member("13800000807", 150);
        PreferDetail course = paidCourse();
        // The server-side purchase of course 202 drops the credits from 150 to 50 before the app
        // tries to buy 201.
        call("WeRoom/BuyRoom?uid=" + user.id + "&roomid=202");
        course.findViewById(R.id.use_jifen).performClick();
        course.findViewById(R.id.tv_ensure).performClick();
        // The app's own count was read before the purchase, so the refusal comes from the server.
        waitForToast("购买失败");
        assertFalse(server.state().bought(user.id, 201));
        // The failed purchase leaves the 50 credits untouched.
        assertEquals(50, user.currentcredit);
    }

    @Test
    public void c5_aCourseBoughtAlreadyIsNotChargedAgain() throws Exception {
        // 250 credits minus the server-side purchase of 201 leaves 150.
        User user = member("13800000808", 250);
        PreferDetail course = paidCourse();
        // bought meanwhile on another phone
        call("WeRoom/BuyRoom?uid=" + user.id + "&roomid=201");
        course.findViewById(R.id.use_jifen).performClick();
        course.findViewById(R.id.tv_ensure).performClick();
        waitForToast("已经购买");
        // The answer is already bought, so no second charge is made and the credits stay at 150.
        assertEquals(150, user.currentcredit);
        // The purchase prompt is hidden since the course now counts as owned.
        assertFalse(course.findViewById(R.id.tishi_care).isShown());
    }
}
