/*
 * Collects a comment typed into the edit_add box and sends it to one of two server endpoints when
 * btn_send is tapped. initView reads the launching intent once and fixes the mode. With a "type"
 * extra it sends a health-manager comment by GET, carrying the order number; without it, it posts
 * a circle comment as form fields, carrying the circle and parent ids. Both senders parse the JSON
 * reply inside the network callback. They then switch to the UI thread with runOnUiThread before
 * showing a toast or finishing the activity.
 */
package ralvelor.com.healthadviser.Ahome.activity.mysport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import ralvelor.com.healthadviser.base.AppManager;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

public class PopupActivity extends Activity {
    /**
     * Filled only in circle mode, from the "cid" and "parentid" extras, and sent as CircleId and
     * ParentID; in health-manager mode both stay null.
     */
    String cid;
    String parentId;
    PopupWindow popupWindow;
    TextView btn_send;
    EditText edit_duihua;
    Button button_duihua;
    EditText edit_add_comment;
    LinearLayout activity_popup2;
    Context context = this;
    /**
     * Mode flag: 0 sends through addComment and 1 through addComment1. It is set in initView and
     * read on every send tap.
     */
    int type = 0;
    int givemoney;
    /**
     * Order number from the "order" extra, set only when type is 1 and sent as the orderno query
     * parameter.
     */
    String order;

    /**
     * Messages with what 1 or 2 match a case whose body is empty, and any other value falls
     * through the switch.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //让系统状态栏颜色适配标题栏
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The layout has to be set before initView runs, since initView looks up edit_add and
        // btn_send by id in it; getLayoutId is public, so a subclass can supply another layout
        // that has those ids.
        setContentView(getLayoutId());
        AppManager.getAppManager().addActivity(this);
        initView();
    }

    public int getLayoutId() {
        return R.layout.activity_popup2;
    }

    public void initView() {
        Intent intent = getIntent();
        // Only the presence of the "type" extra is tested, not its value: an intent with type "0"
        // still switches to health-manager mode, while one without it reads cid and parentid
        // instead.
        if (intent.getStringExtra("type") != null) {
            type = 1;
            order = intent.getStringExtra("order");
        } else {
            cid = intent.getStringExtra("cid");
            parentId = intent.getStringExtra("parentid");
        }
        edit_add_comment = (EditText) findViewById(R.id.edit_add);
        // Both flags are set so the box can take focus from a touch as well as from key
        // navigation.
        edit_add_comment.setFocusable(true);
        edit_add_comment.setFocusableInTouchMode(true);
        getLayoutInflater().inflate(R.layout.popup_comment, null);
        btn_send = (TextView) findViewById(R.id.btn_send);
        // The mode is checked at tap time, but type is only written in initView, so every tap in
        // one launch goes to the same endpoint.
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 1)
                    addComment1();
                else
                    addComment();
            }
        });
    }

    /**
     * When the popup is showing, this hides the keyboard for edit_duihua and dismisses the popup;
     * otherwise it anchors the popup at the bottom of the activity_popup2 view and asks for the
     * keyboard. popupWindow and edit_duihua must both be assigned before a call, since neither is
     * checked for null.
     */
    public void popup() {
        if (popupWindow.isShowing()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edit_duihua.getWindowToken(), 0);
            popupWindow.setFocusable(true);
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation((View) findViewById(R.id.activity_popup2),
                    Gravity.BOTTOM, 0, 0);
            popupWindow.setFocusable(true);

            InputMethodManager inputManager =
                    (InputMethodManager) edit_duihua.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(edit_duihua, 0);
        }
    }

    /**
     * The user id becomes a string by concatenation and the box text is sent as typed, so an empty
     * box goes out as "" and the outcome depends on the server's reply code.
     */
    private void addComment() {
        final Map<String, String> map = new HashMap<>();
        map.put("UserId", UserManager.getInsatance(context).getId() + "");
        map.put("CircleId", cid);
        map.put("content", edit_add_comment.getText() + "");
        map.put("ParentID", parentId);
        map.put("ut", UserManager.getInsatance(context).getToken());
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.SPOST_CIRCLE_ADD_COMMENT, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // string() reads the whole body into memory and closes it, so this path
                        // needs no separate close.
                        String data = body.string();
                        Log.i("ADD", "onResponse: >>" + data);
                        try {
                            final JSONObject json = new JSONObject(data);
                            // Toasts and finish must run on the main thread, so the parsed reply
                            // is handled inside runOnUiThread; json is final so the Runnable can
                            // capture it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only status 0 replies are acted on, and data then picks the
                                    // outcome. 1404 and 100 show a toast and close; 1403 and 1401
                                    // show a toast but keep the screen open for another try; any
                                    // other data value counts as success and closes. For example
                                    // {"status":0,"data":1403} shows the empty-content toast and
                                    // leaves the text in place.
                                    if (json.optInt("status") == 0) {
                                        switch (json.optInt("data")) {
                                            case 1404:
                                                ToastUtils.toastS(PopupActivity.this.context, "圈子添加评论失败");
                                                finish();
                                                break;
                                            case 1403:
                                                ToastUtils.toastS(PopupActivity.this.context, "评论内容不能为空");
                                                break;
                                            case 1401:
                                                ToastUtils.toastS(PopupActivity.this.context, "圈子id不能为空");
                                                break;
                                            case 100:
                                                ToastUtils.toastS(PopupActivity.this.context, "未知用户");
                                                finish();
                                                break;
                                            default:
                                                ToastUtils.toastS(PopupActivity.this.context, "评论成功");
                                                finish();
                                                break;
                                        }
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
                    ResponseBody errorBody = response.body();
                    if (errorBody != null) errorBody.close();
                }
            }
        }, null);
    }

    /**
     * Builds a GET query from the user id, health id, comment text, a fixed Starlevel of 0, the
     * order number and the token, with the token appended last.
     */
    private void addComment1() {
        final String URL = Contract.sGET_ADD_HEALTHA_MANAGER_COMMENT + "?userid=" + UserManager.getInsatance(context).getId() +
                "&hmid=" + UserManager.getInsatance(context).getHealthid() + "&Comment=" + Uri.encode(edit_add_comment.getText().toString()) +
                "&Starlevel=0&orderno=" + order + "&ut=" + UserManager.getInsatance(context).getToken();
        //日志中不输出token
        LogUtils.i("AddHealthComment", URL.substring(0, URL.lastIndexOf("&ut=")));
        OkHttpClientHelper.getDataAsync(context, URL
                , new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        if (response.isSuccessful()) {
                            final String data = response.body().string();
                            LogUtils.i("AddHealthComment", data);
                            try {
                                final JSONObject jsonObject = new JSONObject(data);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only status 0 has a case: it shows the success toast and
                                        // closes. Any other status leaves the screen open with no
                                        // message.
                                        switch (jsonObject.optInt("status")) {
                                            case 0:
                                                ToastUtils.toastS(context, "评论成功");
                                                finish();
                                                break;
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Replies with a failure status are closed unread to free the
                            // connection.
                            response.body().close();
                        }
                    }
                }, "sGET_ADD_HEALTHA_MANAGER_COMMENT");
    }
}
