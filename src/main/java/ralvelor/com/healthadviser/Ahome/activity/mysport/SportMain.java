/*
 * Shows the signed-in user's daily step progress, distance, calories and rank above a paged list
 * of sport courses, and keeps today's step count in sync between a local store and the server.
 * initView wires the views, loads any stored step row for the user into step_Bean, starts the step
 * service if needed and fetches the course list. onResume uploads the step through net() and
 * restarts a handler loop that refreshes the ring every 1.5 s from today's stored row. onPause
 * stops that loop, saves the ring's progress and uploads again. The step, step_Bean, date and view
 * fields are shared by the handler, the network callbacks (posted back with runOnUiThread) and the
 * lifecycle methods, which rely on initView having filled them first.
 */
package ralvelor.com.healthadviser.Ahome.activity.mysport;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.sport.SetStep;
import ralvelor.com.healthadviser.Ahome.activity.sport.StepCount;
import ralvelor.com.healthadviser.Ahome.activity.sport.StepCountDB;
import ralvelor.com.healthadviser.Ahome.activity.sport.StepDetector;
import ralvelor.com.healthadviser.Ahome.activity.sport.Utils;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.customview.CustomImageView;
import ralvelor.com.healthadviser.tools.TimeTools;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

public class SportMain extends BaseActivity {

    RoundProgressBar roundPBar;

    /**
     * What-code of the refresh message; the handler also handles what-code 98, which triggers an
     * upload through net().
     */
    private static final int sSENDMSG_CHANGE_STEP = 1;
    /**
     * Created while the activity is constructed, so its messages run on the main thread and may
     * touch views directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case sSENDMSG_CHANGE_STEP:
                    // onPause clears isStart, so the loop stops re-posting itself while the screen
                    // is paused; onResume posts a fresh message to restart it.
                    if (isStart) {
                        // the step service moves each detected step into today's stored row: show that row
                        StepBean today = myDB.find(UserManager.getInsatance(context).getId(), date);
                        if (today != null) {
                            // Without a stored row the last known step value is kept.
                            step = today.getStep();
                        }
                        roundPBar.setProgress(step);
                        countDistance(step);
                        tv_step.setText(step + "");
                        DecimalFormat decimalFormat = new DecimalFormat("#####0.00");
                        // Each step counts as 0.6 m, so 1000 steps give 600.0, shown as "600.00"
                        // because the pattern forces two decimals and at least one integer digit.
                        distance = step * 0.6;
                        String dis = decimalFormat.format(distance);
                        tv_gongli.setText(dis);
                        tv_mi.setText(dis + "米");
                        // kcal = kg * km * 1.036 (distance is in metres)
                        calories = weight * distance * 0.001 * 1.036;
                        // With weight 60 and distance 600 the formula gives 60 * 600 * 0.001 *
                        // 1.036 = 37.296, shown as "37.30".
                        String cal = decimalFormat.format(calories);
                        tv_qianjiao.setText(cal + "");
                        tv_reliang.setText(cal + "千卡");
                        LogUtils.i("touast<<<", roundPBar.getMax() + "......" + step);
                        // tishi lets the goal popup appear at most once per activity instance, the
                        // first time the step reaches the ring's maximum.
                        if (!tishi) {
                            if (step >= roundPBar.getMax()) {
                                popupWindow.showAtLocation(activity_sport_main, Gravity.CENTER, 0, 0);
                                tishi = true;
                            }
                        }
                        // Re-posts itself, so while isStart holds the screen refreshes every 1.5
                        // s.
                        mHandler.sendEmptyMessageDelayed(sSENDMSG_CHANGE_STEP, 1500);
                    }
                    break;
                // Posted 200 ms after initView and after onResume to upload today's step and take
                // the rank and goal from the reply.
                case 98:
                    net();
                    break;
            }
        }
    };


    private Thread mStepThread;
    /**
     * Read by the refresh loop; onPause clears it and onResume sets it again.
     */
    boolean isStart = true;
    /**
     * Today's date as yyyy-MM-dd, filled in initView; it is the stored row's time and the upload
     * time sent by net().
     */
    String date = "";

    @Override
    public void initView() {
        userStep = UserStep.getInstance();
        sport_middle = (ImageView) findViewById(R.id.sport_middle);
        sport_middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SetStep.class);
                startActivity(intent);
            }
        });
        iv_back_register_cons = (ImageView) findViewById(R.id.iv_back_register_cons);
        iv_back_register_cons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View view_head = getLayoutInflater().inflate(R.layout.sportmain_head, null);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        date = formatter.format(curDate);
        // Runtime permission checks exist only from API 23; the answer arrives in
        // onRequestPermissionsResult under code 15, where a denial closes the screen.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            }
        }
        dbUtils1 = DbUtils.create(context, "isget.db");
        line_1 = (LinearLayout) view_head.findViewById(R.id.line_1);
        line_2 = (RelativeLayout) view_head.findViewById(R.id.line_2);
        line_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, SportViewPager.class);
                startActivity(in);
            }
        });

        line_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, SportViewPager.class);
                startActivity(in);
            }
        });
        activity_sport_main = (LinearLayout) findViewById(R.id.activity_sport_main);
        line_myyundong = (LinearLayout) view_head.findViewById(R.id.line_myyundong);
        tv_step = (TextView) line_myyundong.findViewById(R.id.tv_step);
        roundPBar = (RoundProgressBar) line_myyundong.findViewById(R.id.roundPBar1);
        tv_reliang = (TextView) line_myyundong.findViewById(R.id.tv_reliang);
        tv_mi = (TextView) line_myyundong.findViewById(R.id.tv_mi);
        // The ring's maximum is the user's target step with a floor of 3000: a target of 2000
        // gives 3000, a target of 8000 gives 8000. net() later replaces it with the server's
        // goalstep, and that value has no floor.
        if ((int) UserManager.getInsatance(context).getTargetstep() < 3000) {
            roundPBar.setMax(3000);
        } else {
            roundPBar.setMax((int) UserManager.getInsatance(context).getTargetstep());
        }

        tv_target_step = (TextView) line_myyundong.findViewById(R.id.tv_target_step);
        tv_target_step.setText(UserManager.getInsatance(context).getTargetstep() + "");
        //达到目标步数时弹出的提示框
        view = LayoutInflater.from(context).inflate(R.layout.popup_sport, null);
        ImageView cancle_lingqu = (ImageView) view.findViewById(R.id.cancle_lingqu);
        cancle_lingqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing and calling addMoney(3, 30) happen together only while the popup is
                // visible.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    addMoney(3, 30);
                }
            }
        });

        // When StepService.FLAG is set, no start call is made.
        if (!StepService.FLAG){
            service = new Intent(mContext,StepService.class);
            this.startService(service);
        }

        // Without a stored weight, the default of 60 in the weight field is used for calories.
        if (UserManager.getInsatance(context).getWeight() != null) {
            weight = Double.parseDouble(UserManager.getInsatance(context).getWeight());
        }

        // Focusable popup sized to its content; setOutsideTouchable below lets a tap outside it
        // close it.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        line_myyundong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, SportViewPager.class);
                startActivity(in);
            }
        });
        popupWindow.setOutsideTouchable(true);
        // myDB handles every write of today's row, while dbUtils on mysss.db is only read in the
        // block below.
        myDB = new MyDB(context);
        dbUtils = DbUtils.create(context, "mysss.db");

        // 获取当前步数
        try {
            // Scans all stored rows and keeps the last one whose user id matches; its step seeds
            // the ring, the step field and the step text.
            List<StepBean> list_ = dbUtils.findAll(StepBean.class);
            if (list_!=null){
                LogUtils.i("MyDB", list_.toString());
                for (int i = 0; i <list_.size() ; i++) {
                    if (list_.get(i).getUserId()== UserManager.getInsatance(context).getId()){
                        step_Bean = list_.get(i);
                        roundPBar.setProgress(step_Bean.getStep());
                        step = list_.get(i).getStep();
                        tv_step.setText(step+"");
                    }
                }
                LogUtils.i("bean<<<<<",list_.toString());
            }else {
                step_Bean = new StepBean();
                step_Bean.setStep(0);
                step_Bean.setUserId(UserManager.getInsatance(context).getId());
                step_Bean.setTime(date);
                // 写入数据库
                myDB.update(step_Bean);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Also covers a non-null list with no row for this user, so step_Bean is set after
        // initView; onPause and net() rely on this.
        if ( step_Bean==null) {
            step_Bean = new StepBean();
            step_Bean.setStep(0);
            step_Bean.setUserId(UserManager.getInsatance(context).getId());
            step_Bean.setTime(date);
            // 写入数据库
            myDB.update(step_Bean);
        }
        roundPBar.setRoundWidth(30);

        iamge_jibie = (ImageView) view_head.findViewById(R.id.iamge_jibie);
        tv_gongli = (TextView) view_head.findViewById(R.id.tv_gongli);
        tv_qianjiao = (TextView) view_head.findViewById(R.id.tv_qianjiao);
        username = (TextView) view_head.findViewById(R.id.username);
        userjibie = (TextView) view_head.findViewById(R.id.userjibie);
        tv_bushu = (TextView) view_head.findViewById(R.id.tv_bushu);
        image_head = (CustomImageView) view_head.findViewById(R.id.image_head);
        listview_sport = (ListView) findViewById(R.id.listview_sport);
        // The header is added as not selectable and takes list position 0, which is why the click
        // handler reads position - 1.
        listview_sport.addHeaderView(view_head, "", false);
        adapter = new SportMainAdapter(context, list_sport);
        listview_sport.setAdapter(adapter);
        listview_sport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, MySportClass.class);
                intent.putExtra("id", list_sport.get(position - 1).getId());
                startActivity(intent);
            }
        });

        Glide.with(context).load(UserManager.getInsatance(context).getHeadimgurl()).into(image_head);
        username.setText(UserManager.getInsatance(context).getNickname());
        // Types 1 and 2 show the level badge and 0 hides it; any other value leaves the layout's
        // default visibility.
        switch (UserManager.getInsatance(context).getUsertype()) {
            case 0:
                iamge_jibie.setVisibility(View.GONE);
                break;
            case 1:
                iamge_jibie.setVisibility(View.VISIBLE);
                break;
            case 2:
                iamge_jibie.setVisibility(View.VISIBLE);
                break;
        }
        mHandler.sendEmptyMessageDelayed(98, 200);
        // Shows the step and rank cached in the UserStep singleton until a net() reply brings
        // fresh values.
        tv_bushu.setText(userStep.getStep() + "");
        userjibie.setText("第" + userStep.getNum() + "名");
        loadNet();
    }


    /**
     * Requests page pageindex of the course list with the user's token; failures are ignored and
     * the list keeps its current items.
     */
    private void loadNet() {
        String url = Contract.sportsCourseList + "?pageindex=" + pageindex + "&ut=" + UserManager.getInsatance(context).getToken();
        LogUtils.i("SportMain>>", url);
        OkHttpClientHelper.getDataAsync(context, url, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // The body is read on the OkHttp callback thread; all view work is posted
                        // to the main thread below.
                        final String dat = body.string();
                        try {
                            final JSONObject jsonObject = new JSONObject(dat);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Status 0 replaces the course list with the parsed items,
                                    // status 3 calls quit(), and any other status leaves the
                                    // screen unchanged.
                                    switch (jsonObject.optInt("status")) {
                                        case 0:
                                            // The reply is parsed twice: once into a JSONObject
                                            // only to read status, and once by Gson into the typed
                                            // bean.
                                            bean = getListFromData1(dat);
                                            list_sport = bean.getData().getItems();
                                            adapter.reLoadListView(list_sport, true);
                                            break;
                                        case 3:
                                            quit();
                                            break;
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Closing the body of an unsuccessful reply releases its connection.
                    response.body().close();
                }
            }
        }, "sportsCourseList");
    }

    private SportMainBean getListFromData1(String data) {
        Gson gson = new Gson();
        SportMainBean bean = gson.fromJson(data, new TypeToken<SportMainBean>() {
        }.getType());
        return bean;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles request code 15 only (WRITE_EXTERNAL_STORAGE_REQUEST_CODE); an empty or denied
        // result closes the activity.
        switch (requestCode) {
            case 15:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.toastS(mContext, "已授权");
                } else {
                    ToastUtils.toastS(mContext, "拒绝");
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        // Stops the refresh loop: a message already queued still arrives but no longer re-posts.
        isStart = false;

        // The ring's progress is the value last shown, from the stored row or from the server, and
        // becomes today's saved and uploaded step.
        step_Bean.setStep(roundPBar.getProgress());
        step_Bean.setUserId(UserManager.getInsatance(context).getId());
        step_Bean.setTime(date);
        LogUtils.i("bean<<<<<<", step_Bean.toString());
        myDB.update(step_Bean);
        net();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Uploads at once and again 200 ms later through message 98, reloads the courses, and
        // restarts the refresh loop with a first tick after 1 s.
        super.onResume();
        isStart = true;
        net();
        loadNet();
        mHandler.sendEmptyMessageDelayed(98, 200);
        mHandler.sendEmptyMessageDelayed(sSENDMSG_CHANGE_STEP, 1000);
    }

    /**
     * 计算距离
     *
     * @param step
     */
    private void countDistance(int step) {
        // Every two steps count as three units of step_length, plus one for an odd last step,
        // scaled by 0.01. With step_length 60, 4 steps give 6 * 60 * 0.01 = 3.6 and 5 steps give
        // (2 * 3 + 1) * 60 * 0.01 = 4.2. Integer division drops the odd step before the +1 adds it
        // back.
        if (step % 2 == 0) {
            distance = (step / 2 * 3) * step_length * 0.01;
        } else {
            distance = (step / 2 * 3 + 1) * step_length * 0.01;
        }
    }

    private void net() {
        // 上传当天的步数
        Map<String, String> map = new HashMap<>();
        // ms is a one-element JSON array built from step_Bean, so it carries whatever step
        // step_Bean held at call time.
        map.put("ms", "[" + getStepArray(step_Bean) + "]");
        map.put("userid", UserManager.getInsatance(mContext).getId() + "");
        map.put("goalstep", UserManager.getInsatance(mContext).getTargetstep() + "");
        map.put("ut", UserManager.getInsatance(mContext).getToken());
        // Posts the form to the today-sports endpoint; a failure is only logged.
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sGET_SPORTS_GETTODAY, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("SportMain", "onResponse: =====>>>失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        final String dat = body.string();
                        Log.i("SportMain>>>>>>>>>>", "onResponse: =====>>>" + dat);
                        final JSONObject json;
                        try {
                            json = new JSONObject(dat);
                            SportMain.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch (json.optInt("status")) {
                                        case 0:
                                            // data.self supplies rank, goalstep and step. The step
                                            // replaces the local one in the views, in the UserStep
                                            // cache and in a new stored row for today.
                                            JSONObject json_self = json.optJSONObject("data").optJSONObject("self");
                                            userjibie.setText("第" + json_self.optInt("rank") + "名");
                                            tv_target_step.setText(json_self.optInt("goalstep") + "");
                                            tv_step.setText(json_self.optInt("step") + "");
                                            roundPBar.setProgress(json_self.optInt("step"));
                                            step = json_self.optInt("step");
                                            tv_step.setText(step + "");
                                            tv_bushu.setText(step + "");
                                            userStep.setStep(step);
                                            userStep.setNum(json_self.optInt("rank"));
                                            StepBean s = new StepBean();
                                            s.setStep(step);
                                            s.setTime(date);
                                            s.setUserId(UserManager.getInsatance(context).getId());
                                            // Writes today's row for the current user and date
                                            // with the server's step.
                                            myDB.update(s);
                                            if (json_self.optInt("step") >= json_self.optInt("goalstep")) {
                                            }
                                            // The ring's maximum now follows the server goal; a
                                            // goal below 3000 is not raised to 3000 as it is in
                                            // initView.
                                            roundPBar.setMax(json_self.optInt("goalstep"));
                                            roundPBar.setRoundWidth(30);
                                            break;
                                        case 3:
                                            quit();
                                            break;
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.body().close();
                }
            }
        }, "sGET_SPORTS_GETTODAY");

    }

    /**
     * Builds the single upload record for net(): area 1, the bean's user, step and time, a fixed
     * clean-step of "0" and device id "android". A JSONException is only printed, and the partly
     * filled object is still returned as a string.
     */
    private String getStepArray(StepBean stepBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Areaid", 1);
            jsonObject.put("Userid", stepBean.getUserId());
            jsonObject.put("Step", stepBean.getStep());
            jsonObject.put("uploadtime", stepBean.getTime());
            jsonObject.put("CleanStep", "0");
            jsonObject.put("deviceid", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i("bean=======", jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Shows the goal popup centred over the root layout; does nothing while popupWindow is null.
     */
    public void popup_tanchu() {
        if (popupWindow != null) {
            popupWindow.showAtLocation(activity_sport_main, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Turns stored step counts from the last 604800000 ms (7 * 24 * 3600 * 1000, seven days) into
     * a JSON array and skips older entries. A null or empty list gives one zero-step entry for the
     * current user stamped with the current time. Any exception is swallowed, so the result stays
     * null if one is thrown before the string is assigned.
     */
    private String getStepCountArray(List<StepCount> list) {
        JSONArray jsonarray = new JSONArray();
        String s = null;
        try {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    StepCount stepCount = list.get(i);
                    if (System.currentTimeMillis() - TimeTools.getLongByUnderLineFormat(stepCount.getDate()) <= 604800000) {
                        JSONObject json = new JSONObject();
                        json.put("userid", stepCount.getUserid() + "");
                        json.put("areaid", "1");
                        json.put("step", stepCount.getStep());
                        json.put("deviceid", Utils.getIMEITELEPHONE(mContext));
                        json.put("uploadtime", stepCount.getDate());
                        json.put("cleanstep", stepCount.getDisstep());
                        jsonarray.put(i, json);

                    }
                }
                s = jsonarray.toString();
            } else {
                JSONObject json = new JSONObject();
                json.put("userid", UserManager.getInsatance(mContext).getId() + "");
                json.put("areaid", "1");
                json.put("step", 0);
                json.put("deviceid", Utils.getIMEITELEPHONE(mContext));
                json.put("uploadtime", TimeTools.getUnderLineTime(System.currentTimeMillis()));
                json.put("cleanstep", 0);
                jsonarray.put(0, json);
                s = jsonarray.toString();
            }
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Builds a focusable full-screen popup only when none exists and dims the window to 0.7 alpha;
     * closePopupWindow undoes both.
     */
    protected void initPopuptWindow() {
        if (popupWindow == null) {
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            popupWindow = new PopupWindow(view, display.getWidth(), display.getHeight(), true);
            // 弹出时背景变暗
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.7f;
            getWindow().setAttributes(params);
        }
    }

    private void closePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // Nulling the field lets initPopuptWindow build a new popup next time.
            popupWindow = null;
            // 恢复背景亮度
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1.0f;
            getWindow().setAttributes(params);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_sport_main;
    }

    /**
     * Body weight in kg for the calorie formula; initView replaces it with the user's stored
     * weight when one is present.
     */
    private double weight = 60;//用户体重
    /**
     * Used only by countDistance.
     */
    private int step_length = 60;//用户步长
    private Double distance = 0.0;
    private Double calories = 0.0;
    int currentStpe = 0;

    Context context = this;

    /**
     * Current step count shared by the refresh loop, initView and the net() reply.
     */
    int step = 0;
    List<String> list = new ArrayList<>();

    LinearLayout line_1;

    RelativeLayout line_2;
    private List<StepCount> mSportsList = new ArrayList<>();
    private List<StepBean> mSportsList_bean = new ArrayList<>();
    private List<StepCount> mSportsList_one = new ArrayList<>();
    private List<StepBean> mSportsList_one_bean = new ArrayList<>();

    TextView username;
    CustomImageView image_head;

    TextView tv_step;

    LinearLayout line_myyundong;

    TextView tv_gongli;
    TextView tv_qianjiao;
    TextView tv_reliang;
    TextView tv_mi;
    TextView tv_target_step;

    ImageView iamge_jibie;
    TextView userjibie;
    TextView tv_bushu;
    MyDB myDB;
    /**
     * Today's row for this user. initView creates it if none is stored, and every pause saves and
     * uploads it.
     */
    StepBean step_Bean;

    ListView listview_sport;
    /**
     * Course items of the loaded page; each successful loadNet reply replaces them all, and the
     * item click handler reads them.
     */
    List<SportMainBean.DataBean.ItemsBean> list_sport = new ArrayList<>();

    SportMainAdapter adapter;

    int pageindex = 1;
    DbUtils dbUtils;
    SportMainBean bean;
    DbUtils dbUtils1;
    UserStep userStep;
    LinearLayout activity_sport_main;
    ImageView sport_middle;
    /* 用于实现记步后台机制的 Service */
    Intent service;
    PopupWindow popupWindow;
    View popupWindow_view;

    View view;
    /**
     * Set after the goal popup first appears, so the refresh loop does not show it again.
     */
    boolean tishi = false;
    /**
     * Request code 15, matched by the case in onRequestPermissionsResult.
     */
    public static int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 15;
    private StepCountDB stepCountDb;
    private SimpleDateFormat mSimpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");

    ImageView iv_back_register_cons;

    /**
     * Awards credit with a GET carrying the user id, the credit type and the value; the reply and
     * any failure are ignored. Called with type 3 and value 30 when the goal popup is closed.
     */
    public void addMoney(int type, int value) {
        String url = Contract.UserInsertCredit + "?uid=" + UserManager.getInsatance(context).getId() + "&ctype=" + type + "&value=" + value;
        LogUtils.i("addmoney", url);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {

            }
        }, "UserInsertCredit");
    }
}
