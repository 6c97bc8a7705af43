/*
 * Screen for rating and commenting on a record identified by the hmid extra, sent to one of three
 * endpoints depending on the extras. initView picks the mode. No orderno means a health-advice
 * comment sent by GET. An orderno together with a type extra means a merchant service comment sent
 * by POST. An orderno alone means a GET that also carries the orderno. Submit calls addComment
 * only when the text is non-empty. Each reply's status is handled on the UI thread: 0 shows
 * success (and finishes in the two orderno modes), 3 calls quit, and any other value does nothing.
 */
package ralvelor.com.healthadviser.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

public class Comment extends BaseActivity {

    TextView tijiao;
    TextView tv_num;
    TextView edit_num;
    /**
     * Set to the activity itself when the object is constructed, so the anonymous callbacks can
     * use it for toasts and the user manager.
     */
    Context context = this;
    RatingBar rating;
    String hmid;
    ImageView iv_back_addadress;
    /**
     * Reused by both GET modes to hold the full request URL, including the token.
     */
    String URL;
    String order;
    /**
     * At most one flag is set. isHealthAdvice is set when orderno is missing, isTiexin when both
     * orderno and type are present; neither is set when only orderno is present.
     */
    boolean isHealthAdvice = false;
    boolean isTiexin = false;
    @Override
    public int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    public void initView() {
        Intent it= getIntent();
        hmid=it.getStringExtra("hmid");
        // type is only looked at when orderno exists, and only its presence matters; its value is
        // never read.
        if(it.getStringExtra("orderno")!=null) {
            order= it.getStringExtra("orderno");
            if(it.getStringExtra("type")!=null) {
                isTiexin= true;
            }

        }else {
            isHealthAdvice=true;
        }
        rating=(RatingBar) findViewById(R.id.rating);
        tijiao=(TextView) findViewById(R.id.tijiao);
        edit_num=(TextView) findViewById(R.id.edit_num);
        iv_back_addadress=(ImageView) findViewById(R.id.iv_back_addadress);
        iv_back_addadress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_num=(TextView) findViewById(R.id.tv_num);
        edit_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the running character count against 80; for example, 23 characters
                // displays "23/80". The limit itself is not enforced in this watcher.
                tv_num.setText(s.length()+"/80");
            }
        });
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an empty comment is rejected; a rating of zero stars is still sent as a
                // star level of 0.
                if(edit_num.getText().length()>0) {

                    addComment();
                }
                else
                {
                    showToast("请输入内容!");
                }
            }
        });


    }

    public void addComment()
    {

        // The star rating is doubled and truncated to an int in every mode, so 3.5 stars is sent
        // as 7 and 4 stars as 8.
        if(isHealthAdvice) {
            // Only the comment text is Uri-encoded; hmid and the token go into the query string as
            // they are.
            URL = Contract.sGET_ADD_HEALTHA_MANAGER_COMMENT+"?userid="+ UserManager.getInsatance(context).getId() +"&hmid="+hmid+"&Comment="+Uri.encode(edit_num.getText().toString())+"&Starlevel="+(int)(rating.getRating()*2)+"&ut="+UserManager.getInsatance(context).getToken();
            // Only the base endpoint is logged, so the token and comment text in the query string
            // stay out of the log.
            LogUtils.i("AddHealthComment",Contract.sGET_ADD_HEALTHA_MANAGER_COMMENT);
            OkHttpClientHelper.getDataAsync(context, URL, new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    ToastUtils.toastS(context,"网络连接失败");
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // A 2xx body is read once with string(), which consumes it. Any other status
                    // has its body closed unread and shows the failure toast.
                    if (response.isSuccessful()) {
                        String data = response.body().string();
                        LogUtils.i("AddHealthComment", data);
                        try {
                            final JSONObject jsonObject = new JSONObject(data);

                            // Status handling is posted to the UI thread, since it shows toasts
                            // and may end the activity.
                            Comment.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch (jsonObject.optInt("status"))
                                    {
                                        // In this mode a successful comment leaves the screen
                                        // open; the other two modes call finish.
                                        case 0:
                                            ToastUtils.toastS(context,"评论成功");
                                            break;
                                        // Status 3 calls the inherited quit(); statuses other than
                                        // 0 and 3 give no feedback.
                                        case 3:
                                            quit();
                                            break;
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            // Unparseable JSON only prints the stack trace; the user sees nothing.
                            e.printStackTrace();
                        }
                    } else {
                        response.body().close();
                        ToastUtils.toastS(context,"评论失败");
                    }
                }
            }, "sGET_ADD_HEALTHA_MANAGER_COMMENT");
        }else if(isTiexin) {
            // This mode posts key-value fields instead of building a query string. The comment
            // text is put in as typed, and the keys are lowercase (comment, starlevel), unlike
            // Comment and Starlevel in the GET modes.
            Map<String, String> map = new HashMap<String, String>();
            map.put("userid", UserManager.getInsatance(context).getId() + "");
            map.put("hmid", hmid);
            map.put("comment", edit_num.getText().toString());
            // Same doubling as the GET modes: for example, 2.5 stars is sent as "5".
            map.put("starlevel", (int) (rating.getRating() * 2) + "");
            map.put("orderno", order);
            map.put("ut",UserManager.getInsatance(context).getToken());
            OkHttpClientHelper.postKeyValuePairAsync(context, Contract.MerchantAddSerComment, map, new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    ToastUtils.toastS(context,"网络连接失败");
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String data = response.body().string();
                        LogUtils.i("AddHealthComment", data);
                        try {
                            final JSONObject jsonObject = new JSONObject(data);

                            Comment.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch (jsonObject.optInt("status"))
                                    {
                                        case 0:
                                            ToastUtils.toastS(context,"评论成功");

                                            // A successful post closes the screen.
                                            finish();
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
                    } else {
                        response.body().close();
                        ToastUtils.toastS(context,"评论失败");
                    }
                }
            }, "MerchantAddSerComment");
        }
        else {

            // Same endpoint and parameters as the health-advice URL, with orderno added before ut.
            // Only the comment text is encoded; hmid and order are inserted as they are.
            URL = Contract.sGET_ADD_HEALTHA_MANAGER_COMMENT+"?userid="+ UserManager.getInsatance(context).getId() +"&hmid="+hmid+"&Comment="+Uri.encode(edit_num.getText().toString())+"&Starlevel="+(int)(rating.getRating()*2)+"&orderno="+order+"&ut="+UserManager.getInsatance(context).getToken();
            LogUtils.i("AddHealthComment",Contract.sGET_ADD_HEALTHA_MANAGER_COMMENT);
            OkHttpClientHelper.getDataAsync(context, URL, new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    ToastUtils.toastS(context,"网络连接失败");
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String data = response.body().string();
                        LogUtils.i("AddHealthComment", data);
                        try {
                            final JSONObject jsonObject = new JSONObject(data);

                            Comment.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch (jsonObject.optInt("status"))
                                    {
                                        case 0:
                                            ToastUtils.toastS(context,"评论成功");

                                            finish();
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
                    } else {
                        // For a non-2xx status the body is closed, the failure toast is shown and
                        // the screen stays open.
                        response.body().close();
                        ToastUtils.toastS(context,"评论失败");
                    }
                }
            }, "sGET_ADD_HEALTHA_MANAGER_COMMENT");
        }


    }


}
