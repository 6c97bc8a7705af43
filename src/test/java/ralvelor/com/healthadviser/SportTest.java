/*
 * Robolectric tests that drive the step screens and the step service end to end against the test
 * server inherited from AppTest. Steps come from accelerometer events or are written straight into
 * StepDetector's static counter, and StepService folds them into the user's row for the day in
 * MyDB. The app then uploads that total, ranks it and shares it. Each test logs a user in and
 * seeds MyDB or the server, opens screens through the intents the app really starts (openSport,
 * next), and runs the main looper with settle until the expected text appears. The static counter
 * and the service flag live for the whole JVM, so every test starts from reset values and ends by
 * stopping the service's thread.
 */
package ralvelor.com.healthadviser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import healthserver.User;
import ralvelor.com.healthadviser.Ahome.activity.mysport.MyDB;
import ralvelor.com.healthadviser.Ahome.activity.mysport.MySportClass;
import ralvelor.com.healthadviser.Ahome.activity.mysport.SportDetail;
import ralvelor.com.healthadviser.Ahome.activity.mysport.SportViewPager;
import ralvelor.com.healthadviser.Ahome.activity.mysport.SportMain;
import ralvelor.com.healthadviser.Ahome.activity.mysport.StepBean;
import ralvelor.com.healthadviser.Ahome.activity.mysport.StepService;
import ralvelor.com.healthadviser.Ahome.activity.sport.HSportDetectionMActivity;
import ralvelor.com.healthadviser.Ahome.activity.sport.SetStep;
import ralvelor.com.healthadviser.Ahome.activity.sport.SportsShareActivity;
import ralvelor.com.healthadviser.Ahome.activity.sport.StepDetector;
import ralvelor.com.healthadviser.activity.MainActivity;
import ralvelor.com.healthadviser.activity.WelcomActivity;
import ralvelor.com.healthadviser.usermanager.UserManager;

/** Step counting, today's steps, the target, courses, the daily ranking and sharing. */
public class SportTest extends AppTest {

    /**
     * The service built by a test, kept here so stopStepService can destroy it; it stays null in
     * tests that never start the service.
     */
    private ServiceController<StepService> service;

    /**
     * Static state outlives a single test, so a count left by one test would otherwise be folded
     * into the next test's stored row.
     */
    @Before
    public void noStepsYet() {
        StepDetector.CURRENT_SETP = 0;
        StepService.FLAG = false;
    }

    @After
    public void stopStepService() {
        // Only tests that built a service set this field.
        if (service != null) {
            service.destroy();
        }
        // the service's loop never ends by itself: end it as the process's death would
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // The frame check matches StepService and any nested or anonymous class of it, since
            // their names start with the service's name followed by a dollar sign.
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().startsWith(StepService.class.getName())) {
                    t.interrupt();
                }
            }
        }
    }

    @Test
    public void f1_stepServiceStoresTodaysSteps() throws Exception {
        // The login JSON carries the user id under "data"; stored uses that id to seed the row for
        // today.
        JSONObject login = register("13800000111", "secret1");
        storeLogin(login);
        // what an earlier run of the service stored today
        MyDB db = stored(login.getJSONObject("data").getInt("id"), LocalDate.now().toString(), 5200);
        // Robolectric has no accelerometer by default, so one is added to the shadow SensorManager
        // before MainActivity starts the service that registers for it.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The service is built from the intent MainActivity actually started, and startCommand
        // runs its start path so the test can check the wake lock on the next line.
        service = Robolectric.buildService(StepService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // the phone swings up and down: every second turn more than 500 ms apart is a step
        for (int i = 0; i < 8; i++) {
            // Values alternate 20 and 0 on the z axis, so each event is a turn; with 300 ms
            // between events, every second turn lands more than 500 ms after the last counted one.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0, 0, i % 2 == 0 ? 20f : 0f}).setTimestamp(i).build());
            Thread.sleep(300);
        }
        // The counter going back to 0 shows the service moved the detector's steps into the stored
        // row: 5200 + 3 = 5203, for the 8 events above.
        waitFor(() -> StepDetector.CURRENT_SETP == 0 && db.find().size() == 1 && db.find().get(0).getStep() == 5203);
        StepBean row = db.find().get(0);
        assertEquals(server.state().userByPhone("13800000111").id, row.getUserId());
        assertEquals(LocalDate.now().toString(), row.getTime());

        // another user logs in: their steps start from their own day
        storeLogin(register("13800000120", "secret0"));
        // With the second user logged in, these 2 steps must open that user's own row, while the
        // first user's row keeps its 5203.
        StepDetector.CURRENT_SETP = 2;
        waitFor(() -> db.find().size() == 2 && db.find().get(1).getStep() == 2);
        assertEquals(5203, db.find().get(0).getStep());
    }

    @Test
    public void f2_todaysStepsUploadRankAndReward() throws Exception {
        JSONObject login = register("13800000112", "secret2");
        User user = server.state().userByPhone("13800000112");
        // Weight and target are set on the server's user before logging in again, so the login
        // reply carries them to the phone.
        user.weight = "60";
        user.targetstep = 3000;
        login = call("user/Login", "Phone", "13800000112", "Password", "secret2");
        storeLogin(login);
        // what the step service stored today
        stored(user.id, LocalDate.now().toString(), 20000);

        SportMain sport = openSport();
        // SportMain starts the step service itself; the test builds that service from the captured
        // intent without a start command.
        Intent counting = shadowOf(sport).getNextStartedService();
        assertEquals(StepService.class.getName(), counting.getComponent().getClassName());
        service = Robolectric.buildService(StepService.class, counting).create();
        // Being first in the ranking shows that today's stored 20000 reached the server; the next
        // assert checks the uploaded total.
        settle(() -> "第1名".equals(text(sport, R.id.userjibie)));
        assertEquals(20000, server.state().steps(user.id, LocalDate.now().toString()).step);
        assertEquals("20000", text(sport, R.id.tv_step));
        assertEquals("3000", text(sport, R.id.tv_target_step));

        // the next tick shows distance and calories; the target is reached: the reward popup pays 30 credits
        settle(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The expected figures are consistent with 0.6 m a step (20000 × 0.6 = 12000 m) and weight
        // × km × 1.036 (60 × 12 × 1.036 = 745.92).
        assertEquals("12000.00米", text(sport, R.id.tv_mi));
        assertEquals("745.92千卡", text(sport, R.id.tv_reliang));
        // 20000 is over the 3000 target, so the reward popup is shown; the tap on its button
        // claims the credits.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.cancle_lingqu).performClick();
        waitFor(() -> user.currentcredit == 30);
        // The credit record's type 3 is the one the reward popup's claim writes.
        assertEquals(3, server.state().credits(user.id).get(0).ctype);

        // six steps walked with the screen open count once each, on screen, in the store and in the ranking
        StepDetector.CURRENT_SETP = 6;
        settle(() -> "20006".equals(text(sport, R.id.tv_step)));
        // Real sleep and a further 3 s of looper time let any later refresh tick run, to show the
        // six steps are not added a second time.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("20006", text(sport, R.id.tv_step));
        // Pausing the screen is what leads to the upload the next line waits for. MyDB must still
        // hold a single row, so nothing was stored twice.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(sport);
        waitFor(() -> server.state().steps(user.id, LocalDate.now().toString()).step == 20006);
        assertEquals(1, new MyDB(RuntimeEnvironment.getApplication()).find().size());
    }

    @Test
    public void f3_setTheDailyTarget() throws Exception {
        storeLogin(register("13800000113", "secret3"));
        SportMain sport = openSport();
        sport.findViewById(R.id.sport_middle).performClick();
        SetStep set = next(SetStep.class, sport);
        ((SeekBar) set.findViewById(R.id.progressBar5)).setProgress(8);
        assertEquals("8000", text(set, R.id.set_bushu));
        // Consistent with 8000 × 0.6 m = 4.8 km and 60 × 4.8 × 1.036 = 298.368 kcal.
        assertEquals("298.368", text(set, R.id.set_ka));
        assertEquals("4.8", text(set, R.id.set_gongli));
        // below the least target the screen shows 3000, and 3000 is saved
        ((SeekBar) set.findViewById(R.id.progressBar5)).setProgress(1);
        assertEquals("3000", text(set, R.id.set_bushu));
        // The done tap saves the shown value, so 3000 must reach both the server and the local
        // UserManager.
        set.findViewById(R.id.tv_wancheng).performClick();
        waitForToast("设置步数成功");
        assertTrue(set.isFinishing());
        assertEquals(3000, server.state().userByPhone("13800000113").targetstep);
        assertEquals(3000, UserManager.getInsatance(set).getTargetstep());
    }

    @Test
    public void f4_courseActionAndItsDetail() throws Exception {
        storeLogin(register("13800000114", "secret4"));
        SportMain sport = openSport();
        ListView courses = (ListView) sport.findViewById(R.id.listview_sport);
        settle(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 3);
        // the second course, under the list's header
        courses.performItemClick(null, 2, 2);
        MySportClass course = next(MySportClass.class, sport);
        GridView actions = (GridView) course.findViewById(R.id.gridview_sportclass);
        settle(() -> actions.getAdapter() != null && actions.getAdapter().getCount() == 2);
        assertEquals("办公室减压操", text(course, R.id.tv_sport_title));
        // Index 1 picks the second of the two actions in the grid.
        actions.performItemClick(null, 1, 1);
        SportDetail detail = next(SportDetail.class, course);
        ListView pictures = (ListView) detail.findViewById(R.id.listview_sportdetail);
        settle(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 2);
        assertEquals("肩胛骨向内夹紧", text(detail, R.id.tv_yaodian));
        assertEquals("双臂屈肘向后打开", text(detail, R.id.tv_yaodian_dongzuo));
    }

    @Test
    public void f5_dailyRankingWithTheCalendar() throws Exception {
        JSONObject me = register("13800000115", "secret5");
        JSONObject other = register("13800000116", "secret6");
        // the first day the calendar shows for last month: the Sunday on or before its 1st
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MONTH, -1);
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Moves back to the Sunday of that week. For example, if the 1st is a Wednesday
        // (DAY_OF_WEEK 4), it adds 1 − 4 = −3 days.
        first.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - first.get(Calendar.DAY_OF_WEEK));
        String past = new SimpleDateFormat("yyyy-MM-dd").format(first.getTime());
        String today = LocalDate.now().toString();
        String yesterday = LocalDate.now().minusDays(1).toString();
        // Both users get steps today and on the calendar's first shown day, so the ranking on that
        // past day has two entries to order.
        upload(me, today, 9000);
        upload(me, yesterday, 3000);
        upload(other, today, 5000);
        upload(me, past, 1000);
        upload(other, past, 4000);
        storeLogin(me);

        SportMain sport = openSport();
        settle(() -> sport.findViewById(R.id.line_2) != null);
        sport.findViewById(R.id.line_2).performClick();
        SportViewPager ranking = next(SportViewPager.class, sport);
        ViewPager pager = (ViewPager) ranking.findViewById(R.id.viewPager_sport);
        // The pager's adapter and page view are built after data arrives, so shownDay stays null
        // until then.
        settle(() -> shownDay(pager) != null);
        assertEquals(today, text(shownDay(pager), R.id.tv_date));
        assertEquals("9000", text(shownDay(pager), R.id.tv_step));

        // swiped to the day before, the share sends that day; its arrow turns back to today
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        settle(() -> shownDay(pager) != null && yesterday.equals(text(shownDay(pager), R.id.tv_date)));
        // On a day before today the next-day arrow is selected, which marks it as able to move
        // forward.
        assertTrue(shownDay(pager).findViewById(R.id.tv_next_day).isSelected());
        int shared = ShareAction.SHARED.size();
        ranking.findViewById(R.id.sport_right).performClick();
        // Item 0 of the share dialog is the platform whose title carries the calories.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Yesterday's 3000 steps: 3000 × 0.6 m = 1.8 km, and 60 × 1.8 × 1.036 = 111.888, shown as
        // 112.
        assertEquals("112卡路里", ShareAction.SHARED.get(shared).title);
        shownDay(pager).findViewById(R.id.tv_next_day).performClick();
        settle(() -> today.equals(text(shownDay(pager), R.id.tv_date)));

        // last month in the calendar, its first day picked
        ranking.findViewById(R.id.sport_left).performClick();
        // The left button opens the calendar in a popup window; the left arrow inside it steps
        // back one month.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.iv_lefts).performClick();
        View calendar = popup.findViewById(R.id.cv_calendar);
        // Until it is measured and laid out, the calendar view has zero size and the touch
        // coordinates would fall outside it.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 700, 700);
        // A down and up pair at the same point is read as a tap on the cell under (50, 150).
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 150, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 150, 0));
        settle(() -> shownDay(pager) != null && past.equals(text(shownDay(pager), R.id.tv_date)));
        assertEquals("1000", text(shownDay(pager), R.id.tv_step));
        // On that day the other user's 4000 beats this user's 1000, so this user is second and the
        // list's first row is the other user.
        assertEquals("2", text(shownDay(pager), R.id.userjibie));
        ListView ranked = (ListView) shownDay(pager).findViewById(R.id.lv);
        assertEquals(2, ranked.getAdapter().getCount());
        assertEquals(other.getJSONObject("data").getString("nickname"),
                text(ranked.getAdapter().getView(0, null, ranked), R.id.tv_rank_name));
    }

    @Test
    public void f6_shareMySteps() throws Exception {
        JSONObject me = register("13800000117", "secret7");
        upload(me, LocalDate.now().toString(), 2400);
        storeLogin(me);
        MyDB db = stored(me.getJSONObject("data").getInt("id"), LocalDate.now().toString(), 2400);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 250 steps walked since 运动 was left: the step service keeps them in today's row
        service = Robolectric.buildService(StepService.class, shadowOf(main).getNextStartedService()).create();
        StepDetector.CURRENT_SETP = 250;
        // 2400 stored + 250 counted = 2650 in the single row for today.
        waitFor(() -> db.find().size() == 1 && db.find().get(0).getStep() == 2650);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tv_home_micro).performClick();
        HSportDetectionMActivity steps = next(HSportDetectionMActivity.class, main);
        ViewPager pager = (ViewPager) steps.findViewById(R.id.vp_sports);
        // The step history opens on its last page (index 4 of 5), which is today.
        settle(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5
                && pager.getCurrentItem() == 4);
        steps.findViewById(R.id.iv_right).performClick();
        SportsShareActivity share = next(SportsShareActivity.class, steps);
        assertEquals("2650", text(share, R.id.tv_step));
        assertEquals(LocalDate.now().toString(), text(share, R.id.tv_date));

        int shared = ShareAction.SHARED.size();
        share.findViewById(R.id.iv_share_weixin).performClick();
        waitForToast("分享成功");
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.SHARED.get(shared).platform);
        assertTrue(ShareAction.SHARED.get(shared).media != null);
        // The QQ share is counted through Tencent's recorded list, not through ShareAction.
        int qq = Tencent.SHARED.size();
        share.findViewById(R.id.iv_share_qq).performClick();
        assertEquals(qq + 1, Tencent.SHARED.size());
    }

    @Test
    public void stepsOfASwingThatSlowsAtItsTurns() throws Exception {
        StepDetector detector = new StepDetector(RuntimeEnvironment.getApplication());
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // three swings that slow down before each turn: every second turn is a step, the first one half a swing in
        float[] swing = {0f, 10f, 19.9f, 20f, 10f, 0.1f};
        for (int i = 0; i < 18; i++) {
            detector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0, 0, swing[i % swing.length]}).setTimestamp(i).build());
            Thread.sleep(150);
        }
        // Of the turns in three swings, only every second turn is counted, giving 2 steps.
        assertEquals(2, StepDetector.CURRENT_SETP);
    }

    @Test
    public void theNextDayOnTheLastPageStaysOnIt() throws Exception {
        JSONObject me = register("13800000121", "secret21");
        upload(me, LocalDate.now().toString(), 1800);
        storeLogin(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tv_home_micro).performClick();
        HSportDetectionMActivity steps = next(HSportDetectionMActivity.class, main);
        ViewPager pager = (ViewPager) steps.findViewById(R.id.vp_sports);
        settle(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5
                && pager.getCurrentItem() == 4 && pager.getChildCount() > 0);
        View today = null;
        // The ViewPager keeps the pages next to the current one as children too, so today's page
        // is found by its date, not by its child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (LocalDate.now().toString().equals(text(pager.getChildAt(i), R.id.tv_date))) {
                today = pager.getChildAt(i);
            }
        }
        // the first tap hands the arrow to the screen, the second one asks for the day after today
        today.findViewById(R.id.tv_next_day).performClick();
        today.findViewById(R.id.tv_next_day).performClick();
        // On the last page, asking for the day after today leaves the pager where it was.
        assertEquals(4, pager.getCurrentItem());
        steps.findViewById(R.id.iv_right).performClick();
        SportsShareActivity share = next(SportsShareActivity.class, steps);
        assertEquals("1800", text(share, R.id.tv_step));
        assertEquals(LocalDate.now().toString(), text(share, R.id.tv_date));
    }

    @Test
    public void aNewDayStartsFromZero() throws Exception {
        JSONObject me = register("13800000118", "secret8");
        storeLogin(me);
        String yesterday = LocalDate.now().minusDays(1).toString();
        // the server: yesterday's steps are not today's
        JSONObject reply = call("sports/GetTodayRank", "ms", "[{\"Userid\":" + me.getJSONObject("data").getInt("id")
                + ",\"Step\":5000,\"uploadtime\":\"" + yesterday + "\"}]", "ut", me.getString("token"));
        assertEquals(0, reply.getJSONObject("data").getJSONObject("self").getInt("step"));
        assertEquals(5000, server.state().steps(me.getJSONObject("data").getInt("id"), yesterday).step);

        // the phone: a service counting since yesterday passes midnight
        MyDB db = stored(me.getJSONObject("data").getInt("id"), yesterday, 5000);
        service = Robolectric.buildService(StepService.class).create();
        // The service's day is set to yesterday through reflection, so its next save sees the date
        // change.
        Field day = StepService.class.getDeclaredField("currrntDay");
        day.setAccessible(true);
        day.set(service.get(), yesterday);
        StepDetector.CURRENT_SETP = 4;
        // The row is replaced, not added to: it holds just the 4 new steps and carries today's
        // date.
        waitFor(() -> db.find().size() == 1 && db.find().get(0).getStep() == 4);
        assertEquals(LocalDate.now().toString(), db.find().get(0).getTime());
    }

    @Test
    public void aRefusedTokenEndsTheSession() throws Exception {
        storeLogin(register("13800000119", "secret9"));
        SportMain sport = openSport();
        // A token the server refuses, so the save on the next screen fails its auth check.
        UserManager.getInsatance(sport).setToken("no-such-token");
        sport.findViewById(R.id.sport_middle).performClick();
        SetStep set = next(SetStep.class, sport);
        set.findViewById(R.id.tv_wancheng).performClick();
        Intent next = waitForStarted(set);
        assertEquals(WelcomActivity.class.getName(), next.getComponent().getClassName());
        // The refused token logs the user out: the id is cleared to 0, the welcome screen starts,
        // and the server's target keeps its starting 6000.
        assertEquals(0, UserManager.getInsatance(set).getId());
        assertEquals(6000, server.state().userByPhone("13800000119").targetstep);
    }

    @Test
    public void theRankingSharesOnlyALoadedDayWithNoLinkAndKeepsItsDaysWhenRecreated() throws Exception {
        JSONObject me = register("13800000122", "secret22");
        upload(me, LocalDate.now().toString(), 4000);
        storeLogin(me);
        // the days did not come (the token is refused): a tap on share opens nothing
        UserManager.getInsatance(RuntimeEnvironment.getApplication()).setToken("no-such-token");
        // A ranking screen built while the token is refused gets no days, so its share button has
        // nothing to send.
        SportViewPager empty = Robolectric.buildActivity(SportViewPager.class).setup().get();
        waitFor(() -> true);
        empty.findViewById(R.id.sport_right).performClick();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // Logging in again replaces the refused token before a second ranking screen is built.
        storeLogin(me);
        ActivityController<SportViewPager> ranking = Robolectric.buildActivity(SportViewPager.class).setup();
        settle(() -> shownDay((ViewPager) ranking.get().findViewById(R.id.viewPager_sport)) != null);
        // to Weibo the day goes as its text alone: there is no page to link to
        int shared = ShareAction.SHARED.size();
        ranking.get().findViewById(R.id.sport_right).performClick();
        // Item 2 of the share dialog sends the day as plain text with the nickname.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(SHARE_MEDIA.SINA, ShareAction.SHARED.get(shared).platform);
        assertEquals(me.getJSONObject("data").getString("nickname"), ShareAction.SHARED.get(shared).text);
        // a turn of the phone builds the screen again, its pages from what they kept
        ranking.recreate();
        boolean kept = false;
        for (android.support.v4.app.Fragment page : ranking.get().getSupportFragmentManager().getFragments()) {
            kept |= page.getView() != null && "4000".equals(text(page.getView(), R.id.tv_step))
                    && LocalDate.now().toString().equals(text(page.getView(), R.id.tv_date));
        }
        assertTrue(kept);
    }

    // ---- helpers ----

    /** A day's total uploaded by the user's phone, as the app uploads it. */
    /** What the step service stores: the user's row of that day in the phone's MyDB. */
    private static MyDB stored(int userId, String day, int steps) {
        // MyDB is built on the application context, as the app's own code does, so the screens and
        // the service read the row written here.
        MyDB db = new MyDB(RuntimeEnvironment.getApplication());
        StepBean row = new StepBean();
        row.setUserId(userId);
        row.setTime(day);
        row.setStep(steps);
        // The tests expect this to leave one row per user and day, which the service later updates
        // in place.
        db.update(row);
        return db;
    }

    private static void upload(JSONObject login, String day, int steps) throws Exception {
        int id = login.getJSONObject("data").getInt("id");
        // Goes through the same ranking endpoint the app uses, sending a goal of 6000 along with
        // the day's total.
        call("sports/GetTodayRank", "ms", "[{\"Userid\":" + id + ",\"Step\":" + steps + ",\"uploadtime\":\"" + day + "\"}]",
                "userid", "" + id, "goalstep", "6000", "ut", login.getString("token"));
    }

    /** The view of the ranking's page in sight, or null before it is built. */
    private static View shownDay(ViewPager pager) {
        if (pager.getAdapter() == null) {
            return null;
        }
        // getItem gives the fragment for the current index; its view is null until the fragment
        // has been created and attached.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** The home tab's sport entry, as a logged-in user who allowed the storage tap it. */
    private SportMain openSport() {
        // The permission is granted before MainActivity starts, so the storage prompt does not
        // block the sport entry.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Intents that MainActivity started on its own are cleared, so the next started activity
        // and service are the ones the tap and SportMain produce.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clearStartedServices();
        main.findViewById(R.id.tv_home_sport).performClick();
        return next(SportMain.class, main);
    }

    /** The next screen started, built from the intent that started it. */
    private static <T extends Activity> T next(Class<T> screen, Activity from) {
        // Fails on a null intent if the tap started nothing; the class check catches a screen
        // other than the one expected.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs create, start, resume and makes the activity visible, so its views can be
        // clicked and read right away.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the main looper's time run on (delayed messages, layout) until the condition holds. */
    private static void settle(BooleanSupplier done) {
        // A 10-second real-time limit keeps a condition that never comes true from hanging the
        // test.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Each pass advances the main looper by 100 ms of simulated time, firing delayed posts
            // and timers in the app.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep gives background threads, such as network calls to the test
                // server, time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String text(Activity activity, int id) {
        // Throws a ClassCastException if the id names a view that is not a TextView, and a
        // NullPointerException if no such view exists.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup for a view that is not an activity, such as a pager page or a list row.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
