/*
 * End-to-end Robolectric tests of the home tab's health assessment and health record screens, run
 * against a test server through helpers inherited from AppTest (server, call, register,
 * storeLogin, waitFor, waitForStarted, waitForToast, API). Most tests first create a member with a
 * complete profile through member(). They then reach a screen with home(), which clicks an entry
 * on a fresh MainActivity and returns the intent it started. Each next screen is built from the
 * intent the previous one started, using start(), which first checks the target class. The tests
 * check both the visible text and the server's recorded state. scan() feeds a generated QR frame
 * to the capture screen's camera, deliver() hands back an activity result through reflection, and
 * page() and field() read private fields by name.
 */
package ralvelor.com.healthadviser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import healthserver.State;
import ralvelor.com.healthadviser.Ahome.activity.PayActivity;
import ralvelor.com.healthadviser.Ahome.activity.healthassess.HealthAcssess;
import ralvelor.com.healthadviser.Ahome.activity.healthassess.HealthAssessCommitLoading;
import ralvelor.com.healthadviser.Ahome.activity.healthassess.HealthAssessFourEditionResultActivity;
import ralvelor.com.healthadviser.Ahome.activity.healthassess.HealthAssessFourResult;
import ralvelor.com.healthadviser.Ahome.activity.healthassess.HealthAssessThirdEditionActivity;
import ralvelor.com.healthadviser.Ahome.activity.healthassess.acssess.DownPDF;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.AfterZxing;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.BloodPressure;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.HealthProjectDetail;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.HealthRecord;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.HealthReport;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.Healthproject;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.MyReport;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.PressStatus;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.ProjectDetail;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.UboxDetail;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.UboxMain;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.WeightStatus;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.Yiqi;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.Zxing;
import ralvelor.com.healthadviser.Ahome.activity.zxing.MipcaActivityCapture;
import ralvelor.com.healthadviser.Ahome.bean.HospitalPhysicalRecord;
import ralvelor.com.healthadviser.activity.MainActivity;
import ralvelor.com.healthadviser.helper.JiGuangReceiver;
import ralvelor.com.healthadviser.usermanager.PdfManager;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.wxapi.WXPayEntryActivity;

/** The health assessment and the health record, from the home tab. */
public class AssessRecordTest extends AppTest {

    @Test
    public void e1_assessmentFromQuestionsToReport() throws Exception {
        // Every test starts from a fresh member, so server-side state such as stages and
        // assessments begins empty for that uid.
        int uid = member("13800001001", 0);
        HealthAssessThirdEditionActivity entry = start(HealthAssessThirdEditionActivity.class, home(R.id.tv_home_assess));
        // The expected people count is read from the same server endpoint the screen uses, so the
        // comparison holds whatever the count happens to be.
        String count = "" + call("vfyqrisk/GetRiskCount").getInt("data");
        waitFor(() -> count.equals(text(entry, R.id.tv_peoplenumber)));
        entry.findViewById(R.id.iv_fast_assess).performClick();
        // waitForStarted gives the intent the entry screen started after the click; start() fails
        // here if it targets any other activity.
        HealthAssessFourEditionResultActivity pager = start(HealthAssessFourEditionResultActivity.class, waitForStarted(entry));

        // The pager's title bar must show these seven titles in this order; the loop walks the
        // questionnaire page by page against them.
        String[] titles = {"个人疾病史", "家族疾病史", "吸烟", "膳食", "运动和睡眠", "心理", "体检信息"};
        for (int page = 0; page < titles.length; page++) {
            assertEquals(titles[page], text(pager, R.id.tv_center));
            View view = page(pager, page);
            // A page fills in asynchronously, so the test waits for both a visible next button and
            // at least one shown CompoundButton before touching it.
            waitFor(() -> view.findViewById(R.id.tv_next_pager).isShown() && find(view, CompoundButton.class, null) != null);
            // Only pages 0, 2, 3, 4 and 6 get an answer here; pages 1 and 5 move on with whatever
            // they show by default.
            if (page == 0) {
                click(view, "高血压");
            } else if (page == 2) {
                click(view, "从不吸烟");
            } else if (page == 3) {
                click(view, "偶尔");
            } else if (page == 4) {
                ((SeekBar) find(view, SeekBar.class, null)).setProgress(3);
            } else if (page == 6) {
                ((SeekBar) find(view, SeekBar.class, null)).setProgress(70);
            }
            // The last page has no next step; it is committed later through its tv_commit button.
            if (page < titles.length - 1) {
                view.findViewById(R.id.tv_next_pager).performClick();
                // The lambda cannot capture the changing loop variable page, so the next index is
                // copied into an effectively final local.
                int next = page + 1;
                // Waiting on the title confirms the pager really advanced, which only happens
                // after the page was accepted.
                waitFor(() -> titles[next].equals(text(pager, R.id.tv_center)));
            }
        }
        // Moving past page 0 stored it on the server as stage 0, and that stage must contain the
        // hypertension answer string.
        assertTrue(server.state().stage(uid, 0).contains("1|2|2|2"));
        // reopened, the questionnaire shows what was saved, each table row and seek group in its place
        entry.findViewById(R.id.iv_fast_assess).performClick();
        HealthAssessFourEditionResultActivity again = start(HealthAssessFourEditionResultActivity.class, waitForStarted(entry));
        // Both pages must be rendered again before their widgets can be checked, because the
        // reopened pager restores them asynchronously.
        waitFor(() -> find(page(again, 4), SeekBar.class, null) != null && find(page(again, 0), CompoundButton.class, "高血压") != null);
        assertTrue(((CompoundButton) find(page(again, 0), CompoundButton.class, "高血压")).isChecked());
        // The "偶尔" click on page 3 must have landed on raidon_02 in the first row of lv_mylist1,
        // and that choice must come back checked.
        assertTrue(((CompoundButton) ((ListView) page(again, 3).findViewById(R.id.lv_mylist1)).getChildAt(0).findViewById(R.id.raidon_02)).isChecked());
        assertEquals(3, ((SeekBar) find(page(again, 4), SeekBar.class, null)).getProgress());
        // Commit goes through the first pager, not the reopened one, so the answers entered in
        // this run are what gets sent.
        page(pager, 6).findViewById(R.id.tv_commit).performClick();
        Intent commit = shadowOf(pager).getNextStartedActivity();
        HealthAssessCommitLoading loading = start(HealthAssessCommitLoading.class, commit);
        // The loading screen starts the report screen by itself and finishes, which the next
        // assertion checks.
        HealthAssessFourResult report = start(HealthAssessFourResult.class, waitForStarted(loading));
        assertTrue(loading.isFinishing());
        // "1/8" means the report opened on its first of eight pages.
        waitFor(() -> "1/8".equals(text(report, R.id.tv_pager)));

        // Exactly one assessment may exist after one commit; its answers string holds "key:values"
        // groups separated by commas.
        List<State.Assessment> saved = server.state().assessments(uid);
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).answers, saved.get(0).answers.startsWith("1:|1|2|2|2|"));
        assertTrue(saved.get(0).answers.contains(",3:3|,"));
        assertTrue(saved.get(0).answers.contains(",7:|170|"));
    }

    @Test
    public void e2_recordPageAndBoxStatus() throws Exception {
        int uid = member("13800001002", 1);
        // Kept as a controller, unlike start(), so the test can pause and resume this same screen
        // later to make it reload.
        ActivityController<HealthRecord> opened = Robolectric.buildActivity(HealthRecord.class, home(R.id.tv_home_record)).setup();
        HealthRecord record = opened.get();
        // "点击绑定" is the label of the unbound box row, which must appear once the screen has
        // loaded.
        waitFor(() -> "点击绑定".equals(text(record, R.id.record_bind)));
        String page = shadowOf((WebView) record.findViewById(R.id.webView_record)).getLastLoadedUrl();
        // The web view must load the member's data page with this uid and source=0.
        assertEquals(API + "UMobile/UMobileData?uid=" + uid + "&source=0", page);
        // The shadow web view only records the URL, so fetch() loads the same page over HTTP to
        // check its HTML against the profile from member().
        String html = fetch(page);
        assertTrue(html, html.contains("身高：170厘米") && html.contains("健康盒子：未绑定"));

        // The box is bound and a type-2 (blood pressure) reading added straight on the server, so
        // only a reload can reveal them.
        call("UBox/BindBoxByUserId", "tyUserId", "" + uid, "Boxinfo", "HB10002");
        server.state().addReading(uid, 2, "128/82");
        // Pausing and resuming makes the screen query the server again and update the bind label.
        opened.pause().resume();
        waitFor(() -> "已绑定".equals(text(record, R.id.record_bind)));
        assertTrue(fetch(page).contains("健康盒子：HB10002") && fetch(page).contains("血压 128/82"));
        // Tapping the bound row must pass the bound box id as the "boxid" extra.
        record.findViewById(R.id.rel_bind).performClick();
        Intent after = shadowOf(record).getNextStartedActivity();
        assertEquals("HB10002", after.getStringExtra("boxid"));
    }

    @Test
    public void e3_examPlanItemsInstitutionAndUnpaidPayment() throws Exception {
        int uid = member("13800001003", 1);
        Healthproject project = start(Healthproject.class, home(R.id.tv_home_project));
        ListView institutions = (ListView) project.findViewById(R.id.list_project);
        // Both the count label and the institution list load asynchronously; two institutions are
        // expected in the list.
        waitFor(() -> "2".equals(text(project, R.id.tv_project1)) && institutions.getAdapter().getCount() == 2);
        assertEquals("1", text(project, R.id.tv_project2));

        project.findViewById(R.id.rel_project2).performClick();
        HealthProjectDetail items = start(HealthProjectDetail.class, shadowOf(project).getNextStartedActivity());
        // The plan items screen shows a total of 160.0 built from its single ultrasound item.
        waitFor(() -> "总价¥160.0".equals(text(items, R.id.zongjia)));
        assertEquals("超声检查", text(items, R.id.tv_project_write));
        assertEquals("1", text(items, R.id.totle));

        // Tapping the first institution opens the order screen for it.
        shadowOf(institutions).performItemClick(0);
        ProjectDetail order = start(ProjectDetail.class, shadowOf(project).getNextStartedActivity());
        // The order must show a total of 610.0 and a saving of 60.0.
        assertEquals("总价¥610.0", text(order, R.id.tv_project_zongjia));
        assertEquals("60.0", text(order, R.id.tv_project_jiesheng));
        order.findViewById(R.id.tv_project_pay).performClick();
        PayActivity pay = start(PayActivity.class, shadowOf(order).getNextStartedActivity());
        // The pay button starts the payment entry screen, which waitForStarted returns as an
        // intent.
        pay.findViewById(R.id.tv_Pay).performClick();
        Intent wechat = waitForStarted(pay);
        // The payment entry activity is built from that intent and set up, which makes it answer
        // at once.
        ActivityController<WXPayEntryActivity> wx = Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup();
        WXPayEntryActivity paying = wx.get();
        // the WeChat stand-in answers by starting the pay screen again with its answer
        wx.newIntent(shadowOf(paying).getNextStartedActivity());
        // Having answered, the payment entry screen finishes itself.
        assertTrue(paying.isFinishing());
        // deliver() routes the entry screen's result to the pay screen's onActivityResult, because
        // the restarted intent hides the original request.
        deliver(pay, paying);
        waitForToast("您取消了支付");
        // A cancelled payment leaves order "TJ1-"+uid unpaid, and it still records the chosen
        // institution's name.
        assertEquals(healthserver.Order.UNPAID, server.state().order("TJ1-" + uid).paystatus);
        assertEquals("市第一人民医院体检中心", server.state().order("TJ1-" + uid).phyname);
        // The plan order list read with the member's token reports the same unpaid status.
        JSONObject orders = call("Assessment/GetPlanOrder?uid=" + uid + "&ut=" + token());
        assertEquals(healthserver.Order.UNPAID, orders.getJSONArray("data").getJSONObject(0).getInt("paystatus"));
    }

    @Test
    public void e4_uploadAReportWithPicturesAndListMine() throws Exception {
        int uid = member("13800001004", 0);
        // Eleven earlier reports go straight to AddExamReport, each with a two-byte JPEG header as
        // its file, so the report uploaded from the screen becomes the twelfth and the list needs
        // a second page.
        for (int i = 1; i <= 11; i++) {
            RequestBody older = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("UT", token())
                    .addFormDataPart("TitleName", "体检" + i).addFormDataPart("CauseNote", "第" + i + "份")
                    .addFormDataPart("file", "p.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{(byte) 0xFF, (byte) 0xD8})).build();
            new OkHttpClient().newCall(new Request.Builder().url(API + "Assessment/AddExamReport").post(older).build()).execute();
        }
        HealthRecord record = start(HealthRecord.class, home(R.id.tv_home_record));
        record.findViewById(R.id.view_record2).performClick();
        HealthReport upload = start(HealthReport.class, shadowOf(record).getNextStartedActivity());
        ((EditText) upload.findViewById(R.id.edit_report_name)).setText("2026年度体检");
        ((EditText) upload.findViewById(R.id.edit_report_content)).setText("血脂偏高，其余正常");

        // The image picker lists files from the public Pictures directory, so two 120000-byte
        // files with a JPEG header are written there first.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String name : new String[]{"page1.jpg", "page2.jpg"}) {
            byte[] jpeg = new byte[120_000];
            jpeg[0] = (byte) 0xFF;
            jpeg[1] = (byte) 0xD8;
            Files.write(new File(pictures, name).toPath(), jpeg);
        }
        upload.findViewById(R.id.image_report_choose).performClick();
        Intent choose = shadowOf(upload).getNextStartedActivity();
        // The picker is built from the started intent; ticking rows 0 and 1 and pressing its first
        // shown Button confirms both pictures.
        ImagesSelectorActivity selector = Robolectric.buildActivity(ImagesSelectorActivity.class, choose).setup().get();
        ListView images = (ListView) find(selector.getWindow().getDecorView(), ListView.class, null);
        shadowOf(images).performItemClick(0);
        shadowOf(images).performItemClick(1);
        find(selector.getWindow().getDecorView(), Button.class, null).performClick();
        // receiveResult hands the picker's result code and intent to the upload screen as if it
        // had returned.
        shadowOf(upload).receiveResult(choose, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        upload.findViewById(R.id.line_shang).performClick();
        waitForToast("上传体检报告成功");
        List<State.ExamReport> reports = server.state().examReports(uid);
        // Reports are kept in upload order, so the new one is at index 11 of 12.
        assertEquals(12, reports.size());
        assertEquals("2026年度体检", reports.get(11).title);
        // The full 120000 bytes of the second picture must reach the server's stored upload.
        assertEquals(120_000, server.state().upload(reports.get(11).images.get(1)).bytes.length);

        upload.findViewById(R.id.tv_my).performClick();
        MyReport mine = start(MyReport.class, shadowOf(upload).getNextStartedActivity());
        ListView list = (ListView) mine.findViewById(R.id.list_myreport);
        // The list's first page holds ten reports, newest first, so the fresh report is row 0.
        waitFor(() -> list.getCount() == 10);
        assertEquals("血脂偏高，其余正常", ((TextView) list.getChildAt(0).findViewById(R.id.item_myreport_content)).getText().toString());
        // scrolled to its end, the list brings the next page: the two oldest reports
        list.smoothScrollToPosition(9);
        // Each poll advances the main looper by 50 ms so that scroll-triggered loading and smooth
        // scrolling can progress.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.getCount() == 12;
        });
        // Index 11 is the oldest report, "第1份", which arrived with the second page.
        assertEquals("第1份", ((HospitalPhysicalRecord) list.getItemAtPosition(11)).getContent());
    }

    @Test
    public void e5_bindABoxAndADeviceByScanning() throws Exception {
        int uid = member("13800001005", 1);
        Zxing zxing = start(Zxing.class, home(R.id.tv_home_scan));
        zxing.findViewById(R.id.click).performClick();
        MipcaActivityCapture capture = start(MipcaActivityCapture.class, shadowOf(zxing).getNextStartedActivity());
        // scan() makes the capture screen decode a QR code reading HB10001, as a real preview
        // frame would.
        scan(capture, "HB10001");
        AfterZxing after = start(AfterZxing.class, waitForStarted(capture));
        assertEquals("HB10001", text(after, R.id.tv_bind_id));
        assertEquals("已绑定", text(after, R.id.zxing_bind));
        // The scanning member becomes the box's first member.
        assertEquals(uid, server.state().boxOf(uid).members.get(0).uid);

        after.findViewById(R.id.line_bind).performClick();
        UboxMain box = start(UboxMain.class, shadowOf(after).getNextStartedActivity());
        RecyclerView members = (RecyclerView) box.findViewById(R.id.recycle_ubox);
        // The box's member list loads asynchronously and must show just this member.
        waitFor(() -> members.getAdapter().getItemCount() == 1);
        box.findViewById(R.id.rel_ubox2).performClick();
        Yiqi device = start(Yiqi.class, shadowOf(box).getNextStartedActivity());
        // An empty device slot offers "我有设备，去绑定", which opens the scanner again.
        assertEquals("我有设备，去绑定", text(device, R.id.tv_yiqi_shiyong));
        device.findViewById(R.id.tv_yiqi_shiyong).performClick();
        MipcaActivityCapture deviceScan = start(MipcaActivityCapture.class, shadowOf(device).getNextStartedActivity());
        scan(deviceScan, "BP20001");
        // A scanned device id returns to the box screen, where slot 2 must then read "已绑定".
        UboxMain again = start(UboxMain.class, waitForStarted(deviceScan));
        waitFor(() -> "已绑定".equals(text(again, R.id.tv_bind2)));
        assertEquals("BP20001", server.state().boxOf(uid).devices.get(0).hardwareid);

        // A new type-2 reading is added before opening the member detail, which must show it at
        // the end of its blood pressure text.
        server.state().addReading(uid, 2, "126/80");
        members.getChildAt(0).performClick();
        UboxDetail detail = start(UboxDetail.class, shadowOf(box).getNextStartedActivity());
        waitFor(() -> text(detail, R.id.tv_uboxdetail_purse).endsWith("126/80"));
    }

    @Test
    public void e6_bloodPressureWeightAndStressPages() throws Exception {
        int uid = member("13800001006", 1);
        // Type 2 carries a blood pressure reading and type 3 a weight, as the pages below display
        // them.
        server.state().addReading(uid, 2, "135/88");
        BloodPressure pressure = start(BloodPressure.class, home(R.id.tv_home_pressure));
        String page = shadowOf((WebView) pressure.findViewById(R.id.webView_blood)).getLastLoadedUrl();
        // The blood pressure page is a web page, so it is fetched over HTTP and checked for the
        // reading with its unit.
        assertTrue(page, fetch(page).contains("135/88 毫米汞柱"));

        server.state().addReading(uid, 3, "75");
        WeightStatus weight = start(WeightStatus.class, home(R.id.tv_home_weight));
        // With the 170 cm height from member(), 75 kg gives BMI 75 / 1.7² ≈ 25.95, shown as 26 and
        // classed "超重".
        waitFor(() -> "75".equals(text(weight, R.id.weight_num)));
        assertEquals("超重", text(weight, R.id.weight_status));
        assertTrue(text(weight, R.id.tv_weight_status).startsWith("BMI:26kg/m"));

        PressStatus stress = start(PressStatus.class, home(R.id.tv_home_stress));
        // The stress page only needs to show its "压力状态" text somewhere in its view tree.
        assertTrue(find(stress.getWindow().getDecorView(), TextView.class, "压力状态") != null);
    }

    @Test
    public void e1_savedPagesComeBackAndAnUnsavedPageBlocksTheNext() throws Exception {
        int uid = member("13800001011", 1);
        // A stage for page index 7 is stored straight on the server with a seek answer of "3" and
        // a table answer of "|6|", so the pager must restore them when it opens.
        call("Mobile/VFYQRisk/StageAnswer", "uid", "" + uid, "pageIndex", "7", "source", "0",
                "answerStr", "[{\"type\":2,\"result\":\"3\"},{\"type\":2,\"radio\":0,\"result\":\"|6|\"}]");
        HealthAssessThirdEditionActivity entry = start(HealthAssessThirdEditionActivity.class, home(R.id.tv_home_assess));
        entry.findViewById(R.id.iv_fast_assess).performClick();
        HealthAssessFourEditionResultActivity pager = start(HealthAssessFourEditionResultActivity.class, waitForStarted(entry));
        View physiological = page(pager, 7);
        // Page 7's table_1 and seek_1 groups each show their restored value in tv_number.
        waitFor(() -> "6".equals(text(physiological.findViewById(R.id.table_1), R.id.tv_number)));
        assertEquals("3", text(physiological.findViewById(R.id.seek_1), R.id.tv_number));

        View first = page(pager, 0);
        waitFor(() -> find(first, CompoundButton.class, null) != null);
        // The current network info is kept so it can be restored after the offline check.
        ConnectivityManager network = (ConnectivityManager) pager.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network, pressing next must show the network toast, stay on page 0 and
        // store no stage.
        shadowOf(network).setActiveNetworkInfo(null);
        first.findViewById(R.id.tv_next_pager).performClick();
        waitForToast("请检查您的网络");
        assertEquals("个人疾病史", text(pager, R.id.tv_center));
        assertEquals(null, server.state().stage(uid, 0));

        // Once the network is back, the same press advances to the second page and stores stage 0.
        shadowOf(network).setActiveNetworkInfo(connected);
        first.findViewById(R.id.tv_next_pager).performClick();
        waitFor(() -> "家族疾病史".equals(text(pager, R.id.tv_center)));
        assertTrue(server.state().stage(uid, 0) != null);
    }

    @Test
    public void e1_aPushOpensTheOlderEntryWhichDownloadsTheReportAndStartsTheQuestions() throws Exception {
        int uid = member("13800001012", 0);
        // The user type is changed on the server, and logging in again stores the new profile in
        // the app.
        server.state().user(uid).usertype = 1;
        storeLogin(call("user/Login", "Phone", "13800001012", "Password", "secret1"));
        // Stage 0 is saved with the hypertension answer so that the questionnaire opened at the
        // end must show it checked.
        call("Mobile/VFYQRisk/StageAnswer", "uid", "" + uid, "pageIndex", "0", "source", "0", "answerStr", "[{\"result\":\"1|2|2|2\"}]");
        // A full answer string sent through VFYQRisk/Send makes the server create the report; its
        // reply's data is the report URL.
        String str = "1:|1|2|2|2|1,2:|2|2|2|2|1,3:3|,4:|1,5:0|0,6:|1|1,7:|170|65";
        String url = call("VFYQRisk/Send", "str", str, "uid", "" + uid, "sextype", "0").getString("data");
        // A JPush notification-opened broadcast with type HealthyAssessment is delivered straight
        // to the receiver, which must start the HealthAcssess entry from the application context.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"HealthyAssessment\"}");
        new JiGuangReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        HealthAcssess entry = start(HealthAcssess.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        String count = "" + call("vfyqrisk/GetRiskCount").getInt("data");
        // The entry is ready once it shows the risk count and its private ishasPDF flag is true.
        waitFor(() -> count.equals(text(entry, R.id.tv_acssess)) && field(entry, "ishasPDF").equals(true));

        entry.findViewById(R.id.imag_acssess).performClick();
        // Confirming the dialog with its positive button (button1) starts the DownPDF service.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is created and sent a start command with flags 0 and start id 1, which makes
        // it enqueue the download.
        DownPDF download = Robolectric.buildService(DownPDF.class, service).create().startCommand(0, 1).get();
        DownloadManager downloads = (DownloadManager) entry.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id is read from DownPDF's private enqueue field to look up the request it
        // gave DownloadManager.
        DownloadManager.Request request = shadowOf(downloads).getRequest((Long) field(download, "enqueue"));
        // The download must point at the report URL, which the server stored as a PDF.
        assertEquals(url, shadowOf(request).getUri().toString());
        assertEquals("application/pdf", server.state().upload(url).contentType);

        // The start button opens the questionnaire, whose first page restores the saved
        // hypertension answer.
        entry.findViewById(R.id.btn_acssess).performClick();
        HealthAssessFourEditionResultActivity pager = start(HealthAssessFourEditionResultActivity.class, waitForStarted(entry));
        waitFor(() -> find(page(pager, 0), CompoundButton.class, "高血压") != null);
        assertTrue(((CompoundButton) find(page(pager, 0), CompoundButton.class, "高血压")).isChecked());
    }

    @Test
    public void e1_someoneWhoTurnsTenTomorrowIsStillTooYoungToAssess() throws Exception {
        int uid = member("13800001009", 0);
        // A birthday ten years ago plus one day means the member is still 9 today and turns 10
        // tomorrow.
        call("user/UpdUserInfo", "userid", "" + uid, "birthday", LocalDate.now().minusYears(10).plusDays(1).toString());
        // Logging in again stores the changed birthday in the app before the entry screen reads
        // it.
        storeLogin(call("user/Login", "Phone", "13800001009", "Password", "secret1"));
        HealthAssessThirdEditionActivity entry = start(HealthAssessThirdEditionActivity.class, home(R.id.tv_home_assess));
        entry.findViewById(R.id.iv_fast_assess).performClick();
        waitForToast("请确认您的年龄！");
        // The refused start leaves no started activity behind.
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void e1_aRestartedDownloadWithNoReportAddressStopsItself() throws Exception {
        // a sticky restart: the report address was held in memory only
        PdfManager.getInsatance().setPdfurl(null);
        // Built with no intent and a null report URL, the service has nothing to download, and the
        // shadow must record that it stopped itself.
        DownPDF download = Robolectric.buildService(DownPDF.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(download).isStoppedBySelf());
    }

    @Test
    public void e5_aScannedCodeOfNoBoxBindsNothing() throws Exception {
        int uid = member("13800001015", 1);
        // Camera permission is granted so the capture screen can open the camera before scan().
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        HealthRecord record = start(HealthRecord.class, home(R.id.tv_home_record));
        waitFor(() -> "点击绑定".equals(text(record, R.id.record_bind)));
        record.findViewById(R.id.rel_bind).performClick();
        MipcaActivityCapture capture = start(MipcaActivityCapture.class, shadowOf(record).getNextStartedActivity());
        // A text that is not a box id must be refused.
        scan(capture, "www.example.com/not-a-box");
        waitForToast("绑定失败，请扫描健康盒子上的二维码");
        // The capture screen finishes without starting anything, and no box is bound for the
        // member.
        assertTrue(capture.isFinishing());
        assertEquals(null, shadowOf(capture).getNextStartedActivity());
        assertEquals(null, server.state().boxOf(uid));
    }

    @Test
    public void e5_anotherMemberTakesADeviceOverAndOnlyTheManagerUnbindsIt() throws Exception {
        int manager = member("13800001016", 1);
        // The manager binds the box and then device BF20001 as type 3 with the manager's own
        // token.
        call("UBox/BindBoxByUserId", "tyUserId", "" + manager, "Boxinfo", "HB10003");
        String managerToken = token();
        call("BoxInstrumentBind/BindBoxByInstrumentId?boxid=HB10003&instrumentid=BF20001&type=3&uid=" + manager
                + "&ut=" + managerToken);
        // The second member joins the same box; member() logs this member into the app, so the
        // screens below act as them.
        int member = member("13800001017", 0);
        call("UBox/BindBoxByUserId", "tyUserId", "" + member, "Boxinfo", "HB10003");

        // The box screen is opened directly, without going through the home tab.
        UboxMain box = start(UboxMain.class, new Intent(RuntimeEnvironment.getApplication(), UboxMain.class));
        waitFor(() -> "已绑定".equals(text(box, R.id.tv_bind3)));
        box.findViewById(R.id.rel_ubox3).performClick();
        // The slot's intent is kept so the same device screen can be reopened after logging in as
        // the manager.
        Intent slot = shadowOf(box).getNextStartedActivity();
        Yiqi device = start(Yiqi.class, slot);
        // A device bound to someone else offers "我要使用" instead of binding.
        assertEquals("我要使用", text(device, R.id.tv_yiqi_shiyong));
        device.findViewById(R.id.tv_yiqi).performClick();
        // Unbinding as a non-manager is refused, and the toast ends with the manager's uid.
        waitForToast("非管理员不能解绑设备" + manager);
        device.findViewById(R.id.tv_yiqi_shiyong).performClick();
        waitForToast("使用成功");
        // Taking the device over moves it to the member's uid.
        assertEquals(member, server.state().boxOf(member).devices.get(0).uid);

        // Logged in as the manager, the reopened device screen unbinds the device, leaving the box
        // with no devices.
        storeLogin(call("user/Login", "Phone", "13800001016", "Password", "secret1"));
        Yiqi managing = start(Yiqi.class, slot);
        managing.findViewById(R.id.tv_yiqi).performClick();
        waitForToast("设备解绑成功");
        assertTrue(server.state().boxOf(manager).devices.isEmpty());
    }

    // ---- helpers ----

    /** A registered member with a complete profile (sex 1 male, 0 female), logged in on the app. */
    private int member(String phone, int sex) throws Exception {
        // register() returns a login reply whose data.id is the new member's server id.
        JSONObject login = register(phone, "secret1");
        int id = login.getJSONObject("data").getInt("id");
        // Height 170 and weight 65 are what the record page, the BMI and the questionnaire tests
        // rely on.
        call("user/UpdUserInfo", "userid", "" + id, "sextype", "" + sex, "memname", "张三",
                "birthday", "1980-05-01", "weight", "65", "height", "170");
        // Logging in after the profile update stores the complete profile in the app for the
        // screens under test.
        storeLogin(call("user/Login", "Phone", phone, "Password", "secret1"));
        return id;
    }

    private static String token() {
        // The token of whichever login was stored last.
        return UserManager.getInsatance(RuntimeEnvironment.getApplication()).getToken();
    }

    /** The intent the home tab's entry starts. */
    private Intent home(int entry) {
        // A fresh main screen is built on each call, so taps from earlier tests or calls do not
        // carry over.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Intents the main screen started on its own during setup are drained, so the intent
        // popped after the click is the one the entry started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started by itself
        }
        main.findViewById(entry).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // The test fails when the intent targets any other activity than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField only looks in the runtime class itself, not its superclasses, so
            // the field must be declared there.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure fails the test instead of surfacing as a checked exception.
            throw new AssertionError(e);
        }
    }

    /** The view of the questionnaire's page. */
    @SuppressWarnings("unchecked")
    private static View page(HealthAssessFourEditionResultActivity pager, int page) {
        // The pager keeps its page fragments in the private mFragmentsList; getView is null until
        // a fragment's view exists.
        return ((List<Fragment>) field(pager, "mFragmentsList")).get(page).getView();
    }

    /** The first view of that type (with that text, when given) in the tree. */
    private static View find(View root, Class<?> type, String text) {
        // A depth-first search in tree order that only matches shown views, so hidden copies of a
        // label are skipped; with a text given, the matched type must be a TextView.
        if (type.isInstance(root) && root.isShown()
                && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(View root, String text) {
        View view = find(root, TextView.class, text);
        // The assertion message is the text that was looked for, so a failed lookup names it.
        assertTrue(text, view != null);
        view.performClick();
        waitFor(() -> true);
    }

    /** What the camera does: the surface comes up, then a preview frame showing a QR code of the text. */
    private static void scan(MipcaActivityCapture capture, String text) throws Exception {
        // Registering one back-facing camera at index 0 gives the capture screen a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
        // Each registered callback gets surfaceCreated, which is when the capture screen opens its
        // camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The capture screen's private camera supplies the preview size the QR image must match.
        Camera camera = (Camera) field(capture, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR image is drawn at the full preview size, one module cell per pixel grid point.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // A YUV 4:2:0 frame holds width×height luminance bytes plus half as many chroma bytes; for
        // 640×480 that is 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Filling with 128 leaves the chroma neutral, so only the luminance plane carries the
        // code.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Set QR modules become black (0) and the rest white (255) in the luminance plane.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // Handing the frame to the preview callback makes the capture screen decode it as if the
        // camera had delivered it.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /**
     * Hands a finished screen's result to the screen that started it for a result (the WeChat
     * stand-in starts the pay screen again, which hides the request from receiveResult).
     */
    private static void deliver(Activity to, Activity finished) throws Exception {
        ShadowActivity.IntentForResult request;
        do {
            // Started intents are popped until one with a non-negative request code targets the
            // finished screen; entries recorded with a negative code were started without asking
            // for a result.
            request = shadowOf(to).getNextStartedActivityForResult();
        } while (request.requestCode < 0 || !request.intent.getComponent().equals(finished.getComponentName()));
        // onActivityResult is protected, so it is called by reflection with the request's code and
        // the finished screen's result code and data.
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(to, request.requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** A page as the web view would load it, through the proxy setting. */
    private static String fetch(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }
}
