/*
 * Lets the user rate and comment on a health manager and sends the result to the server. initView
 * reads the manager id (hmid) from the launching intent. When an id extra is also present, it
 * switches to order-comment mode, which hides comment_level and adds that id to the request as
 * orderno. Tapping the confirm text runs addComment, which builds a GET URL with the user id,
 * token, rating and URL-encoded text and sends it through OkHttpClientHelper. The reply arrives
 * off the UI thread, so its status is handled inside runOnUiThread: 0 shows a success toast and
 * closes the screen, and 3 calls quit().
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

public class AddHealthComment extends BaseActivity implements View.OnClickListener {
    private Context context = this;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_comment;
    }

    @Override
    public void initView() {
        comment_level = (RelativeLayout) findViewById(R.id.comment_level);
        Intent intent = getIntent();
        hmid = intent.getStringExtra("hmid");
        // The presence of the id extra alone selects order-comment mode; its value is sent later
        // as orderno.
        if (intent.getStringExtra("id") != null) {
            isOderComment = true;
            id = intent.getStringExtra("id");
            comment_level.setVisibility(View.INVISIBLE);
        }
        rb_message = (RatingBar) findViewById(R.id.rb_message);
        tv_add_ensure = (TextView) findViewById(R.id.tv_add_ensure);
        tv_add_cancle = (TextView) findViewById(R.id.tv_add_cancle);
        edit_add_comment = (EditText) findViewById(R.id.edit_add_comment);
        tv_add_cancle.setOnClickListener(this);
        tv_add_ensure.setOnClickListener(this);
        edit_add_comment.setOnClickListener(this);

    }

    RelativeLayout comment_level;
    EditText edit_add_comment;
    RatingBar rb_message;
    TextView tv_add_ensure, tv_add_cancle;
    boolean isOderComment = false;
    String id, hmid;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_cancle:
                finish();
                break;
            case R.id.tv_add_ensure:
                addComment();
                break;
        }
    }

    private void addComment() {
        // The cast truncates fractional stars.
        int stateNumber = (int) rb_message.getRating();
        if (stateNumber >= 0 && edit_add_comment.getText() != null) {
            // the comment text goes into the query string and must be encoded
            String comment = edit_add_comment.getText().toString();
            try {
                comment = URLEncoder.encode(comment, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // If encoding throws, comment keeps the raw text and it is sent unencoded.
                e.printStackTrace();
            }
            String URL = "";
            if (isOderComment) {
                // The cast binds before the multiplication, so Starlevel is the truncated star
                // count doubled: a rating of 3.5 becomes 3 and is sent as 6. Only Comment is
                // URL-encoded; the ids and the token are appended as they are.
                URL = Contract.sGET_ADD_HEALTHA_MANAGER_COMMENT + "?userid=" + UserManager.getInsatance(context).getId() + "&hmid=" + hmid + "&Comment=" + comment + "&Starlevel=" + (int) rb_message.getRating() * 2 + "&orderno=" + id + "&ut=" + UserManager.getInsatance(context).getToken();
            } else {
                URL = Contract.sGET_ADD_HEALTHA_MANAGER_COMMENT + "?userid=" + UserManager.getInsatance(context).getId() + "&hmid=" + hmid + "&Comment=" + comment + "&Starlevel=" + (int) rb_message.getRating() * 2 + "&ut=" + UserManager.getInsatance(context).getToken();
            }
            OkHttpClientHelper.getDataAsync(context,URL, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // string() reads the whole body and closes it, so only the unsuccessful
                        // branch below needs an explicit close.
                        String data = response.body().string();
                        LogUtils.i("AddHealthComment", data);
                        try {
                            final JSONObject jsonObject = new JSONObject(data);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // optInt reads a missing status as 0. Any code other than 0 or
                                    // 3 leaves the screen open with no message.
                                    switch (jsonObject.optInt("status")) {
                                        case 0:
                                            ToastUtils.toastS(context, "评论成功");
                                            if (isOderComment) {
                                            }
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
                        // A non-2xx reply only has its body closed; the user sees no message.
                        response.body().close();
                    }
                }
            }, "sGET_ADD_HEALTHA_MANAGER_COMMENT");
        }
    }
}
