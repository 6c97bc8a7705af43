/*
 * Lets the user write a comment on a circle post and submit it. On creation it reads the circle id
 * and parent id from the launching intent, focuses the input and raises the soft keyboard. Confirm
 * posts the user id, circle id, text, parent id and token asynchronously, and the reply's status
 * and data code decide which toast appears and whether the screen closes. Cancel closes it without
 * sending.
 */
package ralvelor.com.healthadviser.aCircleHealth.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * 添加评论
 */
public class AddCommentCircle extends Activity implements View.OnClickListener {
    private Context context = this;
    TextView tv_add_ensure, tv_add_cancle;
    EditText edit_add_comment;
    /**
     * Both ids are overwritten from intent extras in initView; a missing extra leaves null here,
     * and that null goes into the request map as is.
     */
    String cid = "";
    String parentid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);
        initView();
    }

    /**
     * 初始化布局
     */
    public void initView() {
        Intent intent = getIntent();
        cid = intent.getStringExtra("cid");
        parentid = intent.getStringExtra("parentid");
        tv_add_ensure = (TextView) findViewById(R.id.tv_add_ensure);
        tv_add_cancle = (TextView) findViewById(R.id.tv_add_cancle);
        edit_add_comment = (EditText) findViewById(R.id.edit_add_comment);

        tv_add_cancle.setOnClickListener(this);
        tv_add_ensure.setOnClickListener(this);

        //弹软件盘
        edit_add_comment.setFocusable(true);
        edit_add_comment.setFocusableInTouchMode(true);
        // Focus is requested before showSoftInput because the input method attaches to the focused
        // view; flag 0 asks for the keyboard without forcing it.
        edit_add_comment.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) edit_add_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(edit_add_comment, 0);

        edit_add_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the screen with nothing sent; confirm sends the current text and leaves
        // the screen open unless the reply carries a success code.
        switch (v.getId()) {
            case R.id.tv_add_cancle:
                finish();
                break;
            case R.id.tv_add_ensure:
                addComment();
                break;
        }
    }

    //添加评论
    private void addComment() {
        Map<String, String> map = new HashMap<>();
        // The numeric user id becomes text by concatenation; the token under "ut" comes from the
        // same UserManager instance.
        map.put("UserId", UserManager.getInsatance(context).getId() + "");
        map.put("CircleId", cid);
        // The Editable is turned into a String the same way; an empty field is still sent, and
        // only the server's 1403 code reports it.
        map.put("content", edit_add_comment.getText()+"");
        map.put("ParentID",parentid);
        map.put("ut", UserManager.getInsatance(context).getToken());

        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.SPOST_CIRCLE_ADD_COMMENT, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Only a successful HTTP status is parsed; otherwise the body is closed unread to
                // release the response.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // string() reads the whole body once, so the result is kept and reused for
                        // both the log and the JSON parse.
                        String data = body.string();
                        LogUtils.i("ADD", "onResponse: >>" + data);
                        try {
                            JSONObject json = new JSONObject(data);
                            // Toasts and finish() are posted with runOnUiThread so they run on the
                            // UI thread whichever thread delivers the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A non-zero status shows nothing. With status 0, data 100,
                                    // 1401, 1403 and 1404 each show their error toast and keep the
                                    // screen open, and any other value counts as success: status 0
                                    // with data 1403 toasts that the content is empty, while
                                    // status 0 with data 1 toasts success and closes.
                                    if (json.optInt("status") == 0) {
                                        switch (json.optInt("data")) {
                                            case 100:
                                                ToastUtils.toastS(context, "未知用户");
                                                break;
                                            case 1401:
                                                ToastUtils.toastS(context, "圈子id不能为空");
                                                break;
                                            case 1403:
                                                ToastUtils.toastS(context, "评论内容不能为空");
                                                break;
                                            case 1404:
                                                ToastUtils.toastS(context, "圈子添加评论失败");
                                                break;
                                            default:
                                                ToastUtils.toastS(context, "评论成功");
                                                finish();
                                        }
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
        }, null);
    }
}
