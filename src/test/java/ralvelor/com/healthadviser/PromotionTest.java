package ralvelor.com.healthadviser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import healthserver.User;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.Addadress;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.ChooserAdress;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.Choose;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.HealthAdvance;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.Healthshangmen;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.TieDetail;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.TimePick;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.Xiadan;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FoodGuideTheTimeline;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.HealthPromotion_Healthvisits;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.SelectorLocationActivity;
import ralvelor.com.healthadviser.activity.MainActivity;
import ralvelor.com.healthadviser.wxapi.WXPayEntryActivity;

/** D1–D9: health promotion from the home tab's entry. */
public class PromotionTest extends AppTest {

    private String token;

    /** A logged-in member whose profile is complete (the promotion screens ask for it). */
    private User member(String phone) throws Exception {
        JSONObject login = register(phone, "secret9");
        int id = login.getJSONObject("data").getInt("id");
        call("user/UpdUserInfo", "userid", "" + id, "sextype", "1", "birthday", "1990-01-01",
                "weight", "60", "height", "170", "ut", login.getString("token"));
        JSONObject again = call("user/Login", "Phone", phone, "Password", "secret9");
        token = again.getString("token");
        storeLogin(again);
        return server.state().user(id);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen of that class the app started last, opened (starts of other screens are passed over). */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        return open(cls, started(from, cls));
    }

    private static Intent started(Activity from, Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Opens the screen the activity started for a result (plain starts are skipped). */
    private static <T extends Activity> T child(Activity from, Class<T> cls, ShadowActivity.IntentForResult[] asked) {
        return open(cls, forResult(from, cls, asked));
    }

    /** The last start for a result of that screen (the main screen's permission requests are passed over). */
    private static Intent forResult(Activity from, Class<?> cls, ShadowActivity.IntentForResult[] asked) {
        waitFor(() -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(cls.getName())) {
                    asked[0] = next;
                    return true;
                }
            }
            return false;
        });
        return asked[0].intent;
    }

    private static void returnTo(Activity parent, ShadowActivity.IntentForResult asked, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).callOnActivityResult(asked.requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        waitFor(() -> true);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void tapItem(Activity a, int listId, int position) {
        AdapterView<?> list = a.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(null, position, position);
        waitFor(() -> true);
    }

    /** Home tab → promotion home. */
    private HealthAdvance advance() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_home_advance).performClick();
        return next(main, HealthAdvance.class);
    }

    /** The promotion home on its page of that index, then its button. */
    private static void enterPage(HealthAdvance advance, int page) {
        ((ViewPager) advance.findViewById(R.id.viewpager_advance)).setCurrentItem(page, false);
        waitFor(() -> true);
        advance.findViewById(R.id.btn_ensure).performClick();
    }

    /** Promotion home → home services → the first service of the first category. */
    private TieDetail service() {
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
        assertEquals(1, ((ViewPager) advance.findViewById(R.id.viewpager_advance)).getCurrentItem());
        // no GPS fix under test: the street stays empty
        assertEquals("", text(advance, R.id.position_advance));
        Class<?>[] screens = {Healthshangmen.class, HealthPromotion_Healthvisits.class, FoodGuideTheTimeline.class};
        for (int page : new int[]{1, 0, 2}) {
            enterPage(advance, page);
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
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("推拿理疗", tabs.getTabAt(0).getText().toString());
        assertEquals("服务技师", tabs.getTabAt(2).getText().toString());
        AdapterView<?> grid = shangmen.findViewById(R.id.gridView_shangmen);
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("中医推拿", text(grid.getChildAt(0), R.id.chanhou));
        assertEquals("好评50%", text(grid.getChildAt(0), R.id.haoping));

        tapItem(shangmen, R.id.gridView_shangmen, 0);
        TieDetail detail = next(shangmen, TieDetail.class);
        waitFor(() -> text(detail, R.id.tv_title).equals("中医推拿"));
        assertEquals("【服务时长】:60分钟", text(detail, R.id.tv_time));
        waitFor(() -> text(detail, R.id.neirong1).startsWith("请提前一天预约"));
        ((TabLayout) detail.findViewById(R.id.tablayout)).getTabAt(2).select();
        AdapterView<?> comments = detail.findViewById(R.id.list_pinglun);
        waitFor(() -> comments.getChildCount() == 2);
        assertEquals("很满意", text(comments.getChildAt(0), R.id.level));

        detail.findViewById(R.id.lijixiadan).performClick();
        Xiadan order = next(detail, Xiadan.class);
        assertEquals("¥168起", text(order, R.id.tv_qian));
    }

    @Test
    public void d3_orderAHomeServiceAndPay() throws Exception {
        User user = member("13900090003");
        user.currentcredit = 2500;
        call("UserAddress/AddAddress", "userid", "" + user.id, "username", "王芳", "contact", "13900090003",
                "area", "", "detailed", "广州市天河区体育西路1号", "isdefault", "1", "ut", token);
        TieDetail detail = service();
        waitFor(() -> text(detail, R.id.tv_title).equals("中医推拿"));
        detail.findViewById(R.id.lijixiadan).performClick();
        Xiadan order = next(detail, Xiadan.class);
        waitFor(() -> text(order, R.id.tv_jiankang).equals("2500"));
        order.findViewById(R.id.queren_jia).performClick();
        assertEquals("1000", text(order, R.id.jiankangbi));

        order.findViewById(R.id.queren).performClick();
        waitForToast("请选择服务地址");
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        order.findViewById(R.id.line_ensure_choose).performClick();
        ChooserAdress addresses = child(order, ChooserAdress.class, asked);
        tapItem(addresses, R.id.listview_adress, 0);
        returnTo(order, asked[0], addresses);
        assertEquals("广州市天河区体育西路1号", text(order, R.id.tv_ensure_position));

        order.findViewById(R.id.line_choosetime).performClick();
        TimePick time = child(order, TimePick.class, asked);
        tapItem(time, R.id.gridView_datepick, 1);
        tapItem(time, R.id.gridView_timepick, 4);
        time.findViewById(R.id.btn_timepick).performClick();
        returnTo(order, asked[0], time);
        assertTrue(text(order, R.id.ensure_time).endsWith(" 09:00"));

        order.findViewById(R.id.line_choose).performClick();
        Choose technicians = child(order, Choose.class, asked);
        tapItem(technicians, R.id.list_choose, 0);
        returnTo(order, asked[0], technicians);
        assertEquals("张师傅", text(order, R.id.ensure));

        order.findViewById(R.id.queren).performClick();
        payUnpaid(order, asked);
        waitForToast("您取消了支付");
        List<JsonObject> orders = server.state().orders(user.id);
        assertEquals(1, orders.size());
        assertEquals("158", orders.get(0).get("actualprice").getAsString());
        assertEquals(1, orders.get(0).get("mecid").getAsInt());
        assertEquals(1, orders.get(0).get("paystatus").getAsInt());
        assertEquals(text(order, R.id.ensure_time), orders.get(0).get("servicedate").getAsString());
    }

    /** The pay screen the order screen opened; the billing stand-in answers, the result goes back. */
    private static void payUnpaid(Activity payer, ShadowActivity.IntentForResult[] asked) {
        ActivityController<WXPayEntryActivity> pay = Robolectric.buildActivity(WXPayEntryActivity.class,
                forResult(payer, WXPayEntryActivity.class, asked)).setup();
        pay.newIntent(started(pay.get(), WXPayEntryActivity.class));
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
        ActivityController<ChooserAdress> list = Robolectric.buildActivity(ChooserAdress.class,
                forResult(order, ChooserAdress.class, asked)).setup();
        ChooserAdress addresses = list.get();

        addresses.findViewById(R.id.line_addnew).performClick();
        Addadress add = next(addresses, Addadress.class);
        ShadowActivity.IntentForResult[] region = new ShadowActivity.IntentForResult[1];
        add.findViewById(R.id.line_sheng).performClick();
        SelectorLocationActivity picker = child(add, SelectorLocationActivity.class, region);
        tapItem(picker, R.id.lv_province, 1);
        tapItem(picker, R.id.lv_city, 1);
        AdapterView<?> counties = picker.findViewById(R.id.lv_country);
        waitFor(() -> counties.getAdapter() != null && "南山区".equals(((java.util.Map<?, ?>) counties.getAdapter().getItem(0)).get("cityname")));
        tapItem(picker, R.id.lv_country, 0);
        returnTo(add, region[0], picker);
        assertEquals("广东省 深圳市 南山区", text(add, R.id.tv_sheng));
        ((EditText) add.findViewById(R.id.edit_add_name)).setText("王芳");
        ((EditText) add.findViewById(R.id.edit_add_phonenum)).setText("13900090004");
        ((EditText) add.findViewById(R.id.edit_add_adressdetail)).setText("科技园1号");
        ((CheckBox) add.findViewById(R.id.checkbox_add)).setChecked(true);
        add.findViewById(R.id.button_baocun).performClick();
        waitForToast("添加地址成功");
        assertEquals("广东省 深圳市 南山区科技园1号", server.state().addresses(user.id).get(0).get("area").getAsString());

        list.pause().resume();
        AdapterView<?> rows = addresses.findViewById(R.id.listview_adress);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.imang_choose_xiugai).performClick();
        Addadress edit = next(addresses, Addadress.class);
        assertTrue(((CheckBox) edit.findViewById(R.id.checkbox_add)).isChecked());
        ((EditText) edit.findViewById(R.id.edit_add_name)).setText("王芳芳");
        edit.findViewById(R.id.button_baocun).performClick();
        waitForToast("保存地址成功");
        JsonObject saved = server.state().addresses(user.id).get(0);
        assertEquals("王芳芳", saved.get("username").getAsString());
        assertEquals("广东省 深圳市 南山区科技园1号", saved.get("area").getAsString());

        list.pause().resume();
        waitFor(() -> text(rows.getChildAt(0), R.id.tv_addressnew_name).equals("王芳芳"));
        tapItem(addresses, R.id.listview_adress, 0);
        returnTo(order, asked[0], addresses);
        assertEquals("王芳芳", text(order, R.id.tv_ensure_name));
    }
}
