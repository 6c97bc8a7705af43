/*
 * Health-assessment home screen: initView wires the title bar and buttons, shows a placeholder
 * count and asks the server for the user's latest report URL, and each resume re-fetches the
 * participant count. Some Volley replies are stored directly in pdfurl; others are passed through
 * mHandler to onHandlerListener, which updates the count, opens the result screen with saved
 * answers, or shows an error toast. The report button tries the server URL first, then a PDF
 * already saved at filePath, and otherwise shows a toast. The assess button first checks the
 * profile, sending incomplete profiles to Wanshan, and only then requests saved answers.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FileManager;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.activity.Wanshan;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;

public class HealthAssessThirdEditionActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Message codes read by onHandlerListener's switch; they must stay distinct or replies would
     * be routed to the wrong branch.
     */
    private static final int SEDNMSG_GET_PEOPLE_COUNT_SUCCESS = 1;
    private static final int SENDMSG_GET_HISTORY_RESULT_SUCCESS = 2;
    private static final int SENDMSG_GET_HISTORY_RESULT_FAILE   = 3;


    private TextView mCenterTextView;
    private TextView mRightTextView;
    private TextView mPeopleNumberTextView;
    private ImageView mFastAssessImageView;
    private ImageView mLeftImageView;
    private RequestQueue mRequestQueue;
    /**
     * Holds the launching intent; it is only read in initView to set isFangan.
     */
    Intent intent;
    RelativeLayout rel_titile;
    String sTAG = "HealthAssessThirdEditionActivity";
    /**
     * Stays empty until Get() receives status 0 with a data object; onClick treats empty as "no
     * server report".
     */
    private  String pdfurl ="";
    /**
     * The file name depends on the user, e.g. user id 42 gives "42result.PDF" inside
     * FileManager.getPDFDownPath().
     */
    private String fielname;
    private String filePath;
    /**
     * Set during field initialization to this activity; it is used interchangeably with mContext
     * in onClick.
     */
    Context context = HealthAssessThirdEditionActivity.this;
    /**
     * True when the screen was opened with a "name" extra; it changes how the result screen is
     * launched in onHandlerListener.
     */
    boolean isFangan = false;
    @Override
    public int getLayoutId() {
        return R.layout.activity_health_assess_third;
    }

    @Override
    public void initView() {
         intent = getIntent();
        // Any non-null value sets the flag, an empty string included.
        if(intent.getStringExtra("name")!=null){
            isFangan = true;
        }
        rel_titile = (RelativeLayout) findViewById(R.id.rel_titile);
        fielname		= UserManager.getInsatance(mContext).getId() + "result.PDF";
        filePath		= FileManager.getPDFDownPath()+"/"+fielname;
        mCenterTextView = (TextView)rel_titile.findViewById(R.id.tv_center);
        mPeopleNumberTextView = (TextView)findViewById(R.id.tv_peoplenumber);
        mLeftImageView = (ImageView) rel_titile.findViewById(R.id.iv_left);
        mRightTextView  = (TextView) rel_titile.findViewById(R.id.tv_right);
        mFastAssessImageView = (ImageView)findViewById(R.id.iv_fast_assess);

        mCenterTextView.setText("健康评估");
        mRightTextView.setText("评估报告");

        mLeftImageView.setOnClickListener(this);
        mRightTextView.setOnClickListener(this);
        mFastAssessImageView.setOnClickListener(this);

        // Placeholder that stays until a getData reply with status 0 replaces it.
        mPeopleNumberTextView.setText("6000");
        // Get() and getData() both add to this queue, so it must be created before either of them
        // runs.
        mRequestQueue = Volley.newRequestQueue(mContext);
        Get();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because the queue is only created in initView; stopping it halts its
        // dispatcher threads when the screen goes away.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the count refreshes each time the user comes back to this
        // screen.
        getData();

    }

    private void getData(){
        String url = Contract.sGET_PEOPLE_COUNT;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json=new JSONObject(response);
                    // Only status 0 updates the count; any other status, a network error or
                    // malformed JSON leaves the current text in place.
                    if(json.optInt("status")==0){
                        // The count is posted to mHandler as a string, and onHandlerListener
                        // writes it into mPeopleNumberTextView.
                        Message message=mHandler.obtainMessage(SEDNMSG_GET_PEOPLE_COUNT_SUCCESS);
                        message.obj=json.optString("data");
                        mHandler.sendMessage(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        mRequestQueue.add(stringRequest);

    }

    private void Get(){

        // The user id is appended as the uId query parameter by plain string concatenation.
        String url = Contract.sGET_MOILE_VFYQRISK_GETNEWLYRISK+"?uId="+ UserManager.getInsatance(mContext).getId();
        LogTools.LogDebug(sTAG,"判断有没有评估报告"+url);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json=new JSONObject(response);

                    if(json.optInt("status")==0){
                        JSONObject data = json.optJSONObject("data");
                        if(data!=null){
                            // optString gives "" when the key is missing, so the emptiness check
                            // in onClick still sees "no report".
                            pdfurl		=data.optString("pdfurl");


                        }

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        mRequestQueue.add(stringRequest);

    }

    public void doOnClickListener(View v) {

    }

    /**
     * Saved answers are requested by user id and sex; the whole raw response is forwarded without
     * checking any status field, and only a Volley error counts as failure.
     */
    private void getHistoryResult() {
        String url = Contract.sGET_GET_STAGE_LIST2 + "?uid=" + UserManager.getInsatance(mContext).getId()+"&sextype="+ UserManager.getInsatance(mContext).getMemsex();
        LogTools.LogDebug(sTAG, "获取用户暂存答案接口 url  " + url);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogTools.LogDebug(sTAG, "获取暂存答案success  " + response);
                Message message = mHandler.obtainMessage();
                message.what = SENDMSG_GET_HISTORY_RESULT_SUCCESS;
                message.obj = response;
                mHandler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogTools.LogDebug(sTAG, "获取暂存答案error  " + error.getMessage());
                mHandler.sendEmptyMessage(SENDMSG_GET_HISTORY_RESULT_FAILE);
            }
        });
        mRequestQueue.add(stringRequest);
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler  = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onHandlerListener(msg);
        }
    };
    public void onHandlerListener(Message msg){
        switch (msg.what) {
            case SEDNMSG_GET_PEOPLE_COUNT_SUCCESS:
                mPeopleNumberTextView.setText(msg.obj.toString());
                break;
            case SENDMSG_GET_HISTORY_RESULT_SUCCESS:
                Intent intent=new Intent(mContext, HealthAssessFourEditionResultActivity.class);
                String data= msg.obj.toString();
                intent.putExtra("data",data);
                // When opened with a "name" extra, the result screen gets name "0" and this screen
                // finishes, so Back will not return here; otherwise this screen stays on the back
                // stack.
                if(isFangan){
                    intent.putExtra("name","0");
                    startActivity(intent);
                    finish();
                }else{
                    startActivity(intent);
                }
                LogTools.LogDebug(sTAG,"获取用户暂存答案接口 url  " +msg.obj.toString());
                break;
            case SENDMSG_GET_HISTORY_RESULT_FAILE:
                showToast("获取暂存答案失败!");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_right:
                //判断有评估报告既直接跳转  若没有但是文件有跳转 若都没有toast提示
                if(!TextUtils.isEmpty(pdfurl)){
                    Intent intent = new Intent(mContext, HealthAssessFourResult.class);
                    intent.putExtra("info",pdfurl);
                    startActivity(intent);
                }else {
                    // Used only when the server gave no URL; only a return value of 1 counts as an
                    // existing file, and the marker "location" is sent instead of a URL.
                    if (FileManager.isExist(filePath)==1){
                        Toast.makeText(mContext, "正在为您载入评估报告……", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(mContext, HealthAssessFourResult.class);
                        intent.putExtra("info","location");
                        startActivity(intent);
                    }else {
                        Toast.makeText(mContext, "您还没有评估报告，快去评估吧!", Toast.LENGTH_LONG).show();
                    }

                }

                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_fast_assess:

                // Profile checks run in order (height, weight, birthday, sex); the first one that
                // fails opens Wanshan, and sex must be exactly 0 or 1 to pass.
                if (UserManager.getInsatance(context).getHeight()==0){
                    Intent intent = new Intent(context,Wanshan.class);
                    startActivity(intent);
                }else if (UserManager.getInsatance(context).getWeight().equals("0")){
                    Intent intent = new Intent(context,Wanshan.class);
                    startActivity(intent);
                }else if (UserManager.getInsatance(context).getBirthday().length()==0){
                    Intent intent = new Intent(context,Wanshan.class);
                    startActivity(intent);
                }else if (UserManager.getInsatance(context).getMemsex()!=0 &&
                    UserManager.getInsatance(mContext).getMemsex()!=1){
                    Intent intent = new Intent(context,Wanshan.class);
                    startActivity(intent);
                }else {
                    // Age is parsed from a string; for example "8" shows the toast and stops
                    // without a request, while "35" goes on to fetch saved answers.
                    if (Integer.valueOf(UserManager.getInsatance(mContext).getAge())< 10) {
                        showToast("请确认您的年龄！");
                        return;
                    }
                    // The reply reaches onHandlerListener, which opens
                    // HealthAssessFourEditionResultActivity with the raw answers.
                    getHistoryResult();
                }



                break;
        }
    }

}
