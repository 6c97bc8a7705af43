/*
 * Drives the app's orders tab and personal centre with Robolectric, and checks each screen action
 * against the backend state reached through server.state() and through call(...). A test signs a
 * user in with signIn or signInWithProfile, builds MainActivity on one tab with main(...), finds
 * the visible fragment, clicks its views, and builds each next screen from the intent the previous
 * one recorded, waiting on conditions before asserting. Screens started for a result go through
 * forResult, which stores the request code in the static requestCode field, and returnResult hands
 * the result back under that code, so no other forResult may come between the two. Payments go
 * through pay, which sets WXAPIFactory.payResultForTests for one WXPayEntryActivity round and
 * restores it in a finally block, while paid(...) writes a payment's effects straight onto an
 * Order.
 */
package ralvelor.com.healthadviser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;

import healthserver.Order;
import healthserver.PersonalApi;
import healthserver.Reply;
import healthserver.State;
import healthserver.User;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FileManager;
import ralvelor.com.healthadviser.aPeopleCentre.activity.AboutUsActivity;
import ralvelor.com.healthadviser.aPeopleCentre.activity.BindThirdAccountActivity;
import ralvelor.com.healthadviser.aPeopleCentre.activity.ChangePasswordActivity;
import ralvelor.com.healthadviser.aPeopleCentre.activity.ChangePhoneActivity;
import ralvelor.com.healthadviser.aPeopleCentre.activity.ChooseHealth;
import ralvelor.com.healthadviser.aPeopleCentre.activity.FeatureSetActivity;
import ralvelor.com.healthadviser.aPeopleCentre.activity.FeedbackActivity;
import ralvelor.com.healthadviser.aPeopleCentre.activity.FuFragment;
import ralvelor.com.healthadviser.aPeopleCentre.activity.FuwuOrder;
import ralvelor.com.healthadviser.aPeopleCentre.activity.HealthMoney;
import ralvelor.com.healthadviser.aPeopleCentre.activity.ModificationInfoActivity;
import ralvelor.com.healthadviser.aPeopleCentre.activity.MyOrder;
import ralvelor.com.healthadviser.aPeopleCentre.activity.MyCircle;
import ralvelor.com.healthadviser.aPeopleCentre.activity.MyHealthAdviser;
import ralvelor.com.healthadviser.aPeopleCentre.activity.Myguanzhu;
import ralvelor.com.healthadviser.aPeopleCentre.activity.MyorderDetail;
import ralvelor.com.healthadviser.aPeopleCentre.activity.OpenActivity;
import ralvelor.com.healthadviser.aPeopleCentre.activity.OpenPay;
import ralvelor.com.healthadviser.aPeopleCentre.activity.PasswordEditText;
import ralvelor.com.healthadviser.aPeopleCentre.activity.PersonMainActivity;
import ralvelor.com.healthadviser.aPeopleCentre.activity.Tijiandetail;
import ralvelor.com.healthadviser.aPeopleCentre.activity.UpdateApkActivity;
import ralvelor.com.healthadviser.aPeopleCentre.activity.ZixunFragment;
import ralvelor.com.healthadviser.aPeopleCentre.adapter.PinqingAdapter;
import ralvelor.com.healthadviser.aPeopleCentre.bean.OrderBean;
import ralvelor.com.healthadviser.aPeopleCentre.fragment.OrderallFragment;
import ralvelor.com.healthadviser.aPeopleCentre.fragment.PersonalFragment;
import ralvelor.com.healthadviser.aPeopleCentre.fragment.PinQingFragment;
import ralvelor.com.healthadviser.aPeopleCentre.fragment.TiJianFragment;
import ralvelor.com.healthadviser.activity.BindPhoneSecondActivity;
import ralvelor.com.healthadviser.activity.Comment;
import ralvelor.com.healthadviser.activity.MainActivity;
import ralvelor.com.healthadviser.activity.WelcomActivity;
import ralvelor.com.healthadviser.chat.ChatActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.customview.wheel.widget.WheelView;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.wxapi.WXPayEntryActivity;

/** The orders tab and the personal centre, from the main screen's tabs. */
public class PersonalCentreTest extends AppTest {

    /** The request code of the last screen started for a result. */
    private static int requestCode;

    /**
     * Covers the personal header for a user with a completed profile, which becoming a member
     * needs. The QR card's bitmap must decode to the user's code URL, and after a membership
     * payment a reminder dialog with the nickname appears and is gone once two seconds of main
     * looper time have passed.
     */
    @Test
    public void h1_headerQrCardAndNewMemberReminder() throws Exception {
        User me = signInWithProfile("13900000101");
        MainActivity main = main(R.id.button_my);
        View page = fragment(main, PersonalFragment.class).getView();
        assertEquals(me.nickname, text(page, R.id.geren_name));
        // A user who has just registered has bought no membership yet, so the member badge is
        // hidden at this point.
        assertEquals(View.GONE, page.findViewById(R.id.huiyuan).getVisibility());

        page.findViewById(R.id.iv_decode).performClick();
        View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(me.nickname, text(card, R.id.tv_nickname));
        // The popup's image drawable is read back as a Bitmap so the code it draws can be decoded,
        // not just checked for presence.
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_decode)).getDrawable()).getBitmap();
        // getPixels fills a row-major array with a stride equal to the width, which is the layout
        // RGBLuminanceSource expects for its width and height arguments.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // the card's own bitmap is read as a whole code (a camera frame's finder search misses some codes outright)
        String scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The scanned text must be the code prefix followed by the user's own qrcode value, so a
        // card built for another user fails here.
        assertEquals(Contract.sGET_CODE + me.qrcode, scanned);

        // becoming a member: the paid membership tells the "my" tab, which shows the reminder
        page.findViewById(R.id.rl_vip_serve).performClick();
        // openPay goes through OpenActivity's renewal button, as the vip row starts that screen
        // first.
        OpenPay openPay = openPay(main);
        openPay.findViewById(R.id.btn_zhifu).performClick();
        // With true, WeChat's answer is errCode 0, so the payer receives a paid result.
        pay(openPay, true);
        // The reminder is shown after the payment reply arrives, so the test waits for a dialog
        // before checking that it is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        assertEquals(me.nickname, text(reminder.getWindow().getDecorView(), R.id.tv_name));
        // idleFor advances the main looper's clock, which runs the delayed work that closes the
        // reminder; the assertion after it shows the dialog is closed within those two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!reminder.isShowing());
    }

    /**
     * Edits the profile in three ways: the nickname through a screen started for a result, the
     * birthday through the wheel popup confirmed without moving it, and the avatar through the
     * image selector with a file picked by the test.
     */
    @Test
    public void h2_profileAndAvatar() throws Exception {
        User me = signIn("13900000201");
        MainActivity main = main(R.id.button_my);
        fragment(main, PersonalFragment.class).getView().findViewById(R.id.ll_personal).performClick();
        PersonMainActivity profile = Robolectric.buildActivity(PersonMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(me.nickname, text(profile, R.id.tv_person_nickname));

        profile.findViewById(R.id.rl_person_nickname).performClick();
        // startedForResult records the request code that returnResult below hands back to the
        // profile screen.
        ModificationInfoActivity edit = startedForResult(profile, ModificationInfoActivity.class);
        ((EditText) edit.findViewById(R.id.et_modification)).setText("小明");
        edit.findViewById(R.id.tv_right).performClick();
        // Without handing the editor's result back, the profile screen never learns of the change
        // and neither the toast nor the new nickname would appear.
        returnResult(profile, edit);
        waitForToast("修改成功");
        // me is the backend's own User object, so these three checks cover the backend record, the
        // profile text and the locally stored user.
        assertEquals("小明", me.nickname);
        assertEquals("小明", text(profile, R.id.tv_person_nickname));
        assertEquals("小明", UserManager.getInsatance(profile).getNickname());

        profile.findViewById(R.id.rl_person_birthday).performClick();
        // Confirming the picker as it opens saves today's date, which the next line waits for on
        // the backend.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> LocalDate.now().toString().equals(me.birthday));
        assertEquals(LocalDate.now().toString(), text(profile, R.id.tv_person_birthday));

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        // These bytes are written to the cache file and later compared with what the backend
        // stored, so the upload has to carry the file unaltered.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};
        Files.write(picture.toPath(), png);
        profile.findViewById(R.id.rl_person_header).performClick();
        // The selector is built from the profile's intent; its result is supplied below by the
        // test instead of by the selector.
        startedForResult(profile, ImagesSelectorActivity.class);
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(picture.getPath()));
        // The picked path is handed back under the request code captured by startedForResult, in
        // the selector_results extra the profile screen reads.
        shadowOf(profile).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", picked));
        waitForToast("上传头像成功");
        // The new avatar URL must reach both the backend record and the local store before the
        // upload is looked up by it.
        waitFor(() -> me.headimgurl.equals(UserManager.getInsatance(profile).getHeadimgurl()));
        assertArrayEquals(png, server.state().upload(me.headimgurl).bytes);
    }

    /**
     * Checks the my-adviser screen: choosing an adviser, a reply that lands after the screen
     * closed, paging of reviews, the follow list with its pull to refresh, and the consult button.
     * Native graphics mode is set for this test only.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void h5_myAdviserReviewsFollowsAndChoosingOne() throws Exception {
        // A second account writes the extra reviews, so its nickname can be matched on a review
        // row later.
        User critic = server.state().userByToken(register("13900000502", "secret1").getString("token"));
        JSONObject criticLogin = call("user/Login", "Phone", "13900000502", "Password", "secret1");
        // with the adviser's four, twelve reviews: more than a page of ten
        for (int i = 0; i < 8; i++) {
            // Eight reviews for adviser 1, each sent with the critic's login token as ut.
            call("HealthMaster/AddComment?userid=" + critic.id + "&hmid=1&Comment=%E5%BE%88%E8%80%90%E5%BF%83&Starlevel=0&ut=" + criticLogin.getString("token"));
        }
        User me = signIn("13900000501");
        // The user is a member for one year and follows adviser 2 before the login is stored, so
        // the stored login is taken after both changes.
        becomeMember(me, 1);
        server.state().followAdviser(me.id, 2);
        storeLogin(call("user/Login", "Phone", "13900000501", "Password", "secret1"));

        MainActivity main = main(R.id.button_my);
        View page = fragment(main, PersonalFragment.class).getView();
        page.findViewById(R.id.rl_my_healthmanager).performClick();
        MyHealthAdviser mine = Robolectric.buildActivity(MyHealthAdviser.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // No adviser has been chosen yet, so the empty view is shown.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.line_none).getVisibility());
        mine.findViewById(R.id.image_myhealth).performClick();
        ChooseHealth choose = Robolectric.buildActivity(ChooseHealth.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        ListView advisers = (ListView) choose.findViewById(R.id.list_choose);
        // The choose list is filled from a reply, so the test waits until both advisers are in it.
        waitFor(() -> advisers.getAdapter().getCount() == 2);
        assertEquals("王慧", text(row(advisers, 0), R.id.tv_name));
        // The button on row 0 chooses that adviser; the next checks show the backend and the local
        // store both get adviser id 1.
        row(advisers, 0).findViewById(R.id.bt_choose).performClick();
        waitForToast("选择成功");
        assertTrue(choose.isFinishing());
        assertEquals(1, me.healthid);
        // The local store also gets the chosen adviser's chat id, checked here only for having
        // more than one character.
        waitFor(() -> UserManager.getInsatance(choose).getHealthid() == 1
                && UserManager.getInsatance(choose).getHealtheasemobid().length() > 1);

        page.findViewById(R.id.rl_my_healthmanager).performClick();
        // back pressed before the adviser's profile came: the reply still fills the closed screen's texts, and nothing fails
        Intent again = shadowOf(main).getNextStartedActivity();
        // The same chain as setup() without visible(), so the screen can be left right after it
        // resumed.
        ActivityController<MyHealthAdviser> leaving = Robolectric.buildActivity(MyHealthAdviser.class, again).create().start().postCreate(null).resume();
        leaving.get().onBackPressed();
        // The screen is destroyed before its reply is awaited, so the wait below checks that the
        // late reply still fills the closed screen's text without an exception.
        MyHealthAdviser left = leaving.pause().stop().destroy().get();
        waitFor(() -> "王慧".equals(text(left, R.id.tv_healthname)));
        // resumed but not drawn: in native graphics its endlessly blinking hint would draw frames for ever
        ActivityController<MyHealthAdviser> shown = Robolectric.buildActivity(MyHealthAdviser.class, again).create().start().postCreate(null).resume();
        mine = shown.get();
        // mine is assigned twice and so cannot be used in a lambda; this final copy can.
        MyHealthAdviser adviser = mine;
        waitFor(() -> "王慧".equals(text(adviser, R.id.tv_healthname)));
        ListView reviews = (ListView) mine.findViewById(R.id.listview_pingjia);
        // The adapter holds one leading item plus a first page of ten reviews out of twelve, which
        // is why the loop below starts at index 1.
        waitFor(() -> reviews.getAdapter().getCount() == 1 + 10);
        boolean found = false;
        for (int i = 1; i < reviews.getAdapter().getCount(); i++) {
            View review = reviews.getAdapter().getView(i, null, reviews);
            // found stays true once any row has the critic's nickname with the expected text,
            // whatever the order of the reviews.
            found |= "很耐心".equals(text(review, R.id.tv_preferDetail_content)) && critic.nickname.equals(text(review, R.id.item_perfer_name));
        }
        assertTrue(found);
        // the second page at the list's end; back on the screen, the list starts again from the first
        AbsListView.OnScrollListener scrolled = shadowOf(reviews).getOnScrollListener();
        // First visible 0 and 11 visible of 11 means the last item is shown; the idle state that
        // follows triggers the second page, bringing the count to one plus all twelve.
        scrolled.onScroll(reviews, 0, 11, 11);
        scrolled.onScrollStateChanged(reviews, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> reviews.getAdapter().getCount() == 1 + 12);
        // Pausing and resuming reloads the list from page one, so the count drops back to one plus
        // ten.
        shown.pause().resume();
        waitFor(() -> reviews.getAdapter().getCount() == 1 + 10);

        mine.findViewById(R.id.tv_myfollow).performClick();
        Myguanzhu follows = Robolectric.buildActivity(Myguanzhu.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        ListView followed = (ListView) follows.findViewById(R.id.listview_myguanzhu);
        // Only adviser 2 is followed at this point, so one row is expected.
        waitFor(() -> followed.getAdapter().getCount() == 1);
        assertEquals("李明", text(row(followed, 0), R.id.tv_name_consultation));
        // a second adviser followed meanwhile: a pull on the list reloads both, stops the spinner, and each rate is the adviser list's
        server.state().followAdviser(me.id, 1);
        // The pull gesture on the list starts the swipe refresh, which must reload the follows and
        // then stop spinning.
        drag(followed, 600);
        android.support.v4.widget.SwipeRefreshLayout swipe = (android.support.v4.widget.SwipeRefreshLayout) follows.findViewById(R.id.swipe_myguanzhu);
        waitFor(() -> followed.getAdapter().getCount() == 2 && !swipe.isRefreshing());
        // The rates are taken from page one of the adviser list and compared by index, so the
        // follow list and this list are expected to give both advisers in the same order.
        org.json.JSONArray listed = call("healthmaster/gethmlist?pageindex=1").getJSONObject("data").getJSONArray("items");
        for (int i = 0; i < 2; i++) {
            // The rate is shown as the starleveltotal number followed by a percent sign, so a
            // total of 95 would show as 95%.
            assertEquals(listed.getJSONObject(i).getInt("starleveltotal") + "%", text(row(followed, i), R.id.tv_haoping_number));
        }
        mine.findViewById(R.id.tv_myzixun).performClick();
        assertEquals(FuwuOrder.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Earns 150 credits and spends 50 against an order number, then checks the balance and both
     * log lists of the health money screen.
     */
    @Test
    public void h6_healthMoneyEarnedAndSpent() throws Exception {
        User me = signIn("13900000601");
        call("User/InsertCredit?uid=" + me.id + "&ctype=6&value=150");
        server.state().spendCredits(me.id, 50, "2026121500000001");
        MainActivity main = main(R.id.button_my);
        fragment(main, PersonalFragment.class).getView().findViewById(R.id.rl_money).performClick();
        HealthMoney money = Robolectric.buildActivity(HealthMoney.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The balance shown is 150 earned minus 50 spent, that is 100.
        waitFor(() -> "100".equals(text(money, R.id.tv_healthmoney)));
        ListView logs = (ListView) money.findViewById(R.id.listview_healthmoney);
        // The adapter is set only once the log reply arrives, so a null adapter is waited past
        // before counting.
        waitFor(() -> logs.getAdapter() != null && logs.getAdapter().getCount() == 1);
        assertEquals("完善资料", text(row(logs, 0), R.id.tv_money_type));
        assertEquals("+150", text(row(logs, 0), R.id.tv_money_money));

        // Both lists hold one row, so the wait looks for tv_item_money, found in the spending row
        // layout, to know the list has switched.
        money.findViewById(R.id.tv_shiyong).performClick();
        waitFor(() -> logs.getAdapter().getCount() == 1 && row(logs, 0).findViewById(R.id.tv_item_money) != null);
        assertEquals("订单号: 2026121500000001", text(row(logs, 0), R.id.tv_item_moneyorder));
        assertEquals("-50", text(row(logs, 0), R.id.tv_item_money));
    }

    /**
     * A membership order whose payment is cancelled stays unpaid, with the default one year at
     * 365, and the user does not become a member.
     */
    @Test
    public void h7_openMembershipAndPayUnpaid() throws Exception {
        User me = signInWithProfile("13900000701");
        MainActivity main = main(R.id.button_my);
        fragment(main, PersonalFragment.class).getView().findViewById(R.id.rl_vip_serve).performClick();
        OpenPay openPay = openPay(main);
        assertEquals("1", text(openPay, R.id.tv_num));
        assertEquals("365", text(openPay, R.id.price));
        openPay.findViewById(R.id.btn_zhifu).performClick();
        pay(openPay, false);
        waitForToast("您取消了支付");
        // The cancelled attempt is the user's first and only order at this point.
        Order order = server.state().orders(me.id).get(0);
        assertEquals(1, order.ordertype);
        assertEquals(1, order.yearcount);
        assertEquals(365.0, order.actualprice, 0);
        assertEquals(Order.UNPAID, order.paystatus);
        assertEquals(0, me.usertype);
    }

    /**
     * Sets up one follower, one post and two comments from that follower, then checks the counts
     * in the circle header and the post's row.
     */
    @Test
    public void h8_myCircleWithCounts() throws Exception {
        User me = signIn("13900000801");
        String fanUt = register("13900000802", "secret1").getString("token");
        User fan = server.state().userByToken(fanUt);
        // The token stored by signIn is used as ut for the user's own post.
        String ut = UserManager.getInsatance(RuntimeEnvironment.getApplication()).getToken();
        call("Friends/FollowUser?fromid=" + fan.id + "&toid=" + me.id + "&ut=" + fanUt);
        call("Friends/AddCircle", "uid", "" + me.id, "content", "今天走了一万步", "circletype", "0", "ut", ut);
        // The newly added post is the only one, so index 0 gives its id for the comments.
        int post = server.state().circles.posts().get(0).id;
        for (String comment : new String[]{"厉害", "加油"}) {
            call("Friends/AddComment", "UserId", "" + fan.id, "CircleId", "" + post, "content", comment, "ut", fanUt);
        }
        MainActivity main = main(R.id.button_my);
        fragment(main, PersonalFragment.class).getView().findViewById(R.id.rl_pictures).performClick();
        MyCircle circle = Robolectric.buildActivity(MyCircle.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The header strings are matched exactly as the screen formats them, including the space
        // in the follower count and its absence in the other two.
        waitFor(() -> "粉丝 1".equals(text(circle, R.id.fensi_usermain)));
        assertEquals("关注0", text(circle, R.id.guanzhu_usermain));
        assertEquals("已发布1", text(circle, R.id.yifabu_usermain));
        ListView posts = (ListView) circle.findViewById(R.id.listview_mycollect);
        waitFor(() -> posts.getChildCount() == 1);
        assertEquals("今天走了一万步", text(row(posts, 0), R.id.circle_content));
        // A post made moments ago shows the relative time text rather than a date.
        assertEquals("刚刚", text(row(posts, 0), R.id.circle_time));
        assertEquals("0", text(row(posts, 0), R.id.tv_circle_zan));
        assertEquals("2", text(row(posts, 0), R.id.tvcircle_comment));
    }

    /**
     * Builds twelve posts, loads the second page, deletes the newest and checks that the list is
     * reloaded from its first page.
     */
    @Test
    public void h8_myCircleDeletingAfterTheNextPageShowsTheFirstPageAgain() throws Exception {
        User me = signIn("13900000811");
        String ut = UserManager.getInsatance(RuntimeEnvironment.getApplication()).getToken();
        for (int i = 1; i <= 11; i++) {
            // Eleven text posts, numbered 1 to 11 in their content.
            call("Friends/AddCircle", "uid", "" + me.id, "content", "第" + i + "条", "circletype", "0", "ut", ut);
        }
        // the newest post has a picture: its "more" button offers the deletion
        RequestBody picture = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("uid", "" + me.id).addFormDataPart("content", "第12条")
                .addFormDataPart("circletype", "1").addFormDataPart("ut", ut)
                .addFormDataPart("file0", "a.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0}))
                .build();
        // The picture post is sent as a multipart form with a file part; its response body is
        // closed so the connection is released.
        new OkHttpClient().newCall(new Request.Builder().url(API + "Friends/AddCircle").post(picture).build()).execute().body().close();
        MainActivity main = main(R.id.button_my);
        fragment(main, PersonalFragment.class).getView().findViewById(R.id.rl_pictures).performClick();
        MyCircle circle = Robolectric.buildActivity(MyCircle.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView posts = (ListView) circle.findViewById(R.id.listview_mycollect);
        // Twelve posts exist, so the first page shows ten.
        waitFor(() -> posts.getAdapter().getCount() == 10);
        // the last row shown and the list at rest: the second page follows
        AbsListView.OnScrollListener scroll = shadowOf(posts).getOnScrollListener();
        // First visible 2 plus 8 visible equals the total of 10, so the last row is shown; the
        // idle state then loads the other two posts.
        scroll.onScroll(posts, 2, 8, 10);
        scroll.onScrollStateChanged(posts, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> posts.getAdapter().getCount() == 12);
        // The newest post, the picture one, comes first.
        assertEquals("第12条", text(row(posts, 0), R.id.circle_content));

        // The more button of that row opens a popup whose delete entry is clicked next.
        row(posts, 0).findViewById(R.id.line_foot_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popup_shanchu).performClick();
        waitForToast("删除圈子成功");
        // Eleven posts remain, yet the count returns to ten with post 11 on top, so the list was
        // reloaded from page one rather than trimmed.
        waitFor(() -> posts.getAdapter().getCount() == 10);
        assertEquals("第11条", text(row(posts, 0), R.id.circle_content));
    }

    /**
     * Walks the settings screen: the push switch, a download of the new apk, feedback, about us
     * and log out.
     */
    @Test
    public void h9_settingsPushUpdateFeedbackAboutLogOut() throws Exception {
        User me = signIn("13900000901");
        MainActivity main = main(R.id.button_my);
        fragment(main, PersonalFragment.class).getView().findViewById(R.id.shezhi).performClick();
        FeatureSetActivity settings = Robolectric.buildActivity(FeatureSetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The screen fills iv_news from a reply, so the test waits for it to be visible before any
        // click.
        waitFor(() -> settings.findViewById(R.id.iv_news).getVisibility() == View.VISIBLE);

        settings.findViewById(R.id.ss_push).performClick();
        // getBoolean defaults to true here, so the assertion only passes if the switch wrote false
        // under isPush.
        assertTrue(!settings.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("isPush", true));

        settings.findViewById(R.id.rl_version).performClick();
        UpdateApkActivity update = Robolectric.buildActivity(UpdateApkActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The update screen shows the version name it received before its button is used.
        waitFor(() -> "版本1.1".equals(text(update, R.id.tv_version_name)));
        update.findViewById(R.id.iv_update).performClick();
        // The download is finished once the alert with this exact message is showing; the file is
        // compared after that.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "下载完成，是否立刻安装!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        File apk = new File(FileManager.getDownAPkPath(), "ralvelor.apk");
        // The saved apk must equal, byte for byte, what the backend serves at the download
        // address.
        assertArrayEquals(server.state().upload(Contract.sGET_DOWN_NEW_APK).bytes, Files.readAllBytes(apk.toPath()));

        settings.findViewById(R.id.tv_feedback).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("订单页很好用");
        feedback.findViewById(R.id.tv_right).performClick();
        waitForToast("意见提交成功，感谢您的支持!");
        // The first feedback entry stored for the user holds the submitted text in its first
        // field.
        assertEquals("订单页很好用", server.state().feedback(me.id).get(0)[0]);

        settings.findViewById(R.id.tv_About_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.rl_log_out).performClick();
        assertEquals(WelcomActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Logging out starts the welcome screen and resets the stored user id to 0.
        assertEquals(0, UserManager.getInsatance(settings).getId());
    }

    /**
     * Changes the password through an SMS code, changes the phone through another code, then binds
     * and unbinds a QQ account.
     */
    @Test
    public void h10_changePasswordAndPhoneBindAndUnbind() throws Exception {
        User me = signIn("13900001001");
        // settings() builds its own MainActivity, so this settings screen is the one every click
        // below goes to.
        FeatureSetActivity settings = settings();
        settings.findViewById(R.id.Change_the_password).performClick();
        ChangePasswordActivity password = Robolectric.buildActivity(ChangePasswordActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The password screen starts with the signed-in user's phone filled in.
        assertEquals("13900001001", ((PasswordEditText) password.findViewById(R.id.pedt_phone)).getText());
        password.findViewById(R.id.tv_get_code).performClick();
        // The code is requested with kind 2 for this phone, and the test waits until the backend
        // has issued it.
        waitFor(() -> server.state().smsCode("13900001001", 2) != null);
        ((PasswordEditText) password.findViewById(R.id.pedt_code)).setText(server.state().smsCode("13900001001", 2));
        password.findViewById(R.id.tv_next_step).performClick();
        // waitForStarted gives the intent of the next screen that the password screen starts once
        // the code is accepted.
        BindPhoneSecondActivity second = Robolectric.buildActivity(BindPhoneSecondActivity.class, waitForStarted(password)).setup().get();
        ((PasswordEditText) second.findViewById(R.id.pedt_password)).setText("newsecret");
        second.findViewById(R.id.tv_ok).performClick();
        // The backend record holds the new password once the second screen saves it.
        waitFor(() -> me.password.equals("newsecret"));

        settings.findViewById(R.id.tv_change_phone).performClick();
        ChangePhoneActivity phone = Robolectric.buildActivity(ChangePhoneActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ((PasswordEditText) phone.findViewById(R.id.pedt_phone)).setText("13900001002");
        phone.findViewById(R.id.tv_get_code).performClick();
        // The phone change asks for a code of kind 4 sent to the new number.
        waitFor(() -> server.state().smsCode("13900001002", 4) != null);
        ((PasswordEditText) phone.findViewById(R.id.pedt_code)).setText(server.state().smsCode("13900001002", 4));
        phone.findViewById(R.id.tv_ok).performClick();
        waitForToast("更换手机号成功!");
        assertEquals("13900001002", me.memmobile);
        assertEquals("13900001002", UserManager.getInsatance(phone).getMemmobile());

        settings.findViewById(R.id.bind_third_account).performClick();
        BindThirdAccountActivity bind = Robolectric.buildActivity(BindThirdAccountActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The bind screen fills the QQ status from a reply, so the test waits for the unbound text
        // first.
        waitFor(() -> "未绑定".equals(text(bind, R.id.tv12)));
        bind.findViewById(R.id.rl_qq).performClick();
        waitForToast("绑定成功!");
        assertEquals("已绑定", text(bind, R.id.tv12));
        // A QQ binding is stored under key 1 of the user's third party map.
        assertTrue(me.thirdParty.containsKey("1"));
        bind.findViewById(R.id.rl_qq).performClick();
        // A second click on a bound account opens a dialog; tv_cancle in it leads to the
        // unbinding, as the toast and the empty map show.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        waitForToast("解绑成功!");
        assertEquals("未绑定", text(bind, R.id.tv12));
        assertTrue(me.thirdParty.isEmpty());
    }

    /**
     * Picks the 31st in January, then moves the month wheel to February, and expects the saved
     * birthday to be February's last day of the current year, the 29th in a leap year and the 28th
     * otherwise.
     */
    @Test
    public void h2_aBirthdayOnThe31stMovedToFebruaryTakesItsLastDay() throws Exception {
        User me = signIn("13900000202");
        MainActivity main = main(R.id.button_my);
        fragment(main, PersonalFragment.class).getView().findViewById(R.id.ll_personal).performClick();
        PersonMainActivity profile = Robolectric.buildActivity(PersonMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        profile.findViewById(R.id.rl_person_birthday).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WheelView month = picker.findViewById(R.id.month);
        // The month wheel is set through scrollTo so it settles as after a drag.
        scrollTo(month, 0);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(30);
        scrollTo(month, 1);
        picker.findViewById(R.id.tv_ok).performClick();
        // YearMonth.atEndOfMonth gives the expected date for the current year.
        String february = YearMonth.of(LocalDate.now().getYear(), 2).atEndOfMonth().toString();
        waitFor(() -> february.equals(me.birthday));
        assertEquals(february, text(profile, R.id.tv_person_birthday));
    }

    /**
     * Three paid orders of kinds 8, 4 and 5 appear in three order lists, and the row buttons of
     * each list are used: chat, finish and comment, cancel and delete.
     */
    @Test
    public void h3_ordersByKindWithTheirRowActions() throws Exception {
        User me = signIn("13900000301");
        Order consult = server.state().addOrder(me.id, 8, "健康咨询", 50);
        // The consult's chat id is what the chat screen later receives as userId.
        consult.easemobid = "sxhm1";
        consult.healthyname = "王慧";
        paid(consult);
        Order service = server.state().addOrder(me.id, 4, "上门服务", 120);
        // The service's adviser id is what the comment screen later receives as hmid.
        service.healthyid = 1;
        paid(service);
        Order hire = server.state().addOrder(me.id, 5, "聘请健康顾问", 365);
        hire.healthyid = 3;
        paid(hire);
        // Row 0 of the hiring list reports isengage 1 after the hire is paid; after the cancel
        // below it reports 2.
        assertEquals(1, engaged(me, 0));

        MainActivity main = main(R.id.button_mall);
        // The mall tab opens on the consult list, which the list helper waits on until it holds
        // one row.
        ListView consults = list(fragment(main, ZixunFragment.class), R.id.listview_order, 1);
        assertEquals("待咨询", text(row(consults, 0), R.id.item_order_status));
        row(consults, 0).findViewById(R.id.item_order_zixun).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("sxhm1", chat.getExtras().getString("userId"));

        main.findViewById(R.id.btn_fuwu).performClick();
        ListView services = list(fragment(main, OrderallFragment.class), R.id.listview_orderall, 1);
        // The row is kept so the same view can be bound again below.
        View bound = row(services, 0);
        assertEquals("待服务", text(bound, R.id.item_order_status));
        bound.findViewById(R.id.item_order_wancheng).performClick();
        // row builds a fresh view on each call, so the new status is read from a new row rather
        // than from bound.
        waitFor(() -> "待评价".equals(text(row(services, 0), R.id.item_order_status)));
        assertEquals(Order.TO_COMMENT, service.status);
        // the list binds its row view again: the finish button goes
        assertEquals(View.GONE, services.getAdapter().getView(0, bound, services).findViewById(R.id.item_order_wancheng).getVisibility());
        row(services, 0).findViewById(R.id.item_order_pingjia).performClick();
        Intent comment = shadowOf(main).getNextStartedActivity();
        assertEquals(Comment.class.getName(), comment.getComponent().getClassName());
        // The comment screen gets the adviser id as a string and the service's order number.
        assertEquals("1", comment.getStringExtra("hmid"));
        assertEquals(service.orderno, comment.getStringExtra("orderno"));

        // The adviser button of the service fragment switches to the hiring list.
        fragment(main, FuFragment.class).getView().findViewById(R.id.tv_fuwu_guwen).performClick();
        ListView hires = list(fragment(main, PinQingFragment.class), R.id.listview_orderall, 1);
        assertEquals("聘请中", text(row(hires, 0), R.id.item_order_status));
        row(hires, 0).findViewById(R.id.item_order_cancle).performClick();
        waitForToast("取消订单成功");
        waitFor(() -> "聘请失败".equals(text(row(hires, 0), R.id.item_order_status)));
        // Cancelling moves the hire to CANCELLED on the backend as well as to the failed text on
        // screen.
        assertEquals(Order.CANCELLED, hire.status);
        assertEquals(2, engaged(me, 0));
        // that row's view bound again for a paid hire in another state keeps nothing of the failed one
        OrderBean.DataBean.OrderlistBean paidHire = new com.google.gson.Gson().fromJson("{\"paystatus\":0,\"status\":1}",
                OrderBean.DataBean.OrderlistBean.class);
        // A new adapter binds that bean into the cancelled row's view, so anything left from the
        // failed hire would show.
        View reused = new PinqingAdapter(main, new ArrayList<>(Arrays.asList(paidHire)), fragment(main, PinQingFragment.class))
                .getView(0, row(hires, 0), hires);
        assertEquals("", text(reused, R.id.item_order_status));
        assertEquals(View.GONE, reused.findViewById(R.id.item_order_delete).getVisibility());
        // The delete button is taken from a fresh row of the real list, which still holds the
        // cancelled hire.
        row(hires, 0).findViewById(R.id.item_order_delete).performClick();
        waitForToast("删除订单成功");
        waitFor(() -> hires.getAdapter().getCount() == 0);
        assertTrue(hire.deleted);

        // the same lists from the "my" tab
        main.findViewById(R.id.button_my).performClick();
        // The my tab's order screen holds the same fragments, so its consult list shows the same
        // unpaid-to-consult row.
        fragment(main, PersonalFragment.class).getView().findViewById(R.id.rl_paid_cneter).performClick();
        MyOrder mine = Robolectric.buildActivity(MyOrder.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("待咨询", text(row(list(fragment(mine, ZixunFragment.class), R.id.listview_order, 1), 0), R.id.item_order_status));
    }

    /**
     * Opens the detail of an unpaid consult and tries to pay it, then opens the detail of a paid
     * checkup and checks its items and contact line.
     */
    @Test
    public void h4_orderDetailAndPayingIt() throws Exception {
        User me = signIn("13900000401");
        Order consult = server.state().addOrder(me.id, 8, "健康咨询", 50);
        consult.content = "高血压饮食咨询";
        Order checkup = server.state().addOrder(me.id, 2, "体检套餐", 300);
        checkup.phyname = "市体检中心";
        checkup.phymobile = "0571-88886666";
        checkup.phyitem = "血常规|肝功能";
        // Only the checkup is paid; the consult stays unpaid, so its detail offers payment.
        paid(checkup);

        MainActivity main = main(R.id.button_mall);
        ListView consults = list(fragment(main, ZixunFragment.class), R.id.listview_order, 1);
        // A click on the row opens the detail screen for that order.
        consults.performItemClick(row(consults, 0), 0, 0);
        MyorderDetail detail = Robolectric.buildActivity(MyorderDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> "待付款".equals(((TextView) detail.findViewById(R.id.tv_orderdetail_type)).getText().toString()));
        assertEquals(consult.orderno, ((TextView) detail.findViewById(R.id.tv_orderdetail_num)).getText().toString());
        // The price of 50 is shown as a decimal number with one fraction digit.
        assertEquals("商品金额: ¥50.0", ((TextView) detail.findViewById(R.id.money)).getText().toString());

        detail.findViewById(R.id.item_order_pay).performClick();
        // The payment is cancelled, so the order stays unpaid.
        pay(detail, false);
        waitForToast("您取消了支付");
        assertEquals(Order.UNPAID, consult.paystatus);

        main.findViewById(R.id.btn_fuwu).performClick();
        fragment(main, FuFragment.class).getView().findViewById(R.id.tv_fuwu_tijian).performClick();
        // The checkup list is reached through the service tab and then the checkup button of its
        // fragment.
        ListView exams = list(fragment(main, TiJianFragment.class), R.id.listview_orderall, 1);
        exams.performItemClick(row(exams, 0), 0, 0);
        Tijiandetail exam = Robolectric.buildActivity(Tijiandetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> "待体检".equals(text(exam, R.id.tv_orderdetail_type)));
        // Items stored with a vertical bar between them are shown one per line.
        assertEquals("血常规\n肝功能", text(exam, R.id.xiangmu));
        // The checkup centre's name and phone are joined by three spaces.
        assertEquals("市体检中心   0571-88886666", text(exam, R.id.phone));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void orderStatesChangeOnlyFromTheStatesThatAllowThem() throws Exception {
        // Calls the order endpoints on orders in different states, checking which changes each
        // state allows and how the counts in the order list reply follow.
        User me = signIn("13900002001");
        String ut = UserManager.getInsatance(RuntimeEnvironment.getApplication()).getToken();
        Order served = server.state().addOrder(me.id, 4, "上门服务", 120);
        Order late = server.state().addOrder(me.id, 4, "上门服务", 80);
        // An unpaid order cannot be confirmed: the reply's data is 0.
        assertEquals(0, call("Order/SureOrder?orderno=" + served.orderno).getInt("data"));
        // A pay log succeeds while the order is unpaid and fails once paid() has run.
        assertEquals("SUCCESS", payLog(ut, served).getString("resultcode"));
        paid(served);
        assertEquals("FAIL", payLog(ut, served).getString("resultcode"));
        // A paid order cannot be cancelled with type 3.
        assertEquals(0, call("Order/CancelOrder?orderno=" + served.orderno + "&type=3").getInt("data"));
        // Deleting a paid, unfinished order gives status 1, in contrast to the 0 given below for
        // the finished order and the 3 for an unknown token.
        assertEquals(1, call("order/DelOrder?orderno=" + served.orderno + "&ut=" + ut).getInt("status"));
        // The unpaid order can be cancelled with type 3, after which a pay log for it fails.
        assertEquals(1, call("Order/CancelOrder?orderno=" + late.orderno + "&type=3").getInt("data"));
        assertEquals("FAIL", payLog(ut, late).getString("resultcode"));
        // With type 4 and status 3 the reply lists one order and counts one in noservice and none
        // in nopay.
        JSONObject tabs = call("order/MyOrder?uid=" + me.id + "&type=4&status=3").getJSONObject("data");
        assertEquals(1, tabs.getJSONArray("orderlist").length());
        assertEquals(1, tabs.getInt("noservice"));
        assertEquals(0, tabs.getInt("nopay"));

        // Once paid, the same order can be confirmed.
        assertEquals(1, call("Order/SureOrder?orderno=" + served.orderno).getInt("data"));
        // After confirming, a cancel with type 0 is refused.
        assertEquals(0, call("Order/CancelOrder?orderno=" + served.orderno + "&type=0").getInt("data"));
        // A comment sent with the order number finishes the order.
        assertEquals(1, call("HealthMaster/AddComment?userid=" + me.id + "&hmid=2&Comment=ok&Starlevel=10&orderno=" + served.orderno + "&ut=" + ut).getInt("data"));
        assertEquals(Order.DONE, served.status);
        assertEquals(0, call("order/DelOrder?orderno=" + served.orderno + "&ut=" + ut).getInt("status"));
        assertEquals(3, call("order/DelOrder?orderno=" + late.orderno + "&ut=unknown").getInt("status"));
        // The list with status 0 holds one order at this point.
        assertEquals(1, call("order/MyOrder?uid=" + me.id + "&type=4&status=0").getJSONObject("data").getJSONArray("orderlist").length());
    }

    /**
     * The backend cancels the order while its detail is open; paying it then shows the expired
     * toast, closes the screen, and leaves the order expired and unpaid.
     */
    @Test
    public void payingAnOrderThatExpiredMeanwhileCancelsIt() throws Exception {
        User me = signIn("13900002101");
        Order consult = server.state().addOrder(me.id, 8, "健康咨询", 50);
        MainActivity main = main(R.id.button_mall);
        ListView consults = list(fragment(main, ZixunFragment.class), R.id.listview_order, 1);
        consults.performItemClick(row(consults, 0), 0, 0);
        MyorderDetail detail = Robolectric.buildActivity(MyorderDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> "待付款".equals(text(detail, R.id.tv_orderdetail_type)));
        // A type 3 cancel is the change that leaves the order EXPIRED, as the last checks show.
        call("Order/CancelOrder?orderno=" + consult.orderno + "&type=3");
        detail.findViewById(R.id.item_order_pay).performClick();
        waitForToast("订单已过期");
        assertTrue(detail.isFinishing());
        assertEquals(Order.EXPIRED, consult.status);
        assertEquals(Order.UNPAID, consult.paystatus);
    }

    /**
     * A failed payment of a checkup order, errCode -1, makes the backend mark it expired and
     * closes the detail screen.
     */
    @Test
    public void aFailedPaymentOfAnExamOrderCancelsIt() throws Exception {
        User me = signIn("13900002102");
        Order checkup = server.state().addOrder(me.id, 2, "体检套餐", 300);
        MainActivity main = main(R.id.button_mall);
        main.findViewById(R.id.btn_fuwu).performClick();
        fragment(main, FuFragment.class).getView().findViewById(R.id.tv_fuwu_tijian).performClick();
        ListView exams = list(fragment(main, TiJianFragment.class), R.id.listview_orderall, 1);
        exams.performItemClick(row(exams, 0), 0, 0);
        Tijiandetail exam = Robolectric.buildActivity(Tijiandetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> "待付款".equals(text(exam, R.id.tv_orderdetail_type)));
        exam.findViewById(R.id.item_order_pay).performClick();
        // -1 is neither paid nor cancelled, so it counts as a failure.
        pay(exam, -1);
        waitForToast("订单已过期");
        waitFor(() -> checkup.status == Order.EXPIRED && exam.isFinishing());
    }

    /**
     * A two-year member may add one more year: two backend upgrade requests get status 1, the
     * renewal screen stops at one year, and paying it pushes the end date to three years from
     * today.
     */
    @Test
    public void membershipYearsAddUpToThreeAtMost() throws Exception {
        User me = signInWithProfile("13900002201");
        becomeMember(me, 2);
        assertEquals(1, me.usertype);
        // Two years from today at midnight, in the format paid() writes.
        assertEquals(LocalDate.now().plusYears(2) + "T00:00:00", me.svrenddate);
        String ut = call("user/Login", "Phone", me.memmobile, "Password", "secret1").getString("token");
        assertEquals(1, call("order/MemUpgrade?ut=" + ut + "&UserId=" + me.id + "&YearCount=2&OrderType=7").getInt("status"));
        // A request for zero years is sent as well and gets the same status.
        assertEquals(1, call("order/MemUpgrade?ut=" + ut + "&UserId=" + me.id + "&YearCount=0&OrderType=7").getInt("status"));

        storeLogin(call("user/Login", "Phone", me.memmobile, "Password", "secret1"));
        MainActivity main = main(R.id.button_my);
        fragment(main, PersonalFragment.class).getView().findViewById(R.id.rl_vip_serve).performClick();
        OpenPay renew = openPay(main);
        // Two clicks on the plus button still leave one year, because two of the three are already
        // bought.
        renew.findViewById(R.id.image_jia).performClick();
        renew.findViewById(R.id.image_jia).performClick();
        assertEquals("1", text(renew, R.id.tv_num));
        renew.findViewById(R.id.btn_zhifu).performClick();
        pay(renew, true);
        // The renewal is the user's second order, after the two-year membership.
        Order renewal = server.state().orders(me.id).get(1);
        assertEquals(7, renewal.ordertype);
        paid(renewal);
        // paid() starts the renewal from the current end date, two years ahead, so one more year
        // gives three.
        assertEquals(LocalDate.now().plusYears(3) + "T00:00:00", me.svrenddate);
        assertEquals(1, call("order/MemUpgrade?ut=" + ut + "&UserId=" + me.id + "&YearCount=1&OrderType=7").getInt("status"));
    }

    /**
     * A new phone number or a QQ account that already belongs to another user is refused, and the
     * user's own data is left unchanged.
     */
    @Test
    public void aPhoneOrThirdPartyAccountOfAnotherUserIsRefused() throws Exception {
        User other = server.state().userByToken(register("13900002302", "secret1").getString("token"));
        User me = signIn("13900002301");
        ChangePhoneActivity phone = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        ((PasswordEditText) phone.findViewById(R.id.pedt_phone)).setText("13900002302");
        phone.findViewById(R.id.tv_get_code).performClick();
        // The number is refused before any code is sent, so the backend holds no code for it.
        waitForToast("该手机号已被注册!");
        assertEquals(null, server.state().smsCode("13900002302", 4));
        assertEquals(Reply.PHONE_REGISTERED, call("user/ChangePhone", "uid", "" + me.id, "phone", "13900002302").getInt("error"));
        // A free number with no code sent gets CODE_EXPIRED from the backend.
        assertEquals(Reply.CODE_EXPIRED, call("user/ChangePhone", "uid", "" + me.id, "phone", "13900002303").getInt("error"));
        assertEquals("13900002301", me.memmobile);

        // The QQ id placed here under id_QQ is the same one given to the other user on the next
        // line.
        RuntimeEnvironment.getApplication().getSharedPreferences("umeng_socialize_standin", Context.MODE_PRIVATE).edit().putString("id_QQ", "qq-2302").commit();
        other.thirdParty.put("1", "qq-2302");
        BindThirdAccountActivity bind = Robolectric.buildActivity(BindThirdAccountActivity.class).setup().get();
        waitFor(() -> "未绑定".equals(text(bind, R.id.tv12)));
        bind.findViewById(R.id.rl_qq).performClick();
        waitForToast("该第三方账号已绑定本平台其它账号!");
        // The refusal leaves the status unbound and the user's map empty.
        assertEquals("未绑定", text(bind, R.id.tv12));
        assertTrue(me.thirdParty.isEmpty());
    }

    // ---- helpers ----

    private static JSONObject payLog(String ut, Order order) throws Exception {
        // Sends a pay log with a fixed total_fee of 100 for the order and returns the reply's data
        // object, whose resultcode the tests read.
        return call("order/AddPayLog?ut=" + ut + "&out_trade_no=" + order.orderno + "&total_fee=100").getJSONObject("data");
    }

    /** A user whose profile is complete (sex, birthday, height, weight), as membership asks. */
    private User signInWithProfile(String phone) throws Exception {
        // Registers with the password secret1 and fills sex, birthday, weight and height, leaving
        // memname empty.
        User user = server.state().userByToken(register(phone, "secret1").getString("token"));
        call("user/UpdUserInfo", "userid", "" + user.id, "sextype", "1", "memname", "", "birthday", "1990-01-01", "weight", "60", "height", "170");
        // The login is stored after the profile update, so the stored user data includes the
        // profile.
        storeLogin(call("user/Login", "Phone", phone, "Password", "secret1"));
        return user;
    }

    /** Buys and pays a membership on the backend, as OpenPay and WeChat do. */
    private void becomeMember(User user, int years) throws Exception {
        // Logs in with the user's current phone and password to get a fresh token for the upgrade
        // request.
        JSONObject login = call("user/Login", "Phone", user.memmobile, "Password", user.password);
        // The upgrade reply's data is the new order number, which is looked up and marked paid at
        // once.
        String orderno = call("order/MemUpgrade?ut=" + login.getString("token") + "&UserId=" + user.id + "&YearCount=" + years + "&OrderType=1").getString("data");
        paid(server.state().order(orderno));
    }

    /** OpenActivity as the "my" tab started it, then OpenPay from its button. */
    private static OpenPay openPay(MainActivity main) {
        // OpenActivity is built from the intent the my tab's click recorded, and OpenPay from the
        // one its button records.
        OpenActivity open = Robolectric.buildActivity(OpenActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        open.findViewById(R.id.tv_xufei).performClick();
        return Robolectric.buildActivity(OpenPay.class, shadowOf(open).getNextStartedActivity()).setup().get();
    }

    /** The settings screen as the "my" tab starts it. */
    private static FeatureSetActivity settings() {
        // A new MainActivity is built for each call, so earlier screens of the test are not used.
        MainActivity main = main(R.id.button_my);
        fragment(main, PersonalFragment.class).getView().findViewById(R.id.shezhi).performClick();
        return Robolectric.buildActivity(FeatureSetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private User signIn(String phone) throws Exception {
        // The registration reply is stored as the login, and the user is then looked up on the
        // backend by phone.
        storeLogin(register(phone, "secret1"));
        return server.state().userByPhone(phone);
    }

    /**
     * Applies to the backend's state what WeChat's payment notice would (test code only: the billing
     * stand-in answers unpaid): the order is paid, a hiring waits for its adviser, a membership makes
     * its user a member for the years bought.
     */
    private void paid(Order order) {
        // The order must be unpaid and waiting for service, so calling paid twice on one order
        // fails this assertion.
        assertTrue(order.paystatus == Order.UNPAID && order.status == Order.TO_SERVE);
        // Orders of kind 5 become HIRING; every other kind becomes PAID.
        order.paystatus = order.ordertype == 5 ? Order.HIRING : Order.PAID;
        order.enddate = State.now();
        // Kinds 1 and 7 extend the user's membership and finish the order, while other kinds stay
        // waiting for service.
        if (order.ordertype == 1 || order.ordertype == 7) {
            User user = server.state().user(order.uid);
            LocalDate end = PersonalApi.memberEnd(user);
            // The extension starts from the current end if it lies after today, else from today:
            // with an end two years ahead and one year bought, the new end is three years ahead,
            // while an expired or missing end gives today plus the years.
            LocalDate from = end != null && end.isAfter(LocalDate.now()) ? end : LocalDate.now();
            user.usertype = 1;
            // The end date is written as a local date followed by midnight, the form the tests
            // compare against.
            user.svrenddate = from.plusYears(order.yearcount) + "T00:00:00";
            order.status = Order.DONE;
        }
    }

    /** isengage of the manager at that row of the hiring list, as the backend gives it to the user. */
    private static int engaged(User user, int row) throws Exception {
        // Reads isengage of the given row on page one of the user's hiring list.
        return call("HealthMaster/EngageList?uid=" + user.id + "&pageindex=1").getJSONObject("data").getJSONArray("items").getJSONObject(row).getInt("isengage");
    }

    /** The main screen with one of its tabs chosen; what it started on its own is dropped. */
    private static MainActivity main(int tab) {
        // setup() runs the main screen up to visible before the tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        waitFor(() -> true);
        // Intents the screen started before this point are dropped, so the next started intent the
        // test reads comes from its own click.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    private static <T extends Fragment> T fragment(FragmentActivity main, Class<T> type) {
        // Only a visible fragment of the type counts, so a hidden tab's fragment of the same class
        // is skipped; if none is shown the test fails with the type's name.
        waitFor(() -> true);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** The fragment's list once it holds that many rows. */
    private static ListView list(Fragment fragment, int id, int rows) {
        ListView list = (ListView) fragment.getView().findViewById(id);
        // The list is filled from a reply, so the helper waits until the adapter holds exactly
        // that many rows.
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /** A row as the list's adapter binds it, with its buttons' listeners. */
    /** A wheel left at an item, as a drag ends. */
    private static void scrollTo(WheelView wheel, int item) {
        // The item is set first; the ACTION_UP event at time 0 and position 0, 0 then ends the
        // touch as a drag would.
        wheel.setCurrentItem(item);
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new view on each call, detached from the
        // list, so an older row view does not show later changes.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        // The view under that id must be a TextView, or the cast fails.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The screen the caller started for a result, built from the caller's intent. */
    private static <T extends Activity> T startedForResult(Activity caller, Class<T> type) {
        return forResult(caller, type).get();
    }

    private static <T extends Activity> ActivityController<T> forResult(Activity caller, Class<T> type) {
        // A one-element array lets the lambda store the intent it found, since a lambda cannot
        // assign a local variable.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            // getNextStartedActivityForResult takes the next intent off the queue, so intents for
            // other screens met while waiting are consumed.
            next[0] = shadowOf(caller).getNextStartedActivityForResult();
            return next[0] != null && type.getName().equals(next[0].intent.getComponent().getClassName());
        });
        // Any other intents the caller started are cleared, so later reads see only what comes
        // after this point.
        shadowOf(caller).clearNextStartedActivities();
        // The request code is kept in the static field for returnResult, so a second forResult
        // before that call replaces it.
        requestCode = next[0].requestCode;
        return Robolectric.buildActivity(type, next[0].intent).setup();
    }

    /** Hands what the screen set as its result back to its caller. */
    private static void returnResult(Activity caller, Activity screen) {
        // The result code and intent the screen set are passed back under the code stored by the
        // last forResult.
        shadowOf(caller).callOnActivityResult(requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Goes through WXPayEntryActivity as the payer started it; the WeChat stand-in answers paid
     * or (as always outside tests) cancelled, and the result goes back to the payer.
     */
    private static void pay(Activity payer, boolean paid) {
        // true maps to errCode 0; false maps to the cancelled code.
        pay(payer, paid ? 0 : WXAPIFactory.PAY_CANCELLED);
    }

    /** WeChat's answer, by its errCode: 0 paid, -2 cancelled, else failed. */
    private static void pay(Activity payer, int errCode) {
        // The answer is set before WXPayEntryActivity is built, so the screen reads the chosen
        // errCode.
        WXAPIFactory.payResultForTests = errCode;
        try {
            ActivityController<WXPayEntryActivity> wx = forResult(payer, WXPayEntryActivity.class);
            // The next intent started anywhere in the application is delivered to the entry screen
            // as a new intent.
            wx.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // The entry screen has to finish after handling the answer before its result is handed
            // back.
            assertTrue(wx.get().isFinishing());
            returnResult(payer, wx.get());
        } finally {
            // The cancelled answer is put back even when an assertion fails, so the next payment
            // does not inherit this test's answer.
            WXAPIFactory.payResultForTests = WXAPIFactory.PAY_CANCELLED;
        }
    }


}
