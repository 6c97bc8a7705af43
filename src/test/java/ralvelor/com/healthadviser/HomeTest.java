/*
 * Drives the home tab and the screens it opens through Robolectric, checking each screen against
 * data held in the test server's state, which tests read and change directly and also reach
 * through call(...). Most tests first build a logged-in member with member(...), then open a
 * screen with fromHome(...) and start(...). Lists are filled asynchronously, so the tests poll
 * with waitFor before reading rows. Payment flows end in payWithWeChat(...), which returns the pay
 * entry screen's result to the paying screen. Each payment test then reads the newest order from
 * the server state.
 */
package ralvelor.com.healthadviser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.Consumer;

import healthserver.Order;
import healthserver.User;
import ralvelor.com.healthadviser.Ahome.activity.HealthConsultationDetail;
import ralvelor.com.healthadviser.Ahome.activity.PayActivity;
import ralvelor.com.healthadviser.Ahome.activity.QuerenDingdan;
import ralvelor.com.healthadviser.Ahome.activity.YuejianDetailsActivity;
import ralvelor.com.healthadviser.Ahome.activity.employ.PayEmploy;
import ralvelor.com.healthadviser.Ahome.activity.fangan.Fangan;
import ralvelor.com.healthadviser.Ahome.activity.fangan.HealthFangan;
import ralvelor.com.healthadviser.Ahome.fragment.NewsResultActivity;
import ralvelor.com.healthadviser.activity.MainActivity;
import ralvelor.com.healthadviser.aPeopleCentre.activity.MyorderDetail;
import ralvelor.com.healthadviser.chat.ChatActivity;
import ralvelor.com.healthadviser.usermanager.PdfManager;
import ralvelor.com.healthadviser.wxapi.WXPayEntryActivity;

/** The home tab and what it leads to, against the backend replacement. */
public class HomeTest extends AppTest {

    /** A logged-in user whose profile is complete, changed on the backend first as given. */
    private User member(String phone, Consumer<User> change) throws Exception {
        // The profile defaults are written into the server's user record before the change runs,
        // so a test's change can override any of them, such as the adviser id or credits.
        register(phone, "secret9");
        User user = server.state().userByPhone(phone);
        user.height = 170;
        user.weight = "60";
        user.birthday = "1990-01-01";
        user.memsex = 1;
        change.accept(user);
        // The login comes after every edit, so the stored login answer is produced from the
        // changed user record.
        storeLogin(call("user/Login", "Phone", phone, "Password", "secret9"));
        return user;
    }

    /**
     * Runs the full create, start and resume cycle through setup(), so the screen's views exist
     * and its first loads are already requested when it is returned.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The main screen's home tab after the tap on one of its entries: the screen it opens. */
    private Intent fromHome(int entry) {
        // Each call builds a new main screen, so no tab state carries over from an earlier call in
        // the same test.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting the main screen may itself start other screens; clearing them first makes the
        // next started activity the one opened by this click.
        shadowOf(main).clearNextStartedActivities();
        homeView(main).findViewById(entry).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static View homeView(FragmentActivity main) {
        // The home tab is whichever fragment sits in the main screen's container, so this assumes
        // the home tab is the one shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_container).getView();
    }

    /** The view's text, or "" while the view is not there yet. */
    private static String text(View root, int id) {
        // A missing view gives "" rather than an exception, so a waitFor condition that compares
        // text stays false until the view appears.
        TextView view = (TextView) root.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Lays the window out, as a frame on the screen would, so that lists and pagers make their rows. */
    private static void layout(Activity activity) {
        // Robolectric does no real layout pass on its own, so list and pager rows are only created
        // after an exact measure and layout. With a 1080 by 4000 window most short lists fit, and
        // every row is made.
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 4000);
    }

    private static View popupView() {
        // Reads the latest popup window shown anywhere in the application, so it must be called
        // right after the click that opens the popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void clickRow(ListView list, int position) {
        // The row view is built straight from the adapter rather than taken from the list. This
        // works before layout, when the list has no child views yet.
        View row = list.getAdapter().getView(position, null, list);
        // The position is also passed as the item id, so a click handler that reads the id gets
        // the same value as the position.
        list.performItemClick(row, position, position);
    }

    /** The WeChat pay screen the pay screen started, answered by the billing stand-in; its result goes back. */
    private static void payWithWeChat(Activity payScreen) {
        // A one-element array, because the waitFor lambda can only assign to effectively final
        // locals.
        org.robolectric.shadows.ShadowActivity.IntentForResult[] started = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        // the screens before started theirs for a result too: the last one is the pay screen's
        waitFor(() -> {
            // Drains every request-for-result started from the pay screen and keeps only the last
            // one. Earlier requests, such as a screen started for a result before payment, are
            // skipped.
            for (org.robolectric.shadows.ShadowActivity.IntentForResult next; (next = shadowOf(payScreen).getNextStartedActivityForResult()) != null; ) {
                started[0] = next;
            }
            // Polls until the last request is for the WeChat pay entry screen, which payment
            // starts asynchronously.
            return started[0] != null && started[0].intent.getComponent().getClassName().equals(WXPayEntryActivity.class.getName());
        });
        Intent request = started[0].intent;
        // The pay entry screen is built from the exact request, so it sees the extras the paying
        // screen set.
        ActivityController<WXPayEntryActivity> wx = Robolectric.buildActivity(WXPayEntryActivity.class, request).setup();
        // The application's next started activity is handed to the pay entry screen as a new
        // intent. That delivers the pay answer, after which the screen must already be finishing.
        wx.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(wx.get().isFinishing());
        // The pay entry screen's result code and data go back under the original request code, as
        // Android would deliver them when that screen closes.
        shadowOf(payScreen).callOnActivityResult(started[0].requestCode, shadowOf(wx.get()).getResultCode(), shadowOf(wx.get()).getResultIntent());
    }

    private Order onlyOrder(User user) {
        // Keeps the last order in the server's list for the user, or null when the user has none.
        // The loop does not check that only one order exists.
        Order found = null;
        for (Order o : server.state().orders(user.id)) {
            found = o;
        }
        return found;
    }

    /** The adviser list from the home tab, then the detail of its first row. */
    private HealthConsultationDetail adviserDetail() {
        // Opens the adviser list from the home tab's adviser entry and waits for its two rows
        // before clicking the first, so the detail always shows the first adviser in the server's
        // default order.
        FragmentActivity list = start(
                ralvelor.com.healthadviser.Ahome.activity.HealthConsultationActivity.class, fromHome(R.id.tv_home_adviser));
        ListView rows = (ListView) list.findViewById(R.id.listView_advis);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        clickRow(rows, 0);
        // The detail screen is built from the intent the list started, so it carries the clicked
        // row's extras.
        return start(HealthConsultationDetail.class, shadowOf(list).getNextStartedActivity());
    }

    /**
     * The member's healthid is set to 1, the adviser whose chat id the message below uses.
     */
    @Test
    public void b1_homeTab() throws Exception {
        member("13900000101", u -> u.healthid = 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = homeView(main);
        ListView know = (ListView) home.findViewById(R.id.list_home_know);
        // The knowledge list must show three rows. Clicking the image in row 1 must open the
        // article screen with id 11.
        waitFor(() -> know.getAdapter().getCount() == 3);
        know.getAdapter().getView(1, null, know).findViewById(R.id.edu_iamge).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals("ralvelor.com.healthadviser.Ahome.activity.HealthEdu.KnowDetail", article.getComponent().getClassName());
        assertEquals(11, article.getIntExtra("id", 0));

        ViewGroup banner = home.findViewById(R.id.banner_home);
        ViewGroup pager = (ViewGroup) banner.getChildAt(0);
        // The banner pager only makes its pages during layout, so each poll lays the window out
        // again before counting children.
        waitFor(() -> {
            layout(main);
            return pager.getChildCount() > 0;
        });
        pager.getChildAt(0).performClick();
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsResultActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("冬季如何预防流感", news.getStringExtra("title"));

        // a message from the adviser arrives; the badge counts it once the home tab shows again
        EMChatManager.getInstance().getConversation("sxhm1").addMessage(EMMessage.createTxtReceiveMessage("您好", "sxhm1"));
        // Switching to another tab and back to home makes the home tab show again; the unread
        // count is read after that, not when the message arrives.
        main.findViewById(R.id.button_my).performClick();
        main.findViewById(R.id.button_home).performClick();
        // Uses a condition that holds at once, so the wait ends on its first check before the
        // badge is read.
        waitFor(() -> true);
        assertEquals("1", text(home, R.id.tv_message_count));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_message_count).getVisibility());
        home.findViewById(R.id.tv_home_message).performClick();
        assertEquals("ralvelor.com.healthadviser.Ahome.fragment.MessageNewsActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * This test runs in native graphics mode, and the list's height is checked after layout to be
     * above zero.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void b2_browseAdvisers() throws Exception {
        member("13900000102", u -> { });
        FragmentActivity screen = start(
                ralvelor.com.healthadviser.Ahome.activity.HealthConsultationActivity.class, fromHome(R.id.tv_home_adviser));
        ListView rows = (ListView) screen.findViewById(R.id.listView_advis);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        layout(screen);
        assertTrue(rows.getHeight() > 0);
        assertEquals("王慧", text(rows.getAdapter().getView(0, null, rows), R.id.tv_name_consultation));
        // The first row's rating text must read 50 percent before any sort is chosen.
        assertEquals("好评率: 50%", text(rows.getAdapter().getView(0, null, rows), R.id.tv_haoping_number));

        // sort by rating, high to low, then low to high
        screen.findViewById(R.id.line_dengji).performClick();
        popupView().findViewById(R.id.gaodi).performClick();
        assertEquals("李明", text(rows.getAdapter().getView(0, null, rows), R.id.tv_name_consultation));
        screen.findViewById(R.id.line_dengji).performClick();
        popupView().findViewById(R.id.digao).performClick();
        assertEquals("王慧", text(rows.getAdapter().getView(0, null, rows), R.id.tv_name_consultation));
        // by price, low to high
        screen.findViewById(R.id.line_jiage).performClick();
        popupView().findViewById(R.id.digao).performClick();

        // After the price sort from low to high, row 0 must be the adviser with hmid "2" at price
        // 298.
        clickRow(rows, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("2", detail.getStringExtra("hmid"));
        assertEquals(298, detail.getIntExtra("price", 0));

        // a third adviser joins: a pull down on the list reloads it, and the new row is at its end
        com.google.gson.JsonObject third = server.state().catalogue("advisers").get(0).getAsJsonObject().deepCopy();
        third.addProperty("id", 3);
        third.addProperty("healthname", "张强");
        server.state().catalogue("advisers").add(third);
        // A 600-pixel drag downward pulls the list to reload. The -3000 drag then scrolls to its
        // end, so the last child view is the newest row.
        drag(rows, 600);
        waitFor(() -> rows.getAdapter().getCount() == 3);
        drag(rows, -3000);
        assertEquals("张强", text(rows.getChildAt(rows.getChildCount() - 1), R.id.tv_name_consultation));
    }

    @Test
    public void b3_adviserDetail() throws Exception {
        User user = member("13900000103", u -> { });
        HealthConsultationDetail detail = adviserDetail();
        // Each text arrives with its own load, so each field is polled separately. The level text
        // is then read without a wait.
        waitFor(() -> text(detail, R.id.cons_detail_name).equals("王慧"));
        waitFor(() -> text(detail, R.id.tv_comments).equals("50%"));
        assertEquals("金牌顾问", text(detail, R.id.cons_detail_level));
        waitFor(() -> text(detail, R.id.neirong_consdetail).equals("一对一健康咨询，每月健康评估，饮食与运动方案。"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.line_consdetail1).getVisibility());

        // The follow control must be visible first. A tap posts the follow to the server, shows
        // the success toast and swaps in the other control.
        detail.findViewById(R.id.line_consdetail1).performClick();
        waitForToast("关注成功");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.line_consdetail).getVisibility());
        assertTrue(server.state().followsAdviser(user.id, 1));

        // comments by rating: the counts, then only the unsatisfied ones
        detail.findViewById(R.id.line_cons_yonghu).performClick();
        // Opening the comments tab loads the counts: four in all, two of them in the top rating.
        waitFor(() -> text(detail, R.id.tv_all_num).equals("4"));
        assertEquals("2", text(detail, R.id.tv_hen_num));
        detail.findViewById(R.id.line_no).performClick();
        waitFor(() -> true);
        ListView bad = null;
        // The shown comment list is found by searching the visible fragments for the list view,
        // since the unsatisfied tab's fragment is created on tap.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null && f.getView().findViewById(R.id.listView_all) != null) {
                bad = (ListView) f.getView().findViewById(R.id.listView_all);
            }
        }
        ListView shown = bad;
        waitFor(() -> shown.getAdapter().getCount() == 1);
        assertEquals("等了很久才回复。", text(shown.getAdapter().getView(0, null, shown), R.id.tv_item_yuejiandetail));
        // a pull while the server is out of reach (the spinner shown, the list's refresh asked for): the spinner stops
        android.support.v4.widget.SwipeRefreshLayout swipe = (android.support.v4.widget.SwipeRefreshLayout) shown.getParent();
        // The refresh listener is read through reflection from the swipe layout's private field.
        // This lets the test start a refresh just as a pull would, without a drag.
        java.lang.reflect.Field pulled = swipe.getClass().getDeclaredField("mListener");
        pulled.setAccessible(true);
        // Inside offline the request fails, and the spinner must still stop. The list must keep
        // its one earlier row, as the check below the block shows.
        offline(() -> {
            swipe.setRefreshing(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) pulled.get(swipe)).onRefresh();
            waitFor(() -> !swipe.isRefreshing());
        });
        assertEquals(1, shown.getAdapter().getCount());

        detail.findViewById(R.id.imag_share_cons).performClick();
        // The first share target in the dialog is chosen. The toast and the last recorded share
        // are then checked to show the adviser's name as title.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitForToast("WEIXIN 分享成功啦");
        assertEquals("王慧", ShareAction.SHARED.get(ShareAction.SHARED.size() - 1).title);
    }

    @Test
    public void b4_signUpWithCreditsAndPay() throws Exception {
        // The member starts with 2500 credits; after the order 2000 are held as the order's score
        // and 500 remain, 2500 - 2000 = 500.
        User user = member("13900000104", u -> u.currentcredit = 2500);
        HealthConsultationDetail detail = adviserDetail();
        waitFor(() -> text(detail, R.id.cons_detail_name).equals("王慧"));
        detail.findViewById(R.id.line_tijiao_consdetail).performClick();
        QuerenDingdan confirm = start(QuerenDingdan.class, shadowOf(detail).getNextStartedActivity());
        waitFor(() -> text(confirm, R.id.tv_jiankang).equals("2500"));
        // Three taps on the plus control raise the quantity before the total is read.
        for (int i = 0; i < 3; i++) {
            confirm.findViewById(R.id.queren_jia).performClick();
        }
        assertEquals("合计:¥363", text(confirm, R.id.queren_heji));
        // The hint control opens a separate hint screen and must not change the order.
        confirm.findViewById(R.id.tishi_queren).performClick();
        assertEquals("ralvelor.com.healthadviser.Ahome.activity.TishiPop",
                shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        confirm.findViewById(R.id.queren_tijiao).performClick();
        PayActivity pay = start(PayActivity.class, shadowOf(confirm).getNextStartedActivity());
        assertEquals("363", text(pay, R.id.tv_price));
        pay.findViewById(R.id.tv_Pay).performClick();
        // The pay answer reports a cancel, so the toast says so and the order stays unpaid.
        payWithWeChat(pay);
        waitForToast("您取消了支付");

        Order order = onlyOrder(user);
        assertEquals(8, order.ordertype);
        assertEquals(363.0, order.actualprice, 0);
        assertEquals(2000, order.score);
        assertEquals(Order.UNPAID, order.paystatus);
        assertEquals(500, server.state().user(user.id).currentcredit);
    }

    /** From the home tab's expert entry to the first booking's detail with a slot picked. */
    private YuejianDetailsActivity pickSlot(int slot) {
        // The home tab's expert entry opens the same list screen class as the adviser entry, but
        // its rows are in the expert list view.
        FragmentActivity list = start(
                ralvelor.com.healthadviser.Ahome.activity.HealthConsultationActivity.class, fromHome(R.id.tv_home_expert));
        ListView experts = (ListView) list.findViewById(R.id.listView_yuejian);
        waitFor(() -> experts.getAdapter().getCount() == 1);
        // Only the row's own consult button leads on, so it is clicked instead of the whole row.
        experts.getAdapter().getView(0, null, experts).findViewById(R.id.bt_lijizixun).performClick();
        YuejianDetailsActivity detail = start(YuejianDetailsActivity.class, shadowOf(list).getNextStartedActivity());
        RecyclerView slots = (RecyclerView) detail.findViewById(R.id.recycle_yuejian_detail);
        // The slot list is a RecyclerView, which only creates child views during layout, so layout
        // runs on every poll until three slots exist.
        waitFor(() -> {
            layout(detail);
            return slots.getChildCount() == 3;
        });
        slots.getChildAt(slot).performClick();
        return detail;
    }

    @Test
    public void b5_bookAnExpert() throws Exception {
        User user = member("13900000105", u -> { });
        YuejianDetailsActivity detail = pickSlot(1);
        assertEquals("张华", text(detail, R.id.tv_banner_title1));
        detail.findViewById(R.id.line_tijiao).performClick();
        QuerenDingdan confirm = start(QuerenDingdan.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("心血管健康面诊", text(confirm, R.id.quewen_zixun));
        waitFor(() -> true);
        confirm.findViewById(R.id.queren_tijiao).performClick();
        Intent payIntent = shadowOf(confirm).getNextStartedActivity();
        // The slot picked at index 1 is passed on as "current" 102; slotTakenByAnotherMember books
        // 101 for the slot at index 0.
        assertEquals(102, payIntent.getIntExtra("current", 0));
        PayActivity pay = start(PayActivity.class, payIntent);
        pay.findViewById(R.id.tv_Pay).performClick();
        payWithWeChat(pay);
        waitForToast("您取消了支付");
        Order order = onlyOrder(user);
        assertEquals(9, order.ordertype);
        // The order must be type 9, priced at 300 and still unpaid after the cancelled payment.
        assertEquals(300.0, order.actualprice, 0);
        assertEquals(Order.UNPAID, order.paystatus);
    }

    @Test
    public void slotTakenByAnotherMember() throws Exception {
        User first = member("13900000115", u -> { });
        JSONObject login = call("user/Login", "Phone", "13900000115", "Password", "secret9");
        // Books slot 101 straight through the server: the first booking must return status 0 and a
        // second one for the same slot status 1.
        JSONObject booked = call("Order/CreateYJ", "yjid", "101", "memid", "" + first.id, "DiscountPrice", "0", "ut", login.optString("token"));
        assertEquals(0, booked.optInt("status"));
        assertEquals(1, call("Order/CreateYJ", "yjid", "101", "memid", "" + first.id, "DiscountPrice", "0",
                "ut", login.optString("token")).optInt("status"));

        member("13900000116", u -> { });
        // A second member then picks index 0, the slot already booked, so the detail screen must
        // show the slot-taken toast.
        pickSlot(0);
        waitForToast("该时间已经被其他会员选择!");
    }

    @Test
    public void creditsAndExpiredOrders() throws Exception {
        // Starts with 1500 credits. The requests below show that one yuan off uses 1000 credits,
        // 1500 - 1000 = 500, and two yuan off, which needs 2000, are refused.
        User user = member("13900000117", u -> u.currentcredit = 1500);
        String ut = call("user/Login", "Phone", "13900000117", "Password", "secret9").optString("token");
        // two yuan off needs 2000 credits
        assertEquals(1, call("Order/HealthAdviser", "memid", "" + user.id, "HealthyId", "1", "DiscountPrice", "2", "ut", ut).optInt("status"));
        // A token that no login gave must return status 3, checked before any valid order is made.
        assertEquals(3, call("Order/HealthAdviser", "memid", "" + user.id, "HealthyId", "1", "DiscountPrice", "1", "ut", "nobody").optInt("status"));
        // The only accepted request returns the order number in "data", and the credits drop to
        // 500.
        String orderno = call("Order/HealthAdviser", "memid", "" + user.id, "HealthyId", "1", "DiscountPrice", "1", "ut", ut).optString("data");
        assertEquals(500, server.state().user(user.id).currentcredit);

        // an order that expires gives its credits back and can no longer be paid
        assertEquals(0, call("Order/CancelOrder?orderno=" + orderno + "&type=3").optInt("status"));
        assertEquals(Order.EXPIRED, server.state().order(orderno).status);
        assertEquals(1500, server.state().user(user.id).currentcredit);
        // A payment report for the expired order must be refused with "FAIL".
        assertEquals("FAIL", call("order/AddPayLog?ut=" + ut + "&out_trade_no=" + orderno + "&total_fee=36400")
                .getJSONObject("data").getString("resultcode"));
    }

    @Test
    public void b6_hireAHealthManager() throws Exception {
        User user = member("13900000106", u -> { });
        // The hire entry opens a list with two managers; the first row leads to the same detail
        // screen class the adviser list uses.
        Activity employ = start(ralvelor.com.healthadviser.Ahome.activity.employ.Employ.class, fromHome(R.id.tv_home_employ));
        ListView managers = (ListView) employ.findViewById(R.id.list_employ);
        waitFor(() -> managers.getAdapter().getCount() == 2);
        clickRow(managers, 0);
        HealthConsultationDetail detail = start(HealthConsultationDetail.class, shadowOf(employ).getNextStartedActivity());
        waitFor(() -> text(detail, R.id.cons_detail_name).equals("赵敏"));

        // The contact control starts the chat screen asynchronously, with the manager's chat id as
        // "userId".
        detail.findViewById(R.id.line_lianxi).performClick();
        Intent chat = waitForStarted(detail);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("sxhm3", chat.getExtras().getString("userId"));

        detail.findViewById(R.id.line_tijiao_consdetail).performClick();
        // Hiring uses two popup steps: an option in the first popup, then the confirm image. Each
        // popupView call reads the popup shown by the click before it.
        popupView().findViewById(R.id.pinqing).performClick();
        popupView().findViewById(R.id.image_choose).performClick();
        Intent payIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayEmploy.class.getName(), payIntent.getComponent().getClassName());
        PayEmploy pay = start(PayEmploy.class, payIntent);
        assertEquals("98", text(pay, R.id.price_employ));
        pay.findViewById(R.id.queren_zhifu).performClick();
        payWithWeChat(pay);
        waitForToast("您取消了支付");
        Order order = onlyOrder(user);
        // The hire order must be type 5 for the manager with id 3, still unpaid after the
        // cancelled payment.
        assertEquals(5, order.ordertype);
        assertEquals(3, order.healthyid);
        assertEquals(Order.UNPAID, order.paystatus);
    }

    @Test
    public void b7_orderAndListHealthPlans() throws Exception {
        User user = member("13900000107", u -> { });
        // The controller is kept so the screen can be paused and resumed after the report is set.
        ActivityController<HealthFangan> controller = Robolectric.buildActivity(HealthFangan.class, fromHome(R.id.tv_home_fangan)).setup();
        HealthFangan plan = controller.get();
        ((EditText) plan.findViewById(R.id.edit_plan)).setText("最近血压偏高怎么办");
        plan.findViewById(R.id.shangchuan).performClick();
        // The upload control starts the assessment for result with code 10. Its answer is faked
        // with result code 11 and id "7".
        assertEquals(10, shadowOf(plan).getNextStartedActivityForResult().requestCode);
        shadowOf(plan).callOnActivityResult(10, 11, new Intent().putExtra("id", "7"));
        // the assessment screen leaves its report for the plan screen
        PdfManager.getInsatance().setPdfurl("http://imgtest.healthadviser.example/upload/pdf/1.pdf");
        controller.pause().resume();
        assertEquals("已获取", text(plan, R.id.shangchuan1));
        plan.findViewById(R.id.shangwu).performClick();
        // The time list sits in a popup; picking row 0 writes the chosen time range into the
        // morning field.
        clickRow((ListView) popupView().findViewById(R.id.list_plan), 0);
        assertEquals("08:30-09:00", text(plan, R.id.shangwu));
        plan.findViewById(R.id.textView3).performClick();
        // The plan screen starts payment itself, so the pay result goes straight back to it.
        payWithWeChat(plan);
        waitForToast("您取消了支付");
        Order order = onlyOrder(user);
        assertEquals(10, order.ordertype);
        assertEquals(Order.UNPAID, order.paystatus);

        // the my tab's plan list
        Fangan list = start(Fangan.class, new Intent(RuntimeEnvironment.getApplication(), Fangan.class).putExtra("type", "1"));
        ListView rows = (ListView) list.findViewById(R.id.list_fangan);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("健康方案：最近血压偏高怎么办", text(rows.getAdapter().getView(0, null, rows), R.id.tv_fangan_title));
        assertEquals("健康方案", text(list, R.id.tv_title_register));
    }

    @Test
    public void b8_messageCentre() throws Exception {
        User user = member("13900000108", u -> u.healthid = 2);
        JSONObject login = call("user/Login", "Phone", "13900000108", "Password", "secret9");
        // An adviser order with no discount gives the member a notice tied to its order number,
        // which the message row below opens.
        String orderno = call("Order/HealthAdviser", "memid", "" + user.id, "HealthyId", "2", "DiscountPrice", "0",
                "ut", login.optString("token")).optString("data");
        // an unread chat with the adviser has a row of its own, first
        EMChatManager.getInstance().getConversation("sxhm2").addMessage(EMMessage.createTxtReceiveMessage("您好", "sxhm2"));
        ActivityController<ralvelor.com.healthadviser.Ahome.fragment.MessageNewsActivity> opened = Robolectric.buildActivity(
                ralvelor.com.healthadviser.Ahome.fragment.MessageNewsActivity.class, fromHome(R.id.tv_home_message)).setup();
        FragmentActivity centre = opened.get();
        ListView messages = (ListView) centre.findViewById(R.id.lv_msg);
        // The adapter may be set after setup, so the wait checks it exists before counting the
        // chat row and the notice row.
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 2);
        View row = messages.getAdapter().getView(1, null, messages);
        assertEquals("私人健康顾问", text(row, R.id.tv_msg_title));
        assertEquals("1", text(row, R.id.tv_msg_count));
        // Clicking the notice row opens the order detail for that order number and marks the
        // notice read on the server.
        clickRow(messages, 1);
        Intent order = waitForStarted(centre);
        assertEquals(MyorderDetail.class.getName(), order.getComponent().getClassName());
        assertEquals(orderno, order.getStringExtra("orderno"));
        assertTrue(server.state().notices(user.id).get(0).read);
        // back from the order: the same rows
        opened.pause().resume();
        assertEquals(2, messages.getAdapter().getCount());

        // the news page, next to the messages
        ((android.support.v4.view.ViewPager) centre.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        waitFor(() -> true);
        ListView news = (ListView) centre.findViewById(R.id.lv_news);
        waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() == 2);
        assertTrue(centre.findViewById(R.id.tv_center2).isSelected());
        clickRow(news, 0);
        Intent article = shadowOf(centre).getNextStartedActivity();
        assertEquals(NewsResultActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(2, article.getIntExtra("id", 0));
        NewsResultActivity page = start(NewsResultActivity.class, article);
        // The article screen's web view holds the last URL it loaded. That page is fetched with
        // OkHttp to check the article title is in the served HTML.
        String url = shadowOf((WebView) page.findViewById(R.id.wv_result)).getLastLoadedUrl();
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(html, html.contains("每天走多少步最合适"));

        // ten more news: a pull down on the list shows the newest ten, a pull up at its end the next page
        for (int id = 3; id <= 12; id++) {
            com.google.gson.JsonObject more = server.state().catalogue("news").get(0).getAsJsonObject().deepCopy();
            more.addProperty("id", id);
            more.addProperty("newstitle", "新闻" + id);
            server.state().catalogue("news").add(more);
        }
        // A pull down reloads the first page of ten, newest first, so the top row is news 12.
        drag(news, 600);
        waitFor(() -> news.getAdapter().getCount() == 10);
        assertEquals("新闻12", text(news.getChildAt(0), R.id.tv_title));
        // Scrolling to the end and pulling up there loads the next page, bringing the count to 12.
        // The last row is then the oldest, the original first entry.
        drag(news, -3000);
        drag(news, -600);
        waitFor(() -> news.getAdapter().getCount() == 12);
        drag(news, -3000);
        assertEquals("冬季如何预防流感", text(news.getChildAt(news.getChildCount() - 1), R.id.tv_title));
    }

    @Test
    public void b8_anAssessmentNoticeHasItsRow() throws Exception {
        User user = member("13900000118", u -> u.healthid = 2);
        // A notice of type "HealthyAssessment" must give a single row in the message centre, and
        // clicking it opens the assessment screen.
        server.state().notify(user.id, "HealthyAssessment", "健康评估", "您的健康评估报告已生成", "");
        FragmentActivity centre = Robolectric.buildActivity(ralvelor.com.healthadviser.Ahome.fragment.MessageNewsActivity.class,
                fromHome(R.id.tv_home_message)).setup().get();
        ListView messages = (ListView) centre.findViewById(R.id.lv_msg);
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1);
        assertEquals("健康评估", text(messages.getAdapter().getView(0, null, messages), R.id.tv_msg_title));
        clickRow(messages, 0);
        assertEquals(ralvelor.com.healthadviser.Ahome.activity.healthassess.HealthAssessThirdEditionActivity.class.getName(),
                waitForStarted(centre).getComponent().getClassName());
    }
}
