/*
 * Screen where the user types feedback and submits it. Tapping the right title text trims the
 * input, rejects empty text with a toast, and otherwise calls postFeedBack. postFeedBack
 * URL-encodes the text and an empty contact into a GET query with the user id and sends it through
 * a Volley queue. Status 0 posts a success message, status 3 calls quitAPP and any other status
 * posts a failure message; onHandlerListener turns the two messages into toasts and closes the
 * screen on success.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AbsBasicActivity;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;

/**
 * 意见反馈
 */

public class FeedbackActivity extends AbsBasicActivity {
    private ImageView mLeftImageView;
    private TextView mCenterTextView,mRightTextView;
    private EditText mFeedBackEditText;
    private RequestQueue mRequestQueue;

    /**
     * Message codes sent through mHandler and read in onHandlerListener.
     */
    private final static int sSENDMSG_POST_COMMIT_SUCCESS = 1;//提交意见反馈成功
    private final static int sSENDMSG_POST_COMMIT_FAILE = 2;//提交意见反馈失败

    @Override
    public void initView() {
        mLeftImageView = (ImageView) findViewById(R.id.iv_left);
        mRightTextView = (TextView) findViewById(R.id.tv_right);
        mCenterTextView = (TextView) findViewById(R.id.tv_center);
        mFeedBackEditText = (EditText) findViewById(R.id.et_feedback);
        mLeftImageView.setImageResource(R.drawable.left_finish);
        mCenterTextView.setText("意见反馈");
        mRightTextView.setText("提交");
        mRightTextView.setOnClickListener(this);
        mLeftImageView.setOnClickListener(this);
        // Created here; onDestroy null-checks it before stopping it.
        mRequestQueue = Volley.newRequestQueue(mContext);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.feedback_activity;
    }

    @Override
    public void doOnClickListener(View v) {
        switch (v.getId()){
            case R.id.tv_right://提交意见反馈
                String content = mFeedBackEditText.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    showToast("反馈意见内容不能为空!");
                    mFeedBackEditText.setFocusable(true);
                }else{
                    // The contact is always passed as empty, so the query ends with "&contact=".
                    postFeedBack(content, "");
                }
                break;
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what) {
            case sSENDMSG_POST_COMMIT_SUCCESS: //提交意见成功
                showToast("意见提交成功，感谢您的支持!");
                finish();
                break;
            case sSENDMSG_POST_COMMIT_FAILE://提交失败
                showToast("提交失败!");
                break;
            default:
                break;
        }
    }

    /**
     * 提交意见反馈
     */
    private void postFeedBack(String content, String contect) {
        // With no network it returns before the dialog is shown.
        if (!isNetWork()) {
            showToast(getString(R.string.please_check_you_network));
            return;
        }
        showAlertDialog();
        // user text goes into the query string, so it must be encoded
        String encodedContent;
        String encodedContect;
        try {
            // Example: "好 a" becomes "%E5%A5%BD+a", with the space encoded as a plus sign.
            encodedContent = URLEncoder.encode(content, "UTF-8");
            encodedContect = URLEncoder.encode(contect, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedContent = content;
            encodedContect = contect;
        }
        // For uid 7 and text "ok" this gives "?uid=7&des=ok&contact=" after the endpoint.
        String url = Contract.sPOST_COMMIT_FEEDBACK+"?uid="+UserManager.getInsatance(mContext).getId()+"&des="+encodedContent+"&contact="+encodedContect;
        LogTools.LogDebug("testtest", "提交意见反馈url : " + url);
        StringRequest stringrequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogTools.LogDebug("testtest", "提交意见反馈success : " + response);
                try {
                    JSONObject josn = new JSONObject(response);
                    if (josn.optInt("status") == 0) {
                        mHandler.sendEmptyMessage(sSENDMSG_POST_COMMIT_SUCCESS);
                    }else if(josn.optInt("status")==3){
                        quitAPP();
                    } else {
                        mHandler.sendEmptyMessage(sSENDMSG_POST_COMMIT_FAILE);
                    }
                } catch (JSONException e) {
                    // A parse failure posts no message; only the dialog is closed below.
                    e.printStackTrace();
                }
                cancleAlertDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogTools.LogDebug("testtest", "提交意见反馈 error : " + error.getMessage());
                // A request error shows the loader_faile string and closes the dialog; the typed
                // text stays in the field.
                showToast(getString(R.string.loader_faile));
                cancleAlertDialog();
            }
        });
        mRequestQueue.add(stringrequest);
    }
}
