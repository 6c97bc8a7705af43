/*
 * Lets the user write a comment on an education room whose id arrives in the launching intent,
 * posts it to the server, and closes the screen once the server confirms. initView binds the
 * cancel and confirm buttons to onClick. Confirming with non-empty text calls addComment, which
 * sends the user id, room id, text and token as key-value pairs. The reply callback parses JSON
 * and moves to the UI thread to toast and finish. onDestroy cancels the pending request by the
 * same tag string that addComment passes.
 */
package ralvelor.com.healthadviser.Ahome.activity.HealthEdu;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * 添加评论
 */

public class AddComment extends BaseActivity implements View.OnClickListener {

    /**
     * The activity itself, kept so the anonymous callbacks below can reach a Context for the user
     * store, the request and toasts.
     */
    private Context context = AddComment.this;
    TextView tv_add_cancle;
    EditText edit_add_comment;
    TextView tv_add_ensure;

    /**
     * Room id from the intent; sent as "roomid". A missing extra leaves it null, and the "" +
     * prefix then sends the text "null".
     */
    String id = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_comment;
    }

    @Override
    public void initView() {

        id = getIntent().getStringExtra("id");
        tv_add_ensure = (TextView) findViewById(R.id.tv_add_ensure);
        tv_add_cancle = (TextView) findViewById(R.id.tv_add_cancle);
        edit_add_comment = (EditText) findViewById(R.id.edit_add_comment);

        tv_add_cancle.setOnClickListener(this);
        tv_add_ensure.setOnClickListener(this);
        edit_add_comment.setOnClickListener(this);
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
        switch (v.getId()) {
            case R.id.tv_add_cancle:
                AddComment.this.finish();
                break;
            case R.id.tv_add_ensure:
                // Empty text does nothing, so no request is sent and the screen stays open.
                if (!TextUtils.isEmpty(edit_add_comment.getText())) {
                    addComment();
                }
                break;
            default:
                break;
        }
    }

    private void addComment() {

        // Every value is prefixed with "", so a null id or token becomes the text "null" rather
        // than a null map entry.
        Map<String, String> map = new HashMap<>();
        map.put("userid", "" + UserManager.getInsatance(context).getId());
        map.put("roomid", "" + id);
        // Editable becomes its current text.
        map.put("comment", "" + edit_add_comment.getText());
        map.put("ut", "" + UserManager.getInsatance(context).getToken());
        // The last argument is the tag string that onDestroy uses to cancel this call; the two
        // strings must stay identical.
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sGET_EDUCATION_ROOM_ADD_COMMENTS, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.toastS(AddComment.this.context, "评论失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // OkHttp runs this callback on a background thread, so UI work below is posted
                // with runOnUiThread.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String data = body.string();
                        try {
                            Log.i("Detail", "onResponse: >>>>" + data);
                            final JSONObject jsonObject = new JSONObject(data);
                            // Toasting and finishing must happen on the main thread; the parsed
                            // JSONObject is final so the Runnable can read it.
                            AddComment.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The screen closes only when status is 0 and "data" is true.
                                    // Any other status, or a false "data", leaves the screen open
                                    // with no message.
                                    switch (jsonObject.optInt("status")) {
                                        case 0:
                                            if (jsonObject.optBoolean("data")) {
                                                ToastUtils.toastS(AddComment.this.context, "评论成功");
                                                AddComment.this.finish();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A non-success reply is not read, but its body is closed so the connection is
                    // released.
                    ResponseBody body = response.body();
                    if (body != null) {
                        body.close();
                    }
                }
            }
        }, "sGET_EDUCATION_ROOM_ADD_COMMENTS");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen cancels a submission that is still in flight, so its callback does
        // not toast or finish a destroyed activity.
        OkHttpClientHelper.cancelCall("sGET_EDUCATION_ROOM_ADD_COMMENTS");
    }
}
