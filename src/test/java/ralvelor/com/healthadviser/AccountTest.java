/*
 * Robolectric tests that drive the account screens from start to finish against a test server
 * whose state each test reads and edits. They cover SMS registration and password reset,
 * third-party login with phone binding, completing the profile, tokens the server refuses,
 * notification taps, chat, comments and full-screen pictures. Each test clicks real views, follows
 * the intents they start with start(), waits for asynchronous replies with the inherited wait
 * helpers, and then checks both the server's records and the login stored in UserManager. The
 * helpers at the end bundle the repeated steps.
 */
package ralvelor.com.healthadviser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import healthserver.State;
import healthserver.User;
import ralvelor.com.healthadviser.aCircleHealth.activity.BigBitmap;
import ralvelor.com.healthadviser.aPeopleCentre.activity.FuwuOrder;
import ralvelor.com.healthadviser.aPeopleCentre.activity.PasswordEditText;
import ralvelor.com.healthadviser.aPeopleCentre.activity.PersonMainActivity;
import ralvelor.com.healthadviser.aPeopleCentre.activity.Use_agreementActivity;
import ralvelor.com.healthadviser.activity.BigPic;
import ralvelor.com.healthadviser.activity.BindPhoneActivity;
import ralvelor.com.healthadviser.activity.BindPhoneSecondActivity;
import ralvelor.com.healthadviser.activity.Comment;
import ralvelor.com.healthadviser.activity.FindpasswordActivity;
import ralvelor.com.healthadviser.activity.LoginActivity;
import ralvelor.com.healthadviser.activity.MainActivity;
import ralvelor.com.healthadviser.activity.RegisteredActivity;
import ralvelor.com.healthadviser.activity.Wanshan;
import ralvelor.com.healthadviser.activity.WelcomActivity;
import ralvelor.com.healthadviser.chat.Activity_Friends_Details;
import ralvelor.com.healthadviser.chat.ChatActivity;
import ralvelor.com.healthadviser.chat.ChatType;
import ralvelor.com.healthadviser.customview.CustomEditText;
import ralvelor.com.healthadviser.customview.wheel.widget.WheelView;
import ralvelor.com.healthadviser.usermanager.UserManager;

/** Register, reset password, third-party login, profile, logout, push, chat, comment, pictures. */
public class AccountTest extends AppTest {

    /**
     * Registers from the login screen. It opens the agreement page from the register screen,
     * requests a code, types the code the server recorded for this phone and expects the main
     * screen, with the new account's id and token stored locally.
     */
    @Test
    public void a5_registerWithAnSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisteredActivity reg = start(RegisteredActivity.class, shadowOf(login).getNextStartedActivity());
        reg.findViewById(R.id.tv_agreenment).performClick();
        Use_agreementActivity agreement = start(Use_agreementActivity.class, shadowOf(reg).getNextStartedActivity());
        assertEquals(agreement.getString(R.string.use_agreement), text(agreement, R.id.tv_agreement));

        type(reg, R.id.et_phone_regster, "13800000011");
        reg.findViewById(R.id.tv_get_code).performClick();
        // The code button turning disabled shows the code request went out, so the server has a
        // code to read.
        waitFor(() -> !reg.findViewById(R.id.tv_get_code).isEnabled());
        // Registration codes are read with type 1, password resets with type 2 and phone binding
        // with type 3, matching the screens that request them.
        type(reg, R.id.et_phone_identifying, server.state().smsCode("13800000011", 1));
        type(reg, R.id.et_password_register, "secret11");
        ((CheckBox) reg.findViewById(R.id.chb_agreement)).setChecked(true);
        reg.findViewById(R.id.button_register).performClick();

        assertEquals(MainActivity.class.getName(), waitForStarted(reg).getComponent().getClassName());
        User user = server.state().userByPhone("13800000011");
        assertEquals("secret11", user.password);
        assertEquals(user.id, UserManager.getInsatance(RuntimeEnvironment.getApplication()).getId());
        // The stored token must lead back to the same user on the server.
        assertEquals(user, server.state().userByToken(UserManager.getInsatance(RuntimeEnvironment.getApplication()).getToken()));
    }

    /**
     * Resets a password through the forgot-password screen. After the code-sent toast, the type 2
     * code and a new password lead back to the login screen, the reset screen finishes, and the
     * server holds the new password.
     */
    @Test
    public void a6_resetAForgottenPassword() throws Exception {
        register("13800000012", "oldpass12");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pd).performClick();
        FindpasswordActivity find = start(FindpasswordActivity.class, shadowOf(login).getNextStartedActivity());
        type(find, R.id.et_phone_findpd, "13800000012");
        find.findViewById(R.id.btn_find).performClick();
        waitForToast("发送验证码成功，请注意查收");
        type(find, R.id.edit_yanzhengma, server.state().smsCode("13800000012", 2));
        type(find, R.id.et_setPd, "newpass12");
        find.findViewById(R.id.tv_login).performClick();

        assertEquals(LoginActivity.class.getName(), waitForStarted(find).getComponent().getClassName());
        assertTrue(find.isFinishing());
        assertEquals("newpass12", server.state().userByPhone("13800000012").password);
    }

    /**
     * A third-party login with no account behind it asks for a phone to bind. After the password
     * step, the server has the new user with one third-party link, and the same login button then
     * goes straight to the main screen as that user.
     */
    @Test
    public void a7_qqLoginBindsANewPhone() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        BindPhoneActivity bind = qqLoginAndPhoneCode(login, "13800000013");
        bind.findViewById(R.id.tv_next_step).performClick();
        BindPhoneSecondActivity second = start(BindPhoneSecondActivity.class, waitForStarted(bind));
        ((PasswordEditText) second.findViewById(R.id.pedt_password)).setText("secret13");
        second.findViewById(R.id.tv_ok).performClick();
        waitForToast("绑定成功!");
        User user = server.state().userByPhone("13800000013");
        assertEquals("secret13", user.password);
        assertEquals(1, user.thirdParty.size());

        // the bound QQ account now logs in
        login.findViewById(R.id.iv_qq_login).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertEquals(user.id, UserManager.getInsatance(RuntimeEnvironment.getApplication()).getId());
    }

    /**
     * Completes the profile screen that the main screen opens for a new account: name, sex,
     * birthday, height and weight on wheels, and an avatar from the image picker. It then checks
     * every field on the server, the uploaded bytes, the locally stored weight, and that the main
     * screen no longer sends the user to the profile screen.
     */
    @Test
    public void a8_completeTheProfileWithAnAvatar() throws Exception {
        storeLogin(register("13800000014", "secret14"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wanshan wanshan = start(Wanshan.class, shadowOf(main).getNextStartedActivity());
        ((EditText) wanshan.findViewById(R.id.edit_nicheng)).setText("小王");
        wanshan.findViewById(R.id.wanshan_nv_image).performClick();
        wanshan.findViewById(R.id.tv_shengri).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the server receives 1990-05-20.
        date.updateDate(1990, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        wanshan.findViewById(R.id.tv_shengao).performClick();
        // Wheel rows count from the first value, so row 170 - 150 = 20 picks 170 cm; the -1 leaves
        // the decimal wheel alone.
        pickOnWheels(170 - 150, -1);
        wanshan.findViewById(R.id.tv_tizhong).performClick();
        // Row 65 - 10 = 55 on the whole-number wheel plus row 3 on the decimal wheel gives 65.3
        // kg, as the label check confirms.
        pickOnWheels(65 - 10, 3);
        assertEquals("65.3kg", text(wanshan, R.id.tv_tizhong));
        File photo = picture("me.png");
        wanshan.findViewById(R.id.wanshan_head).performClick();
        Intent pick = shadowOf(wanshan).getNextStartedActivity();
        ImagesSelectorActivity selector = start(ImagesSelectorActivity.class, pick);
        // The picker's photo list and confirm view are reached by position, as the first and
        // second children of its content root.
        ViewGroup selectorRoot = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) selectorRoot.getChildAt(0)).performItemClick(null, 0, 0);
        selectorRoot.getChildAt(1).performClick();
        // The picker's result is handed back to the profile screen by hand. The started-activity
        // queue is then cleared, so the next intent read is the one that follows confirming.
        shadowOf(wanshan).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        shadowOf(wanshan).clearNextStartedActivities();
        wanshan.findViewById(R.id.button_queding).performClick();
        Intent next = waitForStarted(wanshan);
        User user = server.state().userByPhone("13800000014");
        // The upload toast and the credit change both arrive asynchronously, so the test waits for
        // both before checking the fields.
        waitFor(() -> ShadowToast.showedToast("上传图片成功") && user.currentcredit == 150);
        assertEquals("小王", user.memname);
        // memsex 0 is the value the tapped sex image leaves on the server.
        assertEquals(0, user.memsex);
        assertEquals("1990-05-20", user.birthday);
        assertEquals(170, user.height);
        assertEquals("65.3", user.weight);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.state().upload(user.headimgurl).bytes);
        // The chosen photo is uploaded but stays on the device.
        assertTrue(photo.exists());
        UserManager local = UserManager.getInsatance(RuntimeEnvironment.getApplication());
        assertEquals("65.3", local.getWeight());
        // the profile gate of the main screen now lets the user through
        shadowOf(wanshan).clearNextStartedActivities();
        MainActivity again = start(MainActivity.class, next);
        // Draining every intent the new main screen started proves that none of them opens the
        // profile screen.
        for (Intent i; (i = shadowOf(again).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(i.getComponent()).contains(Wanshan.class.getName()));
        }
    }

    /**
     * A refused token ends the session. A profile edit made with it opens the login screen in a
     * new, cleared task, finishes the screen and logs out of chat. The app's quit action is
     * broadcast only to this package, and the server's sex value stays unchanged.
     */
    @Test
    public void a9_aRefusedTokenEndsAtLogin() throws Exception {
        JSONObject loginReply = register("13800000015", "secret15");
        // The login is stored with a token that the server refuses.
        loginReply.put("token", "refused");
        storeLogin(loginReply);
        Application app = RuntimeEnvironment.getApplication();
        EMChatManager.getInstance().login(UserManager.getInsatance(app).getEasemobid(), "secret15", NO_CALLBACK);
        PersonMainActivity person = start(PersonMainActivity.class, new Intent(app, PersonMainActivity.class));
        person.findViewById(R.id.rl_person_sex).performClick();
        // Choosing item 1 in the sex dialog sends the update that the server rejects.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        Intent login = waitForStarted(person);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(person.isFinishing());
        assertEquals(null, EMChatManager.getInstance().getCurrentUser());
        Intent quit = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.ralvelor.health.reciver.quit", quit.getAction());
        assertEquals(app.getPackageName(), quit.getPackage());
        // The server's sex stays at -1, so the rejected edit changed nothing.
        assertEquals(-1, server.state().userByPhone("13800000015").memsex);
    }

    /**
     * Each push type must open its screen in a new task; the order, exam and engagement screens
     * also get the order number, and the news screen gets the id. The user type must stay 1
     * afterwards, and two types open nothing at all.
     */
    @Test
    public void a10_aPushOpensTheScreenItNames() throws Exception {
        storeLogin(register("13800000016", "secret16"));
        // Pairs of a push type and the simple class name of the screen it must open. An unknown
        // type such as whatever falls back to the message screen.
        String[][] pushes = {
                {"HealthyReportTwo", "MyorderDetail"}, {"HealthyPlan", "MyorderDetail"},
                {"HealthyAdvice", "MyorderDetail"}, {"YJModule", "MyorderDetail"},
                {"PhysicalPlanOrder", "MyorderDetail"}, {"HealthVisitor", "MyorderDetail"},
                {"HomeService", "MyorderDetail"}, {"HealthyReport", "Tijiandetail"},
                {"EngageHealthy", "EmployPopup"}, {"news", "NewsResultActivity"},
                {"PhysicalPlan", "Healthproject"}, {"HealthyAssessment", "HealthAcssess"},
                {"charpush", "MessageNewsActivity"}, {"AgreeOrRefuse", "MessageNewsActivity"},
                {"knowledge", "HealthKnow"}, {"classroom", "PreferenceClass"}, {"ServiceLog", "MyOrder"},
                {"UInsert", "HealthRecord"}, {"MemUpgrade", "ChooseHealth"}, {"whatever", "MessageNewsActivity"}};
        Application app = RuntimeEnvironment.getApplication();
        for (String[] push : pushes) {
            // Each tap is a broadcast; getNextStartedActivity then takes the one intent it
            // started.
            openNotification(app, "{\"type\":\"" + push[0] + "\",\"orderno\":\"SX100\",\"id\":7}");
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertTrue(push[0], opened.getComponent().getClassName().endsWith("." + push[1]));
            assertTrue(push[0], (opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            if (push[1].equals("MyorderDetail") || push[1].equals("Tijiandetail") || push[1].equals("EmployPopup")) {
                assertEquals(push[0], "SX100", opened.getStringExtra("orderno"));
            }
            if (push[1].equals("NewsResultActivity")) {
                assertEquals(7, opened.getIntExtra("id", 0));
            }
        }
        assertEquals(1, UserManager.getInsatance(app).getUsertype());
        for (String type : new String[]{"newfriends", "MemRenew"}) {
            openNotification(app, "{\"type\":\"" + type + "\"}");
            assertEquals(null, shadowOf(app).getNextStartedActivity());
        }
    }

    /**
     * Opens the chat with the user's health adviser the way the user's own page does, sends a
     * message, and finds it in both the list and the chat library's conversation. The right-hand
     * menu must lead to the comment and service-record screens. Finally it opens a chat from
     * another member's circle post and checks that member's details screen.
     */
    @Test
    public void a11_chatWithMyAdviserAndSeeAFriend() throws Exception {
        register("13800000017", "secret17");
        // Setting adviser 1 and logging in again gives the stored login the adviser's chat id,
        // which the chat intent below uses.
        server.state().userByPhone("13800000017").healthid = 1;
        storeLogin(call("user/Login", "Phone", "13800000017", "Password", "secret17"));
        Application app = RuntimeEnvironment.getApplication();
        UserManager me = UserManager.getInsatance(app);
        EMChatManager.getInstance().login(me.getEasemobid(), me.getPassword(), NO_CALLBACK);
        // as My -> my health adviser opens it
        Bundle adviser = new Bundle();
        adviser.putInt("chattype", ChatType.HEALTH_MANAGER_CHAT);
        adviser.putInt("chatType", 1);
        adviser.putString("userId", me.getHealtheasemobid());
        adviser.putString("name", "私人健康顾问");
        adviser.putString("type", "0");
        ChatActivity chat = start(ChatActivity.class, new Intent(app, ChatActivity.class).putExtras(adviser));
        waitFor(() -> text(chat, R.id.tv_center).equals("私人健康顾问-王慧"));
        ViewGroup fragment = (ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // The chat fragment's views are reached by position: child 1 is the message list, and
        // child 2 is the input bar holding the text field and the send button.
        ViewGroup inputBar = (ViewGroup) fragment.getChildAt(2);
        ((EditText) inputBar.getChildAt(0)).setText("您好");
        inputBar.getChildAt(1).performClick();
        assertEquals("我: 您好", ((ListView) fragment.getChildAt(1)).getAdapter().getItem(0));
        // The message is also stored in the chat library under the conversation id sxhm1.
        assertEquals("您好", EMChatManager.getInstance().getConversation("sxhm1").getAllMessages().get(0).getText());
        chat.findViewById(R.id.iv_right).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        // its menu: a comment on my adviser, and the adviser's service records
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.tv_add_comment).performClick();
        // The comment screen receives adviser id 1 as its hmid extra.
        assertEquals("1", start(Comment.class, shadowOf(chat).getNextStartedActivity()).getIntent().getStringExtra("hmid"));
        // The right button is tapped again to show the menu before the second choice; the content
        // view saved earlier is reused.
        chat.findViewById(R.id.iv_right).performClick();
        menu.findViewById(R.id.tv_server_record).performClick();
        assertEquals(FuwuOrder.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        // a chat with another member, from a post of theirs in the circle: the right button shows their details
        JSONObject friendLogin = register("13800000018", "secret18");
        User friend = server.state().userByPhone("13800000018");
        // The friend's profile is set through the API so the details screen has a sex, name,
        // height and weight to show.
        call("user/UpdUserInfo", "userid", "" + friend.id, "sextype", "1", "memname", "老李", "birthday", "1980-1-1",
                "height", "175", "weight", "70.5");
        call("Friends/AddCircle", "uid", "" + friend.id, "content", "早上好", "circletype", "0",
                "ut", friendLogin.getString("token"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_healthcircle).performClick();
        // The circle list exists only once the circle tab has opened and loaded, so the test waits
        // for both the list and its first row.
        waitFor(() -> main.findViewById(R.id.list_circle) != null
                && ((ListView) main.findViewById(R.id.list_circle)).getChildCount() > 0);
        shadowOf(main).clearNextStartedActivities();
        ((ListView) main.findViewById(R.id.list_circle)).getChildAt(0).findViewById(R.id.line_foot_siliao).performClick();
        ChatActivity chat2 = start(ChatActivity.class, shadowOf(main).getNextStartedActivity());
        waitFor(() -> text(chat2, R.id.tv_center).equals("老李"));
        chat2.findViewById(R.id.iv_right).performClick();
        Activity_Friends_Details details = start(Activity_Friends_Details.class, shadowOf(chat2).getNextStartedActivity());
        waitFor(() -> text(details, R.id.geren_name).equals("老李"));
        // The age part comes from the server's memage for the friend.
        assertEquals("男 " + friend.memage + "岁", text(details, R.id.geren_age));
        assertEquals("身高:175(cm)   体重:70.5(kg)", text(details, R.id.tv_sign));
        assertEquals("TA不是尊贵的365会员", text(details, R.id.tv_huiyuanzhuantai));
    }

    /**
     * Submits a rating and a text in the three ways the comment screen is opened. For the adviser
     * alone, the screen stays open until back is tapped. For an exam report with orderno, and for
     * a merchant service with orderno and type, it finishes by itself. The test then checks what
     * the server stored.
     */
    @Test
    public void a12_commentAndRateInTheThreeModes() throws Exception {
        register("13800000019", "secret19");
        User me = server.state().userByPhone("13800000019");
        me.healthid = 1;
        storeLogin(call("user/Login", "Phone", "13800000019", "Password", "secret19"));
        Application app = RuntimeEnvironment.getApplication();
        // my health adviser: hmid only
        Comment adviser = start(Comment.class, new Intent(app, Comment.class)
                .putExtra("hmid", UserManager.getInsatance(app).getHealthid() + ""));
        rateAndSubmit(adviser, 3.5f, "很专业");
        // The counter shows the typed length against 80: the three-character text gives 3/80.
        assertEquals("3/80", text(adviser, R.id.tv_num));
        waitForToast("评论成功");
        assertFalse(adviser.isFinishing());
        adviser.findViewById(R.id.iv_back_addadress).performClick();
        assertTrue(adviser.isFinishing());
        // an exam report: orderno and hmid
        Comment report = start(Comment.class, new Intent(app, Comment.class)
                .putExtra("orderno", "SX200").putExtra("hmid", "1"));
        rateAndSubmit(report, 4, "报告清楚");
        waitFor(report::isFinishing);
        // a merchant service order: orderno, hmid and type
        Comment service = start(Comment.class, new Intent(app, Comment.class)
                .putExtra("orderno", "SX300").putExtra("hmid", "5").putExtra("type", "0"));
        rateAndSubmit(service, 5, "准时");
        waitFor(service::isFinishing);

        List<State.Comment> onAdviser = new ArrayList<>();
        // Only this user's comments are counted, so other comments on adviser 1 cannot shift the
        // indexes.
        for (State.Comment c : server.state().comments("HealthMaster", "1")) {
            if (c.userid == me.id) {
                onAdviser.add(c);
            }
        }
        assertEquals(2, onAdviser.size());
        assertEquals("很专业", onAdviser.get(0).comment);
        // Star levels are stored doubled: 3.5 stars become 7, 4 become 8 and 5 become 10.
        assertEquals(7, onAdviser.get(0).starlevel);
        // An adviser comment without an order stores an empty order number.
        assertEquals("", onAdviser.get(0).orderno);
        assertEquals("SX200", onAdviser.get(1).orderno);
        assertEquals(8, onAdviser.get(1).starlevel);
        State.Comment onService = server.state().comments("Merchant", "5").get(0);
        assertEquals("SX300", onService.orderno);
        assertEquals(10, onService.starlevel);
        assertEquals(me.id, onService.userid);
    }

    /**
     * Uploads two pictures, then checks that the gallery opens at the given position with one page
     * per URL and that the zooming screen loads its single picture.
     */
    @Test
    public void a13_picturesFullScreen() throws Exception {
        String ut = register("13800000020", "secret20").getString("token");
        String first = upload(ut, picture("a.png"));
        String second = upload(ut, picture("b.png"));
        Application app = RuntimeEnvironment.getApplication();
        // a post's picture grid opens the gallery at the tapped picture
        BigPic gallery = start(BigPic.class, new Intent(app, BigPic.class)
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(first, second))).putExtra("position", 1));
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Glide fills a page only after it is drawn, so the wait advances the clock until the
        // second page has a drawable.
        waitForDrawn(() -> pager.getChildCount() == 2 && ((ImageView) pager.getChildAt(1)).getDrawable() != null);
        // a post's single picture in the zooming view
        BigBitmap big = start(BigBitmap.class, new Intent(app, BigBitmap.class).putExtra("url", second));
        waitForDrawn(() -> ((ImageView) big.findViewById(R.id.photoView_big)).getDrawable() != null);
    }

    /**
     * Failure paths. A registered phone gets no code but an offer to log in, a wrong code
     * registers nobody, and a reset with a code that was never sent keeps the old password and
     * leaves the screen open.
     */
    @Test
    public void aTakenPhoneAWrongCodeAndAnExpiredOne() throws Exception {
        register("13800000023", "secret23");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisteredActivity reg = start(RegisteredActivity.class, shadowOf(login).getNextStartedActivity());
        // a registered phone gets no code, but the offer to log in
        type(reg, R.id.et_phone_regster, "13800000023");
        reg.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_cancle).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, server.state().smsCode("13800000023", 1));
        // a wrong code registers nobody
        type(reg, R.id.et_phone_regster, "13800000024");
        reg.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> server.state().smsCode("13800000024", 1) != null);
        // The typed code always differs from the one sent: 111111 when the server's code is
        // 000000, otherwise 000000.
        type(reg, R.id.et_phone_identifying, server.state().smsCode("13800000024", 1).equals("000000") ? "111111" : "000000");
        type(reg, R.id.et_password_register, "secret24");
        ((CheckBox) reg.findViewById(R.id.chb_agreement)).setChecked(true);
        reg.findViewById(R.id.button_register).performClick();
        waitForToast("验证码错误");
        assertEquals(null, server.state().userByPhone("13800000024"));
        // a code that is no longer valid (none was texted for a reset) leaves the password
        login.findViewById(R.id.tv_forget_pd).performClick();
        FindpasswordActivity find = start(FindpasswordActivity.class, shadowOf(login).getNextStartedActivity());
        type(find, R.id.et_phone_findpd, "13800000023");
        type(find, R.id.edit_yanzhengma, "123456");
        type(find, R.id.et_setPd, "newpass23");
        find.findViewById(R.id.tv_login).performClick();
        waitForToast("验证码已过期");
        assertEquals("secret23", server.state().userByPhone("13800000023").password);
        assertFalse(find.isFinishing());
    }

    /**
     * A refused token on submitting a comment restarts the app at the welcome screen with
     * CLEAR_TOP, clears the stored id to 0 and saves no comment. A notification tapped afterwards
     * opens the login screen.
     */
    @Test
    public void aRefusedTokenOnACommentAndAPushWhileLoggedOut() throws Exception {
        JSONObject loginReply = register("13800000025", "secret25");
        loginReply.put("token", "refused");
        storeLogin(loginReply);
        Application app = RuntimeEnvironment.getApplication();
        Comment comment = start(Comment.class, new Intent(app, Comment.class).putExtra("hmid", "1"));
        rateAndSubmit(comment, 4, "很好");
        Intent restart = waitForStarted(comment);
        assertEquals(WelcomActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(0, UserManager.getInsatance(app).getId());
        for (State.Comment c : server.state().comments("HealthMaster", "1")) {
            assertTrue(c.userid != server.state().userByPhone("13800000025").id);
        }
        // a notification tapped while logged out opens the login screen, not its page
        openNotification(app, "{\"type\":\"news\",\"id\":1}");
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Binding a phone that already has an account is refused while that account is linked to
     * another third-party id. Once its links are cleared, the same bind screen links it and logs
     * in as that user.
     */
    @Test
    public void bindingAPhoneThatHasAnAccount() throws Exception {
        register("13800000021", "secret21");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // bound to another QQ account already: refused
        server.state().userByPhone("13800000021").thirdParty.put("1", "another-qq-id");
        BindPhoneActivity bind = qqLoginAndPhoneCode(login, "13800000021");
        bind.findViewById(R.id.tv_next_step).performClick();
        waitForToast("该手机号已绑定其它QQ账号!");
        // free for QQ: bound to this QQ account and logged in
        server.state().userByPhone("13800000021").thirdParty.clear();
        // The bind screen from the refused attempt is reused with its phone and code still filled
        // in.
        bind.findViewById(R.id.tv_next_step).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(bind).getComponent().getClassName());
        User user = server.state().userByPhone("13800000021");
        assertEquals(1, user.thirdParty.size());
        assertEquals(user.id, UserManager.getInsatance(RuntimeEnvironment.getApplication()).getId());
    }

    /**
     * Requests and checks a code through the API, then opens only the password step. The login
     * screen, still running underneath, must start the main screen and finish once the login
     * lands.
     */
    @Test
    public void aPhoneRegistrationLogsInThroughTheLoginBroadcast() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Requesting the code directly gives the server a type 1 code for this phone to read back.
        call("user/GetVerifyCode?phone=13800000022&type=1");
        String code = server.state().smsCode("13800000022", 1);
        call("user/CheckVerifyCode", "phone", "13800000022", "code", code, "codetype", "1");
        // the password step as the two-step registration opens it
        Intent intent = new Intent(login, BindPhoneSecondActivity.class).putExtra("phone", "13800000022")
                .putExtra("tpid", "0").putExtra("code", code).putExtra("tptype", "0");
        BindPhoneSecondActivity second = start(BindPhoneSecondActivity.class, intent);
        ((PasswordEditText) second.findViewById(R.id.pedt_password)).setText("secret22");
        second.findViewById(R.id.tv_ok).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(server.state().userByPhone("13800000022").id, UserManager.getInsatance(login).getId());
    }

    // ---- helpers ----

    /** Taps QQ on the login screen, which asks for a phone to bind, and enters the phone and its SMS code. */
    BindPhoneActivity qqLoginAndPhoneCode(LoginActivity login, String phone) {
        login.findViewById(R.id.iv_qq_login).performClick();
        BindPhoneActivity bind = start(BindPhoneActivity.class, waitForStarted(login));
        ((PasswordEditText) bind.findViewById(R.id.pedt_phone)).setText(phone);
        bind.findViewById(R.id.tv_get_code).performClick();
        // The disabled button shows the type 3 code has been requested, so it can be read from the
        // server.
        waitFor(() -> !bind.findViewById(R.id.tv_get_code).isEnabled());
        ((PasswordEditText) bind.findViewById(R.id.pedt_code)).setText(server.state().smsCode(phone, 3));
        return bind;
    }

    /** Waits while the clock runs, so that screens are drawn (Glide loads a picture once its view is drawn). */
    static void waitForDrawn(BooleanSupplier done) {
        // Each poll advances the main looper by 20 ms of simulated time before checking the
        // condition.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    /** Uploads a picture as the app's upload screens do and returns the URL it is served at. */
    static String upload(String ut, File file) throws Exception {
        // A blocking call on a fresh OkHttpClient, separate from the app's shared client; the
        // reply's data field holds the URL.
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("ut", ut).addFormDataPart("group", "2")
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/png"), file)).build();
        Request request = new Request.Builder().url(API + "Image/ImageUpload").post(body).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getString("data");
    }

    static void rateAndSubmit(Comment screen, float stars, String text) {
        ((RatingBar) screen.findViewById(R.id.rating)).setRating(stars);
        ((EditText) screen.findViewById(R.id.edit_num)).setText(text);
        screen.findViewById(R.id.tijiao).performClick();
    }

    /** The broadcast the push service sends to the app when the user taps a notification. */
    static void openNotification(Application app, String extra) {
        // The category and package are set to the app's package, so the broadcast goes to the
        // app's own receivers.
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app.sendBroadcast(intent);
        waitFor(() -> true);
    }

    /**
     * Ignores every chat-library callback; the tests check the outcome through the chat manager
     * instead.
     */
    static final EMCallBack NO_CALLBACK = new EMCallBack() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onProgress(int progress, String status) {
        }

        @Override
        public void onError(int code, String message) {
        }
    };

    /** Turns the wheels of the popup that is showing to the given rows and confirms. */
    static void pickOnWheels(int first, int second) {
        // Only the most recent popup is searched, so the wheel popup must be the last one shown.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) popup.findViewById(R.id.wv_number)).setCurrentItem(first);
        // A negative second row leaves the decimal wheel untouched, for popups whose value needs
        // only the first wheel.
        if (second >= 0) {
            ((WheelView) popup.findViewById(R.id.wv_decimal)).setCurrentItem(second);
        }
        popup.findViewById(R.id.tv_ok).performClick();
    }

    /** A photo of more than 100 kB in the device's Pictures folder, where the picker looks. */
    static File picture(String name) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Random RGB pixels barely compress, so the 200×200 PNG stays above 100 kB. The fixed seed
        // 1 makes every picture from this helper byte for byte the same.
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = new File(pictures, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checks that the intent exists and names the expected class, then builds the activity
        // through its full lifecycle with setup().
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Casts to the app's CustomEditText, so the id must belong to one; any other view type throws
     * a ClassCastException.
     */
    static void type(Activity activity, int id, String text) {
        ((CustomEditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Casts the view to TextView, which also covers buttons and edit fields, and returns its
     * current text as a String.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
