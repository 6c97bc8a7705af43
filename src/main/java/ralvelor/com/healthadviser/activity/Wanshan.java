/*
 * Collects a user's profile (nickname, sex, birthday, height, weight and an optional avatar),
 * checks that the text fields are filled, sends them to the server and then opens the main screen.
 * Height and weight are picked from wheel popups that are built on first use and reused; their
 * shared OK button comes back to onClick, and isShowPopwindow tells which popup it belongs to.
 * After the save succeeds, the values are cached through UserManager and a credit request is sent.
 * The avatar is chosen through the image selector and uploaded on a worker thread, which reports
 * back to mHandler on the UI thread.
 */
package ralvelor.com.healthadviser.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.activity.FormFile;
import ralvelor.com.healthadviser.aPeopleCentre.activity.UploadImageAndDataPost;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.customview.wheel.adapter.AbstractWheelTextAdapter;
import ralvelor.com.healthadviser.customview.wheel.widget.WheelView;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * Serves as the click listener for its own views and also for the OK buttons of the height and
 * weight popups, so every click is dispatched by view id in onClick.
 */
public class Wanshan extends Activity implements View.OnClickListener{
    ImageView imag_cha, wanshan_head, wanshan_nv_image;
    EditText editText_nicheng;
    RelativeLayout line;
    Intent intent;
    /**
     * Records which popup was opened last: 1 at start, 2 for height, 3 for weight. The tv_ok
     * branch of onClick reads it to decide which text view to fill.
     */
    private int isShowPopwindow = 1;
    /**
     * Starts true and is flipped by each tap on the sex image; postInfo sends it as sextype 1 for
     * true and 0 for false.
     */
    boolean isMen = true;
    Button button_queding;
    /**
     * Holds the selected image paths. It is handed to the selector as the initial selection and
     * replaced by the selector's result, and the confirm button uploads an avatar only when it
     * holds exactly one path.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    /**
     * Matches the selector's result to this screen in onActivityResult.
     */
    private final int REQUEST_CODE = 732;
    private PopupWindow mSexPopupWindow, mHeightPopupWindow, mWeightPopupWindow;
    private WheelView mSexWheelView, mHeightNumberWheelView, mHeightUnitWheelView, mWeightNumberWheelView, mWeightDecimalWheelView;
    TextView tv_shengri, tv_shengao, tv_tizhong;
    private TextView mSexCancleTextView, mSexOkTextView, mHeightCancleTextView, mHeightOkTextView, mWeightCancleTextView, mWeightOkTextView;
    private String[] mSexItemArray = new String[]{"男", "女"};
    private String[] mHeightUnitItemArray = new String[]{"cm"};
    /**
     * All three wheel arrays are empty until initView fills them. This must happen before any
     * popup adapter reads them.
     */
    private String[] mHeightItemArray = new String[50];
    private String[] mWeightItemArray = new String[190];
    private String[] mWeightItemSonArray = new String[10];
    Context mContext = this;
    String imagePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wanshan);
        line = (RelativeLayout) findViewById(R.id.activity_wanshan);
        // A ColorDrawable built with no color is transparent, so the window shows no background of
        // its own behind the layout.
        getWindow().setBackgroundDrawable(new ColorDrawable());

        initView();

    }

    public void initView() {
        intent = getIntent();
        imag_cha = (ImageView) findViewById(R.id.imag_cha);
        imag_cha.setOnClickListener(this);
        wanshan_head = (ImageView) findViewById(R.id.wanshan_head);
        wanshan_nv_image = (ImageView) findViewById(R.id.wanshan_nv_image);
        wanshan_nv_image.setOnClickListener(this);
        editText_nicheng = (EditText) findViewById(R.id.edit_nicheng);
        // Reports an Enter key event as handled and leaves every other editor action to the
        // default handling.
        editText_nicheng.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(event != null && event.getKeyCode()==event.KEYCODE_ENTER){
                    return true;
                }
                return false;
            }
        });
        tv_shengri = (TextView) findViewById(R.id.tv_shengri);
        tv_shengao = (TextView) findViewById(R.id.tv_shengao);
        tv_tizhong = (TextView) findViewById(R.id.tv_tizhong);
        tv_tizhong.setOnClickListener(this);
        tv_shengao.setOnClickListener(this);
        wanshan_head.setOnClickListener(this);
        button_queding = (Button) findViewById(R.id.button_queding);
        button_queding.setOnClickListener(this);
        tv_shengri.setOnClickListener(this);


        // Fills 190 whole-kilogram labels from "10" through "199", so wheel index i stands for i +
        // 10.
        for (int i = 0; i < mWeightItemArray.length; i++) {
            mWeightItemArray[i] = "" + (i + 10);
        }
        // Builds the ten decimal labels ".0kg" through ".9kg". The weight text therefore always
        // ends in "kg", which postInfo strips by dropping two characters.
        for (int i = 0; i < mWeightItemSonArray.length; i++) {
            mWeightItemSonArray[i] = "." + i + "kg";
        }
        // Fills 50 centimetre labels from "150" through "199", so index 0 is 150 and index 49 is
        // 199.
        for (int i = 0; i < mHeightItemArray.length; i++) {
            mHeightItemArray[i] = "" + (i + 150);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imag_cha:
                finish();
                break;
            case R.id.button_queding:
                // Checks nickname, birthday, height and weight in that order and toasts only the
                // first empty one. Nothing is sent until all four are filled.
                if(TextUtils.isEmpty(editText_nicheng.getText().toString())){
                    ToastUtils.toastS(mContext,"昵称不能为空");
                }else if(TextUtils.isEmpty(tv_shengri.getText().toString())){
                    ToastUtils.toastS(mContext,"生日不能为空");
                }else if(TextUtils.isEmpty(tv_shengao.getText().toString())){
                    ToastUtils.toastS(mContext,"身高不能为空");
                }else if(TextUtils.isEmpty(tv_tizhong.getText().toString())) {
                    ToastUtils.toastS(mContext, "体重不能为空");
                    }else {
                    postInfo();
                    // The avatar upload runs apart from the profile post; each reports its own
                    // result and neither waits for the other.
                    if (mResults.size()==1){
                        File file = new File(mResults.get(0));
                        updateHeaderImage(file);
                    }
                }
                break;
            case R.id.wanshan_head:
                // The chosen paths come back through onActivityResult under REQUEST_CODE.
                Intent intent = new Intent(mContext, ImagesSelectorActivity.class);
// max number of images to be selected
                intent.putExtra("selector_max_image_number", 1);
// min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
// show camera or not
                intent.putExtra("selector_show_camera", true);
// pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
// start the selector
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.wanshan_nv_image:
                // Each tap flips the sex and swaps the image to match, so an even number of taps
                // leaves it as it started.
                isMen = !isMen;
                if (isMen) {
                    wanshan_nv_image.setImageResource(R.drawable.nan_bg);
                } else {
                    wanshan_nv_image.setImageResource(R.drawable.nv_bg);
                }
                break;
            case R.id.tv_shengri:
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                // The dialog opens on today's date; the chosen date is written back as text only
                // when the user confirms it.
                DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The month from the picker counts from zero, hence the + 1. Picking March
                        // 7, 1990 gives monthOfYear 2 and the text "1990-3-7", with no zero
                        // padding.
                        tv_shengri.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, year, month, day);
                Date date = new Date();
                long time = date.getTime();
                // Caps the picker at the current moment so that a birthday cannot be in the
                // future.
                dialog.getDatePicker().setMaxDate(time);
                dialog.show();
                break;
            // Both popups' OK buttons share this id, so isShowPopwindow picks the target. While it
            // is still 1, no branch matches and the click does nothing.
            case R.id.tv_ok:
                switch (isShowPopwindow) {
                    case 2:
                        // Joins the number label and the only unit label; wheel index 22 gives
                        // "172" + "cm" = "172cm".
                        tv_shengao.setText(mHeightItemArray[mHeightNumberWheelView.getCurrentItem()]
                                + mHeightUnitItemArray[mHeightUnitWheelView.getCurrentItem()]);
                        dismissHeightPopupWindow();
                        break;
                    case 3:
                        // Joins the whole and decimal labels; indexes 55 and 3 give "65" + ".3kg"
                        // = "65.3kg".
                        tv_tizhong.setText(mWeightItemArray[mWeightNumberWheelView.getCurrentItem()]
                                + mWeightItemSonArray[mWeightDecimalWheelView.getCurrentItem()]);
                        dissmissWeightPopupWindow();
                        break;
                }
                break;

            case R.id.tv_shengao:
                // The mode is set before the popup is shown so that a later OK click fills the
                // right field.
                isShowPopwindow = 2;
                showHeightPopupWidow();
                break;

            case R.id.tv_tizhong:
                isShowPopwindow = 3;
                showWeightPopupWidow();
                break;

        }
    }
    /**
     * Uploads the avatar file on a new thread because the network call blocks. The result reaches
     * the UI only through mHandler messages 10 and 11.
     */
    private void updateHeaderImage(final File file) {
        new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("group", "1");
                    params.put("mt", "1");
                    // Identifies the user by id and token taken from UserManager at the moment the
                    // thread runs.
                    params.put("userid", "" + UserManager.getInsatance(mContext).getId());
                    params.put("ut", UserManager.getInsatance(mContext).getToken());
                    String urlPath = Contract.sPOST_UPDATE_USERHEADER;
                    // Wraps the single file as a form part named after the file's own name.
                    FormFile[] update_images = new FormFile[]{new FormFile(file.getName(), file, "type", "")};
                    try {
                        // A false return and a thrown exception both lead to message 11, so the
                        // user sees one failure toast either way.
                        boolean isSuccess = UploadImageAndDataPost.post(urlPath, params, update_images);
                        if (isSuccess) {
                            mHandler.sendEmptyMessage(10);
                        } else {
                            mHandler.sendEmptyMessage(11);
                        }
                        LogTools.LogDebug("PersonMainActivity", "  提交图片是否成功     "+isSuccess);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(11);
                    }
                }
        }).start();
    }

    /**
     * Created with the field initializer on the thread that builds the activity, so the toasts run
     * on that thread even when the message is sent from the upload thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    ToastUtils.toastS(mContext, "上传图片成功");
                    break;
                case 11:
                    ToastUtils.toastS(mContext, "上传图片失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the popup enter and exit animations each time the screen resumes.
        overridePendingTransition(R.anim.in_popup, R.anim.out_popup);
    }

    /**
     * Builds the profile form from the current views and posts it asynchronously. Only on status 0
     * does it cache the values locally and move on to MainActivity.
     */
    private void postInfo(){

        int sexpost;
        // Maps the toggle to the sextype value the server receives: 1 when isMen is true, 0
        // otherwise.
        if (isMen){
            sexpost=1;
        }else{
            sexpost=0;
        }

        Map<String, String> map = new HashMap<>();
        map.put("userid",""+UserManager.getInsatance(mContext).getId());
        map.put("sextype",""+sexpost);
        map.put("memname",""+editText_nicheng.getText());
        map.put("birthday",""+tv_shengri.getText());
        String weight = tv_tizhong.getText().toString();
        String heighr = tv_shengao.getText().toString();
        // Drops the two-character "kg" suffix: "65.3kg" is sent as "65.3". This relies on the text
        // having been set from the wheel labels.
        map.put("weight",weight.substring(0,weight.length()-2));
        // Drops the "cm" suffix in the same way: "172cm" is sent as "172".
        map.put("height",heighr.substring(0,heighr.length()-2));


        // The last argument is a tag passed to OkHttpClientHelper with the request.
        OkHttpClientHelper.postKeyValuePairAsync(mContext, Contract.userUpdUserInfo, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.toastS(mContext, "保存失败，请检查网络");
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                String json = response.body().string();
                Log.i("Wanshan", "onResponse: >>>>"+json+"*******");
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                    // A missing status reads as 0 through optInt and so counts as success. Any
                    // status other than 0 or 3 is ignored without feedback, and invalid JSON only
                    // prints a stack trace.
                    switch (jsonObject.optInt("status")){
                        case 0:
                            // The success work reads views, shows a toast and starts an activity,
                            // so it is moved from the HTTP callback thread to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.toastS(mContext, "成功");
                                    // Sends a credit request with type 6 and value 150 each time a
                                    // save succeeds.
                                    addMoney(6,150);
                                    UserManager.getInsatance(mContext).setBirthday(tv_shengri.getText().toString());
                                    // Cuts the height text just before its last "c" and parses it:
                                    // "172cm" becomes "172" and then 172.
                                    UserManager.getInsatance(mContext).setHeight(Integer.decode(tv_shengao.getText().toString().substring(0,tv_shengao.getText().toString().lastIndexOf("c"))));
                                    UserManager.getInsatance(mContext).setWeight(weight.substring(0,weight.length()-2));
                                    UserManager.getInsatance(mContext).setMemsex(sexpost);
                                    UserManager.getInsatance(mContext).setNickname(editText_nicheng.getText().toString());
                                    // Opens the main screen after the profile is cached. This
                                    // screen is not finished here.
                                    Intent intent = new Intent(mContext, MainActivity.class);
                                    startActivity(intent);
                                }
                            });

                            break;
                        case 3:
                            // Status 3 restarts the app from its launcher intent, with CLEAR_TOP
                            // clearing activities above it if it is already in the task.
                            Intent i = getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },"sPOST_UPDATE_USER_INFO");


    }


    /**
     * Builds a GET URL from the user id, credit type and value; uid 42, type 6 and value 150 add
     * "?uid=42&ctype=6&value=150" to the base path.
     */
    public void addMoney(int type, final int value) {
        String url = Contract.UserInsertCredit + "?uid=" + UserManager.getInsatance(mContext).getId()
                + "&ctype=" + type + "&value=" + value;

        LogUtils.i("addmoney", url);

        // Both callbacks are empty, so the outcome of this request never reaches the user.
        OkHttpClientHelper.getDataAsync(mContext, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(final Response response) throws IOException {
            }
        }, "UserInsertCredit");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results are skipped, and only REQUEST_CODE is handled, so other
        // results leave mResults as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    // Replaces the whole selection with the returned list, which can be empty.
                    mResults = data.getStringArrayListExtra("selector_results");
                    if (mResults != null && mResults.size() != 0) {
                        // Previews the first chosen image by decoding the file at full size.
                        wanshan_head.setImageBitmap(BitmapFactory.decodeFile(mResults.get(0)));
                        Log.i("PersonMainActivity", "onResponse: >>>>" + mResults.get(0));
                        imagePath = mResults.get(0);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /* init和dismiss Popupwindow */

    private void showWeightPopupWidow() {
        // The popup and its wheels are built only on the first call; later calls reshow the same
        // window, so the wheels keep their last positions.
        if (mWeightPopupWindow == null) {
            mWeightPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_height_and_weight, null);
            mWeightCancleTextView = (TextView) view.findViewById(R.id.tv_cancle);
            mWeightOkTextView = (TextView) view.findViewById(R.id.tv_ok);
            mWeightNumberWheelView = (WheelView) view.findViewById(R.id.wv_number);
            mWeightDecimalWheelView = (WheelView) view.findViewById(R.id.wv_decimal);
            mWeightCancleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mWeightPopupWindow.isShowing()) {
                        mWeightPopupWindow.dismiss();
                    }
                }
            });
            // Here this is the activity, so the OK click reaches the tv_ok branch of onClick.
            mWeightOkTextView.setOnClickListener(this);
            // Starts the whole-kilogram wheel at index 0, which is "10".
            mWeightNumberWheelView.setCurrentItem(0);
            WeightNumberWheelTextAdapter weightNumberWheelTextAdapter = new WeightNumberWheelTextAdapter(mContext);
            weightNumberWheelTextAdapter.setTextSize(17);
            weightNumberWheelTextAdapter.setTextColor(Color.parseColor("#333333"));
            mWeightNumberWheelView.setViewAdapter(weightNumberWheelTextAdapter);

            mWeightDecimalWheelView.setCurrentItem(0);
            WeightDecimalWheelTextAdapter weightDecimalWheelTextAdapter = new WeightDecimalWheelTextAdapter(mContext);
            weightDecimalWheelTextAdapter.setTextSize(17);
            weightDecimalWheelTextAdapter.setTextColor(Color.parseColor("#333333"));
            mWeightDecimalWheelView.setViewAdapter(weightDecimalWheelTextAdapter);

            mWeightPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
            // Lets the popup take input focus while it is shown.
            mWeightPopupWindow.setFocusable(true);
            mWeightPopupWindow.setContentView(view);
            // Anchors the popup to the bottom edge of the activity's root layout at full width.
            mWeightPopupWindow.showAtLocation((View) findViewById(R.id.activity_wanshan), Gravity.BOTTOM, 0, 0);
        } else {
            mWeightPopupWindow.showAtLocation((View) findViewById(R.id.activity_wanshan), Gravity.BOTTOM, 0, 0);
        }
    }

    private void showHeightPopupWidow() {
        if (mHeightPopupWindow == null) {
            mHeightPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_height_and_weight, null);
            mHeightCancleTextView = (TextView) view.findViewById(R.id.tv_cancle);
            mHeightOkTextView = (TextView) view.findViewById(R.id.tv_ok);
            mHeightNumberWheelView = (WheelView) view.findViewById(R.id.wv_number);
            // The height popup reuses the weight layout, and its second wheel, wv_decimal, lists
            // only the single "cm" unit.
            mHeightUnitWheelView = (WheelView) view.findViewById(R.id.wv_decimal);
            mHeightCancleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHeightPopupWindow.isShowing()) {
                        mHeightPopupWindow.dismiss();
                    }
                }
            });
            // Routes the OK click back to the activity; isShowPopwindow is already 2 when this
            // popup is shown.
            mHeightOkTextView.setOnClickListener(this);
            mHeightNumberWheelView.setCurrentItem(0);
            HeightWheelTextAdapter heightWheelTextAdapter = new HeightWheelTextAdapter(mContext);
            heightWheelTextAdapter.setTextSize(17);
            heightWheelTextAdapter.setTextColor(Color.parseColor("#333333"));
            mHeightNumberWheelView.setViewAdapter(heightWheelTextAdapter);

            mHeightUnitWheelView.setCurrentItem(0);
            HeightUnitWheelTextAdapter heightUnitWheelTextAdapter = new HeightUnitWheelTextAdapter(mContext);
            heightUnitWheelTextAdapter.setTextSize(17);
            heightUnitWheelTextAdapter.setTextColor(Color.parseColor("#333333"));
            mHeightUnitWheelView.setViewAdapter(heightUnitWheelTextAdapter);

            mHeightPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
            mHeightPopupWindow.setFocusable(true);
            mHeightPopupWindow.setContentView(view);
            mHeightPopupWindow.showAtLocation((View) findViewById(R.id.activity_wanshan), Gravity.BOTTOM, 0, 0);
        } else {
            mHeightPopupWindow.showAtLocation((View) findViewById(R.id.activity_wanshan), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Builds a wheel popup over mSexItemArray from its own layout on first use and reshows the
     * same instance later. Both its buttons report clicks to the activity's onClick.
     */
    private void showSexPopupWindow() {
        if (mSexPopupWindow == null) {

            mSexPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_selecter_location, null);
            mSexCancleTextView = (TextView) contentView.findViewById(R.id.tv_cancle);
            mSexOkTextView = (TextView) contentView.findViewById(R.id.tv_ok);
            mSexWheelView = (WheelView) contentView.findViewById(R.id.wv_location);
            mSexOkTextView.setOnClickListener(this);
            mSexCancleTextView.setOnClickListener(this);
            mSexWheelView.setCurrentItem(0);
            SexWheelTextAdapter countryWheelTextAdapter = new SexWheelTextAdapter(mContext);
            mSexWheelView.setViewAdapter(countryWheelTextAdapter);

            mSexPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
            mSexPopupWindow.setFocusable(true);
            mSexPopupWindow.setContentView(contentView);
            mSexPopupWindow.showAtLocation((View) findViewById(R.id.activity_wanshan), Gravity.BOTTOM, 0, 0);
        } else {
            mSexPopupWindow.showAtLocation((View) findViewById(R.id.activity_wanshan), Gravity.BOTTOM, 0, 0);
        }
    }


    /**
     * The null check is needed because a popup exists only after its show method has run once.
     */
    private void dismissSexPopupWindow() {
        if (mSexPopupWindow != null) {
            if (mSexPopupWindow.isShowing()) {
                mSexPopupWindow.dismiss();
            }
        }
    }

    /**
     * Called from the tv_ok branch after the height text has been set, so the popup closes once
     * the value is taken.
     */
    private void dismissHeightPopupWindow() {
        if (mHeightPopupWindow != null) {
            if (mHeightPopupWindow.isShowing()) {
                mHeightPopupWindow.dismiss();
            }
        }
    }

    /**
     * Called from the tv_ok branch after the weight text has been set.
     */
    private void dissmissWeightPopupWindow() {
        if (mWeightPopupWindow != null) {
            if (mWeightPopupWindow.isShowing()) {
                mWeightPopupWindow.dismiss();
            }
        }
    }

    /**
     * Each wheel adapter reads an outer array when called instead of copying it, so the item count
     * and labels follow that array's current contents.
     */
    class SexWheelTextAdapter extends AbstractWheelTextAdapter {

        protected SexWheelTextAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return mSexItemArray.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mSexItemArray[index];
        }
    }

    /**
     * Lists the 190 whole-kilogram labels; an index read from the wheel maps back into
     * mWeightItemArray.
     */
    class WeightNumberWheelTextAdapter extends AbstractWheelTextAdapter {

        protected WeightNumberWheelTextAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return mWeightItemArray.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mWeightItemArray[index];
        }
    }

    /**
     * Lists the ten decimal labels that complete a weight such as "65.3kg".
     */
    class WeightDecimalWheelTextAdapter extends AbstractWheelTextAdapter {

        protected WeightDecimalWheelTextAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return mWeightItemSonArray.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mWeightItemSonArray[index];
        }
    }

    /**
     * Lists the 50 height labels from 150 to 199 for the number wheel.
     */
    class HeightWheelTextAdapter extends AbstractWheelTextAdapter {

        protected HeightWheelTextAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return mHeightItemArray.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mHeightItemArray[index];
        }
    }

    /**
     * Supplies the single "cm" item, so the unit wheel always reports index 0.
     */
    class HeightUnitWheelTextAdapter extends AbstractWheelTextAdapter {

        protected HeightUnitWheelTextAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return mHeightUnitItemArray.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mHeightUnitItemArray[index];
        }
    }
}
