/*
 * Offers step goals from 3,000 to 30,000 on a WheelView and uploads the chosen one with a Volley
 * POST when OK is tapped. The wheel listener keeps mTargetNumber as a plain digit string.
 * getParams sends that string, and the success handler parses it into the stored goal. Status 0
 * saves the goal, sets result code SEDNMSG_CG and finishes, while status 3 calls quitAPP(). The
 * request queue belongs to this activity and is stopped in onDestroy.
 */
package ralvelor.com.healthadviser.Ahome.activity.sport;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AbsBasicActivity;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;

public class SetTargetStepActivity extends AbsBasicActivity {

    private TextView mCenterTextView;
    private ImageView mLeftImageView;
    private TextView mOkTextView;
    private List<String> mStepList;
    private WheelView mWheelView;
    /**
     * Goal as digits only, such as "12000". It starts as the stored goal and changes with each
     * wheel selection.
     */
    private String mTargetNumber;
    private RequestQueue mRequestQueue;
    /**
     * Result code handed to setResult on success; its value is 3.
     */
    private static final int SEDNMSG_CG = 0x03;

    @Override
    public int getResourceId() {
        return R.layout.activity_set_target_step;
    }

    @Override
    public void doOnClickListener(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;

            case R.id.tv_ok_ok_ok:
                UploadTheTargetNumber();
                break;
        }
    }

    @Override
    public void initView() {
        //请求队列
        mRequestQueue = Volley.newRequestQueue(mContext);
        mCenterTextView = (TextView) findViewById(R.id.tv_center);
        mOkTextView = (TextView) findViewById(R.id.tv_ok_ok_ok);
        mOkTextView.setOnClickListener(this);
        mLeftImageView = (ImageView) findViewById(R.id.iv_left);
        mWheelView = (WheelView) findViewById(R.id.wl_step);
        mLeftImageView.setImageResource(R.drawable.left_finish);
        mCenterTextView.setText("运动检测");
        mLeftImageView.setOnClickListener(this);
        mStepList = new ArrayList<>();
        mTargetNumber = UserManager.getInsatance(mContext).getTargetstep()+"";
        // Builds 28 labels, from "3,000" through "30,000".
        for (int i = 3; i <= 30; i++) {
                mStepList.add(i +",000");
        }
        mWheelView.setOffset(2);
        mWheelView.setItems(mStepList);
        // Index 3 of mStepList is "6,000".
        mWheelView.setSeletion(3);
        mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                LogTools.LogDebug("testtest","item   ===  "+item);
                // Removing the comma turns "12,000" into "12000", which Long.parseLong can read on
                // success.
                mTargetNumber = item.replace(",","");
            }
        });
    }

    @Override
    public void initData() {
        
    }

    private void UploadTheTargetNumber() {
        
        String url = Contract.sPOST_UPDATE_USER_INFO;
        LogTools.LogInfo("testtest","上传目标步数 url   "+url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogTools.LogDebug("testtest","上传目标步数    "+s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optInt gives 0 for a missing status, so such a reply counts as success.
                    // Other codes do nothing.
                    if (jsonObject.optInt("status") == 0) {
                        showToast("设定成功");
                        // If mTargetNumber is not a number, parseLong throws and the empty catch
                        // below swallows the error, so the goal is not saved and the screen stays
                        // open. A reply that is not JSON ends the same way.
                        UserManager.getInsatance(mContext).setTargetstep(Long.parseLong(mTargetNumber));
                        setResult(SEDNMSG_CG);
                        finish();
                    } else if (jsonObject.optInt("status") == 3) {
                        quitAPP();
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors are logged and shown, and the screen stays open.
                LogTools.LogDebug("testtest","提交目标步数error: "+volleyError.getMessage());
                showToast(getString(R.string.please_check_you_network));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String ,String> params = new HashMap<>();
                params.put("TargetStep",mTargetNumber);
                params.put("userid",UserManager.getInsatance(mContext).getId()+"");
                params.put("ut",UserManager.getInsatance(mContext).getToken());
                LogTools.LogDebug("testtest","上传目标步数：   "+mTargetNumber);
                return params;
            }
        };
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onHandlerListener(Message msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop() halts the queue's dispatchers. The null check covers the case where initView
        // never ran.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }
}
