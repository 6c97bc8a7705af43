/*
 * Drives the health-promotion screens end to end under Robolectric, then checks both what the
 * screens show and the state kept by the test server reached through AppTest. Each test first
 * makes a member, which sets the shared token and the stored login, and then walks from the main
 * screen through the promotion home into one of its three pages. The framework never starts
 * screens by itself here. Helpers drain the intents an activity has started and build the matching
 * activity from that intent, and for children started for a result they pass the child's result
 * back to the parent's onActivityResult. The rules tests also call server endpoints directly to
 * check refusals, error codes and payment states.
 */
package ralvelor.com.healthadviser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import healthserver.Order;
import healthserver.User;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.Addadress;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.AdvanceEnsure;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.ChooserAdress;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.Choose;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.HealthAdvance;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.Healthshangmen;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.ServiceDetail;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.ShanghuDetail;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.TieDetail;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.TimePick;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.Xiadan;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.CalendarView;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.EatingRecordActivity;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FileManager;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FoodGuideForDetailsActivity;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FoodGuideTheTimeline;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.HealthPromotion_Healthvisits;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.Healthvisits_SubmitOrder;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.SelectorLocationActivity;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.UploadDietRecordsActivity;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.ViewPicatureImage;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.ViewPictureActivity;
import ralvelor.com.healthadviser.aCircleHealth.activity.BigBitmap;
import ralvelor.com.healthadviser.activity.MainActivity;
import ralvelor.com.healthadviser.base.ActivityAsyncTask;
import ralvelor.com.healthadviser.wxapi.WXPayEntryActivity;

/** Health promotion from the home tab's entry. */
public class PromotionTest extends AppTest {

    /**
     * Token of the member made by member(), reused by addAddress and by the direct server calls.
     * It stays null until member runs, so every test that needs it calls member first.
     */
    private String token;

    /** A logged-in member whose profile is complete (the promotion screens ask for it). */
    private User member(String phone) throws Exception {
        // The registration reply carries the new id under data plus a first token, and the profile
        // update below needs both.
        JSONObject login = register(phone, "secret9");
        int id = login.getJSONObject("data").getInt("id");
        // The update is sent with the registration token, before the second login.
        call("user/UpdUserInfo", "userid", "" + id, "sextype", "1", "birthday", "1990-01-01",
                "weight", "60", "height", "170", "ut", login.getString("token"));
        // Logging in again after the update gives the token and login reply that the screens
        // opened later will use.
        JSONObject again = call("user/Login", "Phone", phone, "Password", "secret9");
        token = again.getString("token");
        // storeLogin hands this login reply to the app side, so screens opened afterwards act for
        // this member.
        storeLogin(again);
        // The returned User is the server's live record. Tests set currentcredit on it directly
        // and later read the server's changes from it, as when d3 sees 2500 drop to 1500.
        return server.state().user(id);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be found and clicked at once.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen of that class the app started last, opened (starts of other screens are passed over). */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Any starts of other classes met on the way are taken off the queue and are not seen
        // again.
        return open(cls, started(from, cls));
    }

    private static Intent started(Activity from, Class<?> cls) {
        // A one-element array carries the match out of the lambda, which can only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Each poll drains the started-intent queue in order. Non-matching intents, including
            // those with no component such as implicit ones, are consumed, so a later call cannot
            // find them.
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                    // Returning true ends the wait on the first match, and intents queued after it
                    // stay for the next call.
                    return true;
                }
            }
            // Nothing matched yet, so waitFor checks again, giving the screen time to make the
            // start.
            return false;
        });
        return found[0];
    }

    /** Opens the screen the activity started for a result (plain starts are skipped). */
    private static <T extends Activity> T child(Activity from, Class<T> cls, ShadowActivity.IntentForResult[] asked) {
        // Like next, but for children started with startActivityForResult. asked[0] keeps the
        // request so returnTo can answer it.
        return open(cls, forResult(from, cls, asked));
    }

    /** The last start for a result of that screen (the main screen's permission requests are passed over). */
    private static Intent forResult(Activity from, Class<?> cls, ShadowActivity.IntentForResult[] asked) {
        waitFor(() -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                // An entry with a negative request code, no component or another class is drained
                // and skipped, so only a for-result start of cls matches.
                if (next.requestCode >= 0 && next.intent.getComponent() != null
                        && next.intent.getComponent().getClassName().equals(cls.getName())) {
                    // The match goes into the caller's array. Callers reuse one array for several
                    // children, so each returnTo must run before the next child call overwrites
                    // it.
                    asked[0] = next;
                    return true;
                }
            }
            return false;
        });
        // Only the intent is returned; the request code stays in asked[0].
        return asked[0].intent;
    }

    private static void returnTo(Activity parent, ShadowActivity.IntentForResult asked, Activity child) {
        // The child must already have called finish(), so its result code and intent are set
        // before they are read.
        assertTrue(child.isFinishing());
        // Delivers the child's result as the framework would on return, under the parent's own
        // request code.
        shadowOf(parent).callOnActivityResult(asked.requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Lets the parent act on the result before the caller reads its views.
        waitFor(() -> true);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void tapItem(Activity a, int listId, int position) {
        // the list may sit in a fragment that comes with the screen's first reply
        waitFor(() -> a.findViewById(listId) != null && ((AdapterView<?>) a.findViewById(listId)).getAdapter() != null
                && ((AdapterView<?>) a.findViewById(listId)).getAdapter().getCount() > position);
        ((AdapterView<?>) a.findViewById(listId)).performItemClick(null, position, position);
        // Gives the click's handler and anything it posts a turn before the test goes on.
        waitFor(() -> true);
    }

    /** Home tab → promotion home. */
    private HealthAdvance advance() {
        // A fresh main screen each time, whose tv_home_advance view is the home tab's way into
        // promotion.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_home_advance).performClick();
        // next picks the promotion home out of whatever the main screen started, skipping other
        // starts.
        return next(main, HealthAdvance.class);
    }

    /** The promotion home on its page of that index, then its button. */
    private static void enterPage(HealthAdvance advance, int page) {
        ((ViewPager) advance.findViewById(R.id.viewpager_advance)).setCurrentItem(page, false);
        // The page change settles before the button acts on the current page.
        waitFor(() -> true);
        // The single ensure button opens the screen of the current page: index 0 home services, 1
        // home visits, 2 food guide, as d1 checks.
        advance.findViewById(R.id.btn_ensure).performClick();
    }

    /** Promotion home → home services → the first service of the first category. */
    private TieDetail service() {
        // Page 0 and grid position 0 give the first service of the first category as the server
        // lists them.
        HealthAdvance advance = advance();
        enterPage(advance, 0);
        Healthshangmen shangmen = next(advance, Healthshangmen.class);
        tapItem(shangmen, R.id.gridView_shangmen, 0);
        return next(shangmen, TieDetail.class);
    }

    @Test
    public void d1_promotionHomeOpensItsThreePages() throws Exception {
        member("13900090001");
        HealthAdvance advance = advance();
        // The pager opens on the middle page, index 1, not the first.
        assertEquals(1, ((ViewPager) advance.findViewById(R.id.viewpager_advance)).getCurrentItem());
        // no GPS fix under test: the street stays empty
        assertEquals("", text(advance, R.id.position_advance));
        // Indexed by page number, so screens[page] is the screen that page's button should start.
        Class<?>[] screens = {Healthshangmen.class, HealthPromotion_Healthvisits.class, FoodGuideTheTimeline.class};
        // Starting with the default page 1 and then going to 0 and 2 checks every page, including
        // the one setCurrentItem leaves unchanged.
        for (int page : new int[]{1, 0, 2}) {
            enterPage(advance, page);
            // waitForStarted gives the start the button made, and its class must be that page's
            // screen.
            assertEquals(screens[page].getName(), waitForStarted(advance).getComponent().getClassName());
        }
    }

    @Test
    public void d2_browseHomeServicesAndADetail() throws Exception {
        member("13900090002");
        HealthAdvance advance = advance();
        enterPage(advance, 0);
        Healthshangmen shangmen = next(advance, Healthshangmen.class);
        TabLayout tabs = shangmen.findViewById(R.id.tab_shangmen);
        // The tabs fill from the server reply, hence the wait for all three.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("推拿理疗", tabs.getTabAt(0).getText().toString());
        assertEquals("服务技师", tabs.getTabAt(2).getText().toString());
        AdapterView<?> grid = shangmen.findViewById(R.id.gridView_shangmen);
        // The first category holds two services, and the grid gets its children only once that
        // data arrives.
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("中医推拿", text(grid.getChildAt(0), R.id.chanhou));
        assertEquals("好评50%", text(grid.getChildAt(0), R.id.haoping));

        // Position 1 is the second service, whose title, duration and comments are checked below.
        tapItem(shangmen, R.id.gridView_shangmen, 1);
        TieDetail detail = next(shangmen, TieDetail.class);
        waitFor(() -> text(detail, R.id.tv_title).equals("足底按摩"));
        assertEquals("【服务时长】:45分钟", text(detail, R.id.tv_time));
        waitFor(() -> text(detail, R.id.neirong_1).startsWith("足部有伤口者不宜"));
        ((TabLayout) detail.findViewById(R.id.tablayout)).getTabAt(2).select();
        // Comments show on the third tab, so that tab is selected before the list is read.
        AdapterView<?> comments = detail.findViewById(R.id.list_pinglun);
        waitFor(() -> comments.getChildCount() == 1);
        assertEquals("不满意", text(comments.getChildAt(0), R.id.level));

        // Ordering from the detail passes the service on to the order screen, which shows its
        // starting price.
        detail.findViewById(R.id.lijixiadan).performClick();
        Xiadan order = next(detail, Xiadan.class);
        assertEquals("¥128起", text(order, R.id.tv_qian));
    }

    @Test
    public void d3_orderAHomeServiceAndPay() throws Exception {
        User user = member("13900090003");
        // Set on the server's record before any screen loads it, so the order screen shows 2500
        // coins.
        user.currentcredit = 2500;
        // One saved address gives the chooser a row to tap.
        addAddress(user, "广州市天河区体育西路1号");
        HealthAdvance advance = advance();
        enterPage(advance, 0);
        Healthshangmen shangmen = next(advance, Healthshangmen.class);
        tapItem(shangmen, R.id.gridView_shangmen, 1);
        TieDetail detail = next(shangmen, TieDetail.class);
        waitFor(() -> text(detail, R.id.tv_title).equals("足底按摩"));
        detail.findViewById(R.id.lijixiadan).performClick();
        Xiadan order = next(detail, Xiadan.class);
        // Waiting on the coin balance makes sure the user reply is in before any tap.
        waitFor(() -> text(order, R.id.tv_jiankang).equals("2500"));

        // Confirming with no address is refused with a toast, and no order is made; the single
        // order counted at the end bears this out.
        order.findViewById(R.id.queren).performClick();
        waitForToast("请选择服务地址");
        // One array holds each child's request in turn, and every child's returnTo runs before the
        // next child opens.
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        order.findViewById(R.id.line_ensure_choose).performClick();
        ChooserAdress addresses = child(order, ChooserAdress.class, asked);
        tapItem(addresses, R.id.listview_adress, 0);
        // The chosen address row fills the order screen's position text.
        returnTo(order, asked[0], addresses);
        assertEquals("广州市天河区体育西路1号", text(order, R.id.tv_ensure_position));

        order.findViewById(R.id.line_choosetime).performClick();
        TimePick time = child(order, TimePick.class, asked);
        // Date position 1, then time position 4. Time position 4 gives 09:00 here, while d5 leaves
        // the picker as it opens and gets 07:00.
        tapItem(time, R.id.gridView_datepick, 1);
        tapItem(time, R.id.gridView_timepick, 4);
        time.findViewById(R.id.btn_timepick).performClick();
        returnTo(order, asked[0], time);
        assertTrue(text(order, R.id.ensure_time).endsWith(" 09:00"));

        order.findViewById(R.id.line_choose).performClick();
        Choose technicians = child(order, Choose.class, asked);
        tapItem(technicians, R.id.list_choose, 0);
        // only 张师傅 does this service
        assertEquals(1, ((AdapterView<?>) technicians.findViewById(R.id.list_choose)).getAdapter().getCount());
        returnTo(order, asked[0], technicians);
        assertEquals("张师傅", text(order, R.id.ensure));
        // Coins can only be applied once a technician has set the price (see the last rules test).
        // Here 1000 of the 2500 coins are used.
        order.findViewById(R.id.queren_jia).performClick();
        assertEquals("1000", text(order, R.id.jiankangbi));
        assertEquals("合计¥: 157", text(order, R.id.money));

        order.findViewById(R.id.queren).performClick();
        // The pay screen answers with a cancelled payment unless payResultForTests says otherwise,
        // so the order stays unpaid.
        payUnpaid(order, asked);
        waitForToast("您取消了支付");
        List<Order> orders = server.state().orders(user.id);
        assertEquals(1, orders.size());
        // The total shown after coins, 157, is stored as actualprice.
        assertEquals(157, orders.get(0).actualprice, 0);
        // totalfee is the actual price in cents as a string: 157 becomes 15700, as 198 becomes
        // 19800 in d5 and 299 becomes 29900 in d6.
        assertEquals("15700", orders.get(0).totalfee);
        assertEquals(1000, orders.get(0).score);
        // The coins are taken when the order is placed even though the payment was cancelled: 2500
        // less 1000 leaves 1500.
        assertEquals(1500, user.currentcredit);
        // Grid position 1 is service id 2, and the one technician chosen is id 1.
        assertEquals(2, orders.get(0).serid);
        assertEquals(1, orders.get(0).mecid);
        assertEquals(Order.UNPAID, orders.get(0).paystatus);
        // The stored service date is exactly the text the order screen showed.
        assertEquals(text(order, R.id.ensure_time), orders.get(0).servicedate);
    }

    /** The pay screen the order screen opened; the billing stand-in answers, the result goes back. */
    private static void payUnpaid(Activity payer, ShadowActivity.IntentForResult[] asked) {
        // The pay screen is built from the intent the payer started for a result and is run
        // through setup.
        ActivityController<WXPayEntryActivity> pay = Robolectric.buildActivity(WXPayEntryActivity.class,
                forResult(payer, WXPayEntryActivity.class, asked)).setup();
        // The pay screen then starts an intent of its own class. Feeding that intent back through
        // newIntent completes the payment round, whose outcome follows
        // WXAPIFactory.payResultForTests.
        pay.newIntent(started(pay.get(), WXPayEntryActivity.class));
        // By now the pay screen has finished with a result, which returnTo hands to the payer.
        returnTo(payer, asked[0], pay.get());
    }

    @Test
    public void d4_addEditAndChooseAnAddress() throws Exception {
        User user = member("13900090004");
        TieDetail detail = service();
        detail.findViewById(R.id.lijixiadan).performClick();
        Xiadan order = next(detail, Xiadan.class);
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        order.findViewById(R.id.line_ensure_choose).performClick();
        // The controller is kept, unlike with child(), so the list can be paused and resumed later
        // to reload.
        ActivityController<ChooserAdress> list = Robolectric.buildActivity(ChooserAdress.class,
                forResult(order, ChooserAdress.class, asked)).setup();
        ChooserAdress addresses = list.get();

        // Adding is a plain start, not one for a result, so next is used and nothing comes back to
        // the list directly.
        addresses.findViewById(R.id.line_addnew).performClick();
        Addadress add = next(addresses, Addadress.class);
        ShadowActivity.IntentForResult[] region = new ShadowActivity.IntentForResult[1];
        add.findViewById(R.id.line_sheng).performClick();
        // The region picker is a child of the add screen with its own request array, so the order
        // screen's request in asked stays intact.
        SelectorLocationActivity picker = child(add, SelectorLocationActivity.class, region);
        // each level's reply lands before the next tap: replies to requests in flight together may come in any order
        AdapterView<?> cities = picker.findViewById(R.id.lv_city);
        // The picker opens with a single city listed for its first province.
        waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 1);
        AdapterView<?> counties = picker.findViewById(R.id.lv_country);
        // the first province's first city, as the picker opens
        tapItem(picker, R.id.lv_city, 0);
        // Rows are maps that carry the name under cityname, so the first county tells which city's
        // list is showing.
        waitFor(() -> counties.getAdapter() != null && "朝阳区".equals(((java.util.Map<?, ?>) counties.getAdapter().getItem(0)).get("cityname")));
        // Province position 1, city position 1 and county position 0 give the region text checked
        // below.
        tapItem(picker, R.id.lv_province, 1);
        waitFor(() -> counties.getAdapter() != null && "天河区".equals(((java.util.Map<?, ?>) counties.getAdapter().getItem(0)).get("cityname")));
        tapItem(picker, R.id.lv_city, 1);
        waitFor(() -> counties.getAdapter() != null && "南山区".equals(((java.util.Map<?, ?>) counties.getAdapter().getItem(0)).get("cityname")));
        tapItem(picker, R.id.lv_country, 0);
        // The picker finishes on the county tap, and its result fills the add screen's region
        // text.
        returnTo(add, region[0], picker);
        assertEquals("广东省 深圳市 南山区", text(add, R.id.tv_sheng));
        ((EditText) add.findViewById(R.id.edit_add_name)).setText("王芳");
        ((EditText) add.findViewById(R.id.edit_add_phonenum)).setText("13900090004");
        ((EditText) add.findViewById(R.id.edit_add_adressdetail)).setText("科技园1号");
        ((CheckBox) add.findViewById(R.id.checkbox_add)).setChecked(true);
        add.findViewById(R.id.button_baocun).performClick();
        waitForToast("添加地址成功");
        // The area is stored as the region text followed directly by the detail text, with no
        // separator.
        assertEquals("广东省 深圳市 南山区科技园1号", server.state().addresses(user.id).get(0).get("area").getAsString());

        // Pausing and then resuming makes the list screen load its addresses again, the way a
        // return from the add screen would.
        list.pause().resume();
        AdapterView<?> rows = addresses.findViewById(R.id.listview_adress);
        waitFor(() -> rows.getChildCount() == 1);
        // The row's edit icon opens the same add screen, filled with that address.
        rows.getChildAt(0).findViewById(R.id.imang_choose_xiugai).performClick();
        Addadress edit = next(addresses, Addadress.class);
        // The default flag set when adding comes back checked.
        assertTrue(((CheckBox) edit.findViewById(R.id.checkbox_add)).isChecked());
        ((EditText) edit.findViewById(R.id.edit_add_name)).setText("王芳芳");
        edit.findViewById(R.id.button_baocun).performClick();
        waitForToast("保存地址成功");
        JsonObject saved = server.state().addresses(user.id).get(0);
        assertEquals("王芳芳", saved.get("username").getAsString());
        // Only the name changed; the area keeps its earlier value.
        assertEquals("广东省 深圳市 南山区科技园1号", saved.get("area").getAsString());

        list.pause().resume();
        // After the second reload, the row shows the new name.
        waitFor(() -> text(rows.getChildAt(0), R.id.tv_addressnew_name).equals("王芳芳"));
        tapItem(addresses, R.id.listview_adress, 0);
        returnTo(order, asked[0], addresses);
        // Tapping a row returns it to the order screen, name included.
        assertEquals("王芳芳", text(order, R.id.tv_ensure_name));
    }

    @Test
    public void d5_aTechniciansShopAndItsService() throws Exception {
        User user = member("13900090005");
        addAddress(user, "广州市天河区体育西路1号");
        HealthAdvance advance = advance();
        enterPage(advance, 0);
        Healthshangmen shangmen = next(advance, Healthshangmen.class);
        TabLayout tabs = shangmen.findViewById(R.id.tab_shangmen);
        waitFor(() -> tabs.getTabCount() == 3);
        // The third tab lists technicians, and position 1 opens the second one's shop.
        tabs.getTabAt(2).select();
        tapItem(shangmen, R.id.list_choose, 1);
        ShanghuDetail shop = next(shangmen, ShanghuDetail.class);
        waitFor(() -> text(shop, R.id.tv_shanghudetail_name).equals("李阿姨母婴护理"));
        assertEquals("09:00-12:00  13:00-18:00", text(shop, R.id.tv_shuanghudetail_time));
        shop.findViewById(R.id.shanghudetail_phone).performClick();
        // The phone button starts a dial intent whose data is a tel: URI holding the shop's
        // number.
        assertEquals("tel:88887777", waitForStarted(shop).getDataString());

        AdapterView<?> items = shop.findViewById(R.id.listdetail_head);
        waitFor(() -> items.getChildCount() == 1);
        assertEquals("产后恢复指导", text(items.getChildAt(0), R.id.tv_shanghudetail_name));
        // Clicked with the real row view, unlike tapItem, which passes null.
        items.performItemClick(items.getChildAt(0), 0, 0);
        ServiceDetail service = next(shop, ServiceDetail.class);
        assertEquals("【服务时长】:60分钟", text(service, R.id.fuwushichang));
        waitFor(() -> service.findViewById(R.id.fuwushichang).isShown());
        service.findViewById(R.id.buton_ensure).performClick();
        AdvanceEnsure ensure = next(service, AdvanceEnsure.class);
        // The confirm screen takes the service's title and its price of 198 from the detail.
        assertEquals("产后恢复指导", text(ensure, R.id.tv_ensure_titile));
        assertEquals("198", text(ensure, R.id.tv_ensure_money));

        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        ensure.findViewById(R.id.line_ensure_choose).performClick();
        ChooserAdress addresses = child(ensure, ChooserAdress.class, asked);
        tapItem(addresses, R.id.listview_adress, 0);
        returnTo(ensure, asked[0], addresses);
        ensure.findViewById(R.id.line_choosetime).performClick();
        TimePick time = child(ensure, TimePick.class, asked);
        // Neither date nor time is tapped, so the picker's defaults give a date in the current
        // year at 07:00.
        time.findViewById(R.id.btn_timepick).performClick();
        returnTo(ensure, asked[0], time);
        assertTrue(text(ensure, R.id.ensure_time).startsWith(Calendar.getInstance().get(Calendar.YEAR) + "-"));
        assertTrue(text(ensure, R.id.ensure_time).endsWith(" 07:00"));

        ensure.findViewById(R.id.ensure_ensure).performClick();
        payUnpaid(ensure, asked);
        waitForToast("您取消了支付");
        Order order = server.state().orders(user.id).get(0);
        // itemno, mecid, address and username come from the service, its shop and the chosen
        // address row.
        assertEquals("21", order.itemno);
        assertEquals(2, order.mecid);
        assertEquals("广州市天河区体育西路1号", order.address);
        assertEquals("王芳", order.username);
        assertEquals("19800", order.totalfee);
        assertEquals(Order.UNPAID, order.paystatus);
    }

    private void addAddress(User user, String address) throws Exception {
        // Saved straight on the server as the default, with an empty area, a fixed contact name
        // and the user's mobile. It needs token, so member must run first.
        call("UserAddress/AddAddress", "userid", "" + user.id, "username", "王芳", "contact", user.memmobile,
                "area", "", "detailed", address, "isdefault", "1", "ut", token);
    }

    @Test
    public void d6_orderAHomeVisitAndPay() throws Exception {
        User user = member("13900090006");
        user.currentcredit = 2500;
        addAddress(user, "广州市越秀区中山五路2号");
        HealthAdvance advance = advance();
        enterPage(advance, 1);
        HealthPromotion_Healthvisits visits = next(advance, HealthPromotion_Healthvisits.class);
        // The visit price before any coins is 300.
        assertEquals("300", text(visits, R.id.tv_jine));
        ShadowActivity.IntentForResult[] booked = new ShadowActivity.IntentForResult[1];
        visits.findViewById(R.id.tv_yuyuexiadan).performClick();
        // The booking screen is started for a result so that, after payment, its result reaches
        // the visits screen.
        Healthvisits_SubmitOrder submit = child(visits, Healthvisits_SubmitOrder.class, booked);

        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        submit.findViewById(R.id.rl_select_address).performClick();
        ChooserAdress addresses = child(submit, ChooserAdress.class, asked);
        tapItem(addresses, R.id.listview_adress, 0);
        returnTo(submit, asked[0], addresses);
        assertEquals("广州市越秀区中山五路2号", text(submit, R.id.tv_address));
        submit.findViewById(R.id.rl_select_date).performClick();
        // The date row opens a DatePickerDialog, reached as the latest dialog shown.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in updateDate, so 0 is January; the screen writes the month as 1,
        // with no zero padding.
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(submit, R.id.tv_date).equals("2030-1-15"));
        waitFor(() -> text(submit, R.id.tv_jiankang).equals("2500"));
        submit.findViewById(R.id.queren_jia).performClick();
        // With the 1000 coins applied, the 300 price is shown as 299.
        assertEquals("299", text(submit, R.id.tv_qianshuab));

        submit.findViewById(R.id.bt_pay).performClick();
        payUnpaid(submit, asked);
        waitForToast("您取消了支付");
        Order order = server.state().orders(user.id).get(0);
        assertEquals(3, order.ordertype);
        assertEquals("2030-1-15", order.servicedate);
        assertEquals(299, order.actualprice, 0);
        assertEquals("29900", order.totalfee);
        // As in d3, 1000 coins leave the record at the moment the order is placed: 2500 becomes
        // 1500.
        assertEquals(1500, user.currentcredit);
        assertEquals(Order.UNPAID, order.paystatus);

        // paid on a second try: the visit screen learns it
        WXAPIFactory.payResultForTests = 0;
        // Result 0 makes the next payment succeed. The finally block puts back PAY_CANCELLED, so
        // later tests still see cancelled payments even if this part fails.
        try {
            submit.findViewById(R.id.bt_pay).performClick();
            payUnpaid(submit, asked);
        } finally {
            WXAPIFactory.payResultForTests = WXAPIFactory.PAY_CANCELLED;
        }
        waitForToast("成功");
        // Going back finishes the booking screen with the result the visits screen reads to mark
        // itself as paid.
        submit.onBackPressed();
        returnTo(visits, booked[0], submit);
        assertEquals("已支付", text(visits, R.id.tv_yuyuexiadan));
    }

    @Test
    public void d7_foodGuideTimelineAndDetail() throws Exception {
        member("13900090007");
        HealthAdvance advance = advance();
        enterPage(advance, 2);
        FoodGuideTheTimeline timeline = next(advance, FoodGuideTheTimeline.class);
        AdapterView<?> guides = timeline.findViewById(R.id.lv_mlist);
        // The server has two guides. tv_days reads 0 before any record is uploaded, while d8 sees
        // 1 after one.
        waitFor(() -> guides.getChildCount() == 2);
        assertEquals("0", text(timeline, R.id.tv_days));
        assertEquals("2026-12-08", text(guides.getChildAt(0), R.id.tv_mTimeTextView));
        guides.getChildAt(0).findViewById(R.id.ll_click).performClick();
        FoodGuideForDetailsActivity detail = next(timeline, FoodGuideForDetailsActivity.class);
        waitFor(() -> text(detail, R.id.tv_assessment_contents).equals("近一周饮食偏油，蔬菜吃得少。"));
        AdapterView<?> lines = detail.findViewById(R.id.lv_guidelines);
        // This guide has three guideline lines.
        assertEquals(3, lines.getAdapter().getCount());
        tapItem(detail, R.id.gv_recommend_food, 1);
        // Tapping a recommended food starts BigBitmap with the picture's full address in the url
        // extra.
        assertEquals("http://imgtest.healthadviser.example/upload/food/2.jpg",
                started(detail, BigBitmap.class).getStringExtra("url"));
        detail.findViewById(R.id.tv_right_a).performClick();
        // The header's right-hand text opens the eating records; started only checks that this
        // start happened.
        started(detail, EatingRecordActivity.class);
    }

    /** A picture of the device's Pictures folder, big enough for the selector (noise does not compress). */
    private static File picture(String name) throws Exception {
        // Written to the public Pictures folder, and mkdirs makes the folder when the test file
        // system lacks it.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        // Seeded by the name's hash, so the same name always gives the same pixels.
        java.util.Random random = new java.util.Random(name.hashCode());
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Upload screen → selector: picks the first pictures; the result goes back. */
    private static void pickPictures(UploadDietRecordsActivity upload, int count) {
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        upload.findViewById(R.id.imageview_selsector).performClick();
        ImagesSelectorActivity selector = child(upload, ImagesSelectorActivity.class, asked);
        // In the selector's own layout, the content view's first child is the picture list and its
        // second child is the button that confirms the choice.
        ViewGroup root = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(0);
        for (int i = 0; i < count; i++) {
            // Positions 0 to count-1, so the chosen pictures are the first ones the selector
            // lists.
            list.performItemClick(null, i, i);
        }
        root.getChildAt(1).performClick();
        returnTo(upload, asked[0], selector);
    }

    @Test
    public void d8_uploadListByDayAndDeleteEatingRecords() throws Exception {
        User user = member("13900090008");
        picture("a.png");
        picture("b.png");
        HealthAdvance advance = advance();
        enterPage(advance, 2);
        FoodGuideTheTimeline timeline = next(advance, FoodGuideTheTimeline.class);
        timeline.findViewById(R.id.tv_upload_record).performClick();
        UploadDietRecordsActivity upload = next(timeline, UploadDietRecordsActivity.class);
        pickPictures(upload, 2);
        assertEquals(View.VISIBLE, upload.findViewById(R.id.imageview_selsector2).getVisibility());
        // Meal-type position 2 is stored as diettypeid 3, one more than the position.
        tapItem(upload, R.id.gv_choose, 2);
        ((EditText) upload.findViewById(R.id.tv_note)).setText("一碗面");
        upload.findViewById(R.id.tv_commit).performClick();
        waitForToast("上传成功");
        // A successful upload closes the screen.
        assertTrue(upload.isFinishing());
        JsonObject record = server.state().eatingRecords(user.id).get(0);
        assertEquals(3, record.get("diettypeid").getAsInt());
        assertEquals(2, record.getAsJsonArray("images").size());
        // the upload tells the timeline to reload
        waitFor(() -> text(timeline, R.id.tv_days).equals("1"));

        timeline.findViewById(R.id.tv_right_a).performClick();
        EatingRecordActivity records = next(timeline, EatingRecordActivity.class);
        AdapterView<?> rows = records.findViewById(R.id.lv_eating_record);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("一碗面", text(rows.getChildAt(0), R.id.tv_note));
        // A record with two pictures shows its second picture slot.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ll_2).getVisibility());

        records.findViewById(R.id.iv_right2).performClick();
        // The calendar sits in a popup window, found through the application's latest popup.
        CalendarView calendar = (CalendarView) shadowOf(records.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cv_calendar);
        Calendar day = Calendar.getInstance();
        // Yesterday, or tomorrow on the first of the month, so the other day stays in the month
        // that tapDay's grid shows.
        day.add(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) > 1 ? -1 : 1);
        tapDay(calendar, day);
        // A day with no record empties the list.
        waitFor(() -> rows.getAdapter().getCount() == 0);
        records.findViewById(R.id.iv_right2).performClick();
        tapDay(calendar, Calendar.getInstance());
        // the row as the list binds it (the list lays its rows out only on a later frame)
        waitFor(() -> rows.getAdapter().getCount() == 1);

        // The delete handler is on the view the adapter returns, so a freshly bound row is enough
        // to click it.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_eating_delete).performClick();
        // The delete reaches the server before the list is checked again.
        waitFor(() -> server.state().eatingRecords(user.id).isEmpty());
        // the day shows no record any more
        records.findViewById(R.id.iv_right2).performClick();
        tapDay(calendar, Calendar.getInstance());
        waitFor(() -> rows.getAdapter().getCount() == 0);
    }

    /** Taps the day's cell of the month grid (a weekday row, then six weeks from Sunday). */
    private static void tapDay(CalendarView calendar, Calendar day) {
        // A fixed 700 by 700 measure and layout gives 100-pixel cells: seven columns, and seven
        // rows for the weekday header plus six weeks.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 700, 700);
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The cell index adds the first day's offset from Sunday to the day's place in the month.
        // For example, a month starting on a Wednesday has offset 3, so day 10 gives cell 3 + 10 -
        // 1 = 12.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
        // Column centre: cell 12 is column 5, so x is 550.
        float x = (cell % 7 + 0.5f) * 100;
        // Row centre, one row down for the weekday header: cell 12 is in week 1, so y is (1 + 1.5)
        // * 100 = 250.
        float y = (cell / 7 + 1.5f) * 100;
        // A down and an up at the same point make one tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> true);
    }

    @Test
    public void d9_picturesOfARecordAndOfTheHomeVisit() throws Exception {
        User user = member("13900090009");
        picture("c.png");
        picture("d.png");
        HealthAdvance advance = advance();
        enterPage(advance, 1);
        HealthPromotion_Healthvisits visits = next(advance, HealthPromotion_Healthvisits.class);
        AdapterView<?> rows = visits.findViewById(R.id.lv_healthvisits);
        waitFor(() -> rows.getChildCount() > 0);
        // The row's picture opens a full-screen view of a bundled drawable.
        rows.getChildAt(0).findViewById(R.id.iv_neirongb).performClick();
        ViewPicatureImage big = next(visits, ViewPicatureImage.class);
        assertEquals(R.drawable.shanshita, shadowOf(((ImageView) big.findViewById(R.id.iv_image)).getDrawable()).getCreatedFromResId());
        // A tap on the big picture closes it.
        big.findViewById(R.id.iv_image).performClick();
        assertTrue(big.isFinishing());

        // The same promotion home is reused to enter its second page.
        enterPage(advance, 2);
        FoodGuideTheTimeline timeline = next(advance, FoodGuideTheTimeline.class);
        timeline.findViewById(R.id.tv_upload_record).performClick();
        UploadDietRecordsActivity upload = next(timeline, UploadDietRecordsActivity.class);
        pickPictures(upload, 2);
        upload.findViewById(R.id.tv_commit).performClick();
        waitForToast("上传成功");
        timeline.findViewById(R.id.tv_right_a).performClick();
        EatingRecordActivity records = next(timeline, EatingRecordActivity.class);
        AdapterView<?> list = records.findViewById(R.id.lv_eating_record);
        waitFor(() -> list.getChildCount() == 1);
        // The row's second picture opens the pager at that index, shown as 2/2.
        list.getChildAt(0).findViewById(R.id.iv_2b).performClick();
        ViewPictureActivity pager = next(records, ViewPictureActivity.class);
        assertEquals("2/2", text(pager, R.id.tv_current));
        ((ViewPager) pager.findViewById(R.id.vp_picture)).setCurrentItem(0);
        assertEquals("1/2", text(pager, R.id.tv_current));
        String first = pager.getIntent().getStringArrayListExtra("imagelist").get(0);
        // The pager lists the original pictures, as stored under oripic on the server.
        assertEquals(server.state().eatingRecords(user.id).get(0).getAsJsonArray("images").get(0).getAsJsonObject().get("oripic").getAsString(), first);
        pager.findViewById(R.id.iv_download_image).performClick();
        waitForToast("图片保存成功!");
        // The saved file takes the picture's name between its last slash and last dot, with .png
        // added under the download path.
        String name = first.substring(first.lastIndexOf('/') + 1, first.lastIndexOf('.'));
        assertTrue(new File(FileManager.getImageDownPath() + name + ".png").isFile());
        // both pictures shown, a tap on one closes the pager and tells that each page was loaded
        waitFor(() -> {
            int shown = 0;
            for (android.support.v4.app.Fragment page : pager.getSupportFragmentManager().getFragments()) {
                shown += page.getView() != null && ((ImageView) page.getView().findViewById(R.id.iv_picture)).getDrawable() != null ? 1 : 0;
            }
            return shown == 2;
        });
        // The result lists one flag per page, and both are 1 because both pages loaded.
        pager.findViewById(R.id.iv_picture).performClick();
        assertEquals(List.of(1, 1), shadowOf(pager).getResultIntent().getIntegerArrayListExtra("isloader"));
    }

    @Test
    public void rules_anUploadThatCannotReachTheServerIsToldAndTheClosedScreenIsLetGo() throws Exception {
        User user = member("13900090016");
        picture("e.png");
        // The count of screens held before this one opens.
        int held = ActivityAsyncTask.getInsatnce().getSize();
        ActivityController<UploadDietRecordsActivity> screen = Robolectric.buildActivity(UploadDietRecordsActivity.class, new Intent()).setup();
        UploadDietRecordsActivity upload = screen.get();
        pickPictures(upload, 1);
        // offline runs the commit with the server out of reach, so the upload fails with a toast.
        offline(() -> {
            upload.findViewById(R.id.tv_commit).performClick();
            waitForToast("提交失败!");
        });
        // A failed upload keeps the screen open and stores nothing.
        assertTrue(!upload.isFinishing());
        assertEquals(0, server.state().eatingRecords(user.id).size());
        // closed, the screen is no longer held for the app's quit
        assertEquals(held + 1, ActivityAsyncTask.getInsatnce().getSize());
        upload.finish();
        screen.pause().stop().destroy();
        // Destroying the screen takes it off the held list, bringing the count back to where it
        // was.
        assertEquals(held, ActivityAsyncTask.getInsatnce().getSize());
    }

    @Test
    public void rules_anAddressMadeDefaultTakesTheMarkFromTheOthers() throws Exception {
        User user = member("13900090010");
        addAddress(user, "北京市朝阳区建国路1号");
        addAddress(user, "北京市海淀区中关村2号");
        List<JsonObject> saved = server.state().addresses(user.id);
        // The second address, added as default, clears the mark on the first.
        assertEquals(0, saved.get(0).get("isdefault").getAsInt());
        assertEquals(1, saved.get(1).get("isdefault").getAsInt());

        // Opened without an order screen behind it, so the list stands alone here.
        ActivityController<ChooserAdress> list = Robolectric.buildActivity(ChooserAdress.class).setup();
        AdapterView<?> rows = list.get().findViewById(R.id.listview_adress);
        waitFor(() -> rows.getChildCount() == 2);
        // the default comes first, and only it is marked
        assertEquals("北京市海淀区中关村2号", text(rows.getChildAt(0), R.id.tv_addressnew_position));
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.image_adress_default).getVisibility());
        rows.getChildAt(1).findViewById(R.id.imang_choose_xiugai).performClick();
        Addadress edit = next(list.get(), Addadress.class);
        CheckBox isDefault = edit.findViewById(R.id.checkbox_add);
        assertTrue(!isDefault.isChecked());
        isDefault.setChecked(true);
        edit.findViewById(R.id.button_baocun).performClick();
        waitForToast("保存地址成功");
        // saved holds the server's live objects, so the edit shows in the same list: the marks
        // have swapped.
        assertEquals(1, saved.get(0).get("isdefault").getAsInt());
        assertEquals(0, saved.get(1).get("isdefault").getAsInt());
        // another's address cannot be changed
        JSONObject other = call("UserAddress/UpdateAddress", "id", saved.get(0).get("id").getAsString(), "username", "x",
                "contact", "1", "detailed", "x", "ut", register("13900090011", "secret9").getString("token"));
        // A second user's token cannot update the first user's address, and the server answers
        // with error 101.
        assertEquals(101, other.getInt("error"));
    }

    @Test
    public void rules_aRecordWithNoPictureIsRefused() throws Exception {
        User user = member("13900090012");
        // An empty Intent is enough to open the upload screen.
        UploadDietRecordsActivity upload = open(UploadDietRecordsActivity.class, new Intent());
        ((EditText) upload.findViewById(R.id.tv_note)).setText("没有图片");
        upload.findViewById(R.id.tv_commit).performClick();
        waitForToast("请选择图片");
        assertTrue(!upload.isFinishing());
        // The server itself also refuses a note without pictures, with error 100.
        assertEquals(100, call("foods/insertFoodNote", "uid", "" + user.id, "dietypid", "1", "note", "x", "ut", token).getInt("error"));
        // An unknown ut gives status 3 rather than an error code.
        assertEquals(3, call("foods/NoteList?uid=" + user.id + "&todate=&ut=unknown").getInt("status"));
        assertEquals(0, server.state().eatingRecords(user.id).size());
    }

    @Test
    public void rules_anUnpaidOrderStaysOpenAndACancelledOneCannotBePaid() throws Exception {
        User user = member("13900090013");
        // The order number comes back under data.
        String orderno = call("Order/HomeService", "UserId", "" + user.id, "SerId", "2", "MecId", "1", "OrderPrice", "158",
                "ActualPrice", "158", "Address", "广州", "ServiceDate", "2030-01-02 09:00", "ut", token).getString("data");
        // total_fee is the price in cents: 158 becomes 15800.
        String payLog = "order/AddPayLog?ut=" + token + "&out_trade_no=" + orderno + "&total_fee=15800";
        // unpaid (the billing stand-in's answer), it can be paid again
        assertEquals("SUCCESS", call(payLog).getJSONObject("data").getString("resultcode"));
        assertEquals("SUCCESS", call(payLog).getJSONObject("data").getString("resultcode"));
        // Both pay requests succeed, yet the order stays unpaid.
        assertEquals(Order.UNPAID, server.state().order(orderno).paystatus);
        String stranger = register("13900090014", "secret9").getString("token");
        // Another user's token gets FAIL for the same order.
        assertEquals("FAIL", call(payLog.replace(token, stranger)).getJSONObject("data").getString("resultcode"));
        // type=3 cancels the order, and after that paying fails even for the owner.
        assertEquals(0, call("Order/CancelOrder?orderno=" + orderno + "&type=3").getInt("status"));
        assertEquals("FAIL", call(payLog).getJSONObject("data").getString("resultcode"));
        // An unknown ut gives status 3, and a known token with an empty address gives error 100.
        assertEquals(3, call("Order/HomeService", "Address", "广州", "ServiceDate", "2030", "ut", "unknown").getInt("status"));
        assertEquals(100, call("Order/HomeService", "Address", "", "ServiceDate", "2030", "ut", token).getInt("error"));
    }

    @Test
    public void rules_healthCoinsCoverNoMoreThanThePrice() throws Exception {
        User user = member("13900090015");
        user.currentcredit = 2500;
        TieDetail detail = service();
        detail.findViewById(R.id.lijixiadan).performClick();
        Xiadan order = next(detail, Xiadan.class);
        // Waiting on the balance makes sure the user reply is in before the coin tap.
        waitFor(() -> text(order, R.id.tv_jiankang).equals("2500"));
        // no technician chosen yet, so there is no price for coins to cover
        order.findViewById(R.id.queren_jia).performClick();
        // With no price set, no coins are applied and the total stays 0.
        assertEquals("0", text(order, R.id.jiankangbi));
        assertEquals("合计¥: 0", text(order, R.id.money));
    }
}
