/*
 * Hosts a chat screen around an EaseChatFragment. onCreate reads the chat kind, title-button mode,
 * peer id, display name and optional order number from the intent extras, builds the fragment's
 * arguments and adds the fragment to the container. getEaseUser then looks up the peer's nickname,
 * choosing a user type from the id prefix, and puts it in the centre title when the server answers
 * with status 0. When type is 1, the right title button either opens a popup with comment and
 * service-record entries or opens the friend details screen. The static activityInstance points at
 * the live instance between onCreate and onDestroy.
 */
package ralvelor.com.healthadviser.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.ui.SendmessgeListener;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.activity.FuwuOrder;
import ralvelor.com.healthadviser.activity.Comment;
import ralvelor.com.healthadviser.base.ActivityAsyncTask;
import ralvelor.com.healthadviser.base.MyApplication;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;

/**
 * 聊天页面
 */
public class ChatActivity extends EaseBaseActivity implements View.OnClickListener {

    /**
     * Log tag shared by the send listener and the nickname lookup.
     */
    public static final String sTAG = "testtest";

    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to this instance, so
     * destroying an older instance after a newer one was created leaves the newer reference in
     * place.
     */
    public static ChatActivity activityInstance;
    private TextView mAddCommentTextView;//添加评论
    private TextView mServerRecordTextView;//服务记录

    private int type = 0; // 1 时右侧按钮可跳转
    /**
     * Read from the "chattype" extra, and decides in onClick between the popup and the friend
     * details screen; it stays MYFRIEND_CHAT when the intent has no extras.
     */
    private int chatype = ChatType.MYFRIEND_CHAT;
    /**
     * Friend id handed to Activity_Friends_Details; it is read from the "userid" extra only for
     * friend chats, so in any other chat it stays -1.
     */
    private int userid = -1;
    String toChatUserId = "";
    String name = "";
    String orderno = "";
    private EaseChatFragment chatFragment; // 聊天主页面
    private RequestQueue mRequestQueue;

    SendmessgeListener mSendmessageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, because Android refuses window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chat);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_mytitle);
        ActivityAsyncTask.getInsatnce().addActivity(this);
        activityInstance = this;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // "chattype" and "chatType" differ only in case and feed different fields: the first
            // sets the chat kind, the second sets the title-button mode.
            chatype = bundle.getInt("chattype");
            type = bundle.getInt("chatType");
            toChatUserId = bundle.getString("userId");
            name = bundle.getString("name");
            // orderno keeps its empty default when the extra is absent.
            if (bundle.getString("orderno") != null) {
                orderno = bundle.getString("orderno");
            }
            LogUtils.i("namename>>>>>777", intent.getStringExtra("type"));
            if (chatype == ChatType.MYFRIEND_CHAT) {
                userid = getIntent().getExtras().getInt("userid");
            }
        }
        MyChatUser chatUser = MyChatUser.getInsatance();
        LogUtils.i("namename>>>>>444", chatUser.getUserid());
        LogUtils.i("namename>>>>>555", "" + chatUser.getName());
        LogUtils.i("namename>>>>>666", "" + intent.getStringExtra("type"));

        mRequestQueue = Volley.newRequestQueue(this);

        chatFragment = new EaseChatFragment();
        // When a "type" extra is present, the fragment receives all incoming extras unchanged;
        // otherwise it gets a new bundle holding only chatType 1 and the peer id.
        if (intent.getStringExtra("type") != null) {
            chatFragment.setArguments(getIntent().getExtras());
        } else {
            Bundle bundle1 = new Bundle();
            bundle1.putInt("chatType", 1);
            bundle1.putString("userId", toChatUserId);
            chatFragment.setArguments(bundle1);
        }
        chatFragment.hideTitleBar();

        mLeftImageView = (ImageView) findViewById(R.id.iv_left);
        mCenterTextView = (TextView) findViewById(R.id.tv_center);

        mLeftImageView.setImageResource(R.drawable.left_finish);
        mLeftImageView.setOnClickListener(this);

        // The name from the intent is shown first and is replaced later if getEaseUser's lookup
        // succeeds.
        mCenterTextView.setText( name );
        getEaseUser(toChatUserId);
        mCenterTextView.setTextSize(15);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        beginTransaction.add(R.id.container, chatFragment).commit();

        //发送消息监听
        chatFragment.setSendmessageListener(new SendmessgeListener() {

            @Override
            public void onSuccess(EMMessage arg0) {
                LogTools.LogDebug(sTAG, "发送消息成功");

            }

            @Override
            public void onError(EMMessage arg0, int arg1, String arg2) {
                LogTools.LogDebug(sTAG, "发送消息失败  :  arg0=" + arg1 + "   message=" + arg2);

            }

            @Override
            public void onProgress(EMMessage arg0, int arg1, String arg2) {
                LogTools.LogDebug(sTAG, "发送消息进度  :  arg0=" + arg1 + "   message=" + arg0);

            }
        });
    }


    /**
     * 获取用户聊天信息
     *
     * @param username
     */
    public void getEaseUser(String username) {

        // A null id skips the lookup and leaves the title as it was set from the intent.
        if (username != null) {

            // 按环信ID前缀确定用户类型
            int type = 1;
            // Example: "sxhm42" gives type 2, so the URL ends in "?type=2&eid=sxhm42" and the
            // title becomes "私人健康顾问-" followed by the nickname; an id with neither prefix gives
            // type 1.
            if (username.startsWith("sxex")) {
                type = 3;
            } else if (username.startsWith("sxhm")) {
                type = 2;
            } else {
                type = 1;
            }

            String url = Contract.sGET_EASEUSER_BY_EASEID + "?type=" + type
                    + "&eid=" + username;

            LogTools.LogDebug(sTAG, "查找用户聊天信息URL : " + url);


            // Copied into a final local because the anonymous listener can read only effectively
            // final variables, and type is reassigned above.
            final int finalType = type;
            StringRequest stringreq = new StringRequest(url, new Response.Listener<String>() {

                @Override
                public void onResponse(String arg0) {
                    try {
                        JSONObject json = new JSONObject(arg0);
                        // A non-zero status, a missing data object, a parse error or a network
                        // error each leave the title unchanged.
                        if (json.optInt("status") == 0) {
                            JSONObject data = json.optJSONObject("data");
                            if (data != null){
                                if (finalType == 2) {
                                    mCenterTextView.setText( "私人健康顾问-" +  data.optString("nickname") );
                                } else {
                                    mCenterTextView.setText(data.optString("nickname"));
                                }
                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                }
            });
            mRequestQueue.add(stringreq);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes 0 to the application's setNotification each time the chat comes to the
        // foreground.
        MyApplication.getInstance().setNotification(0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityAsyncTask.getInsatnce().removeActivity(this);
        if (activityInstance == this) {
            activityInstance = null;
        }
        // Stopping the queue keeps a still-queued nickname request from being dispatched after the
        // activity is gone.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String username = intent.getStringExtra("userId");
        // An intent for the same peer keeps this instance. An intent for a different peer finishes
        // it and starts a new one, so onCreate rebuilds the fragment and title for that peer.
        if (toChatUserId.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

    // 弹出添加评论，服务记录弹框
    @SuppressLint("NewApi")
    private void showMorePopupWindow() {

        // The popup and its two text views are built once, on first use, and reused afterwards;
        // both branches show the popup under ll_main with the same offsets and gravity.
        if (mMorePoupWindow == null) {
            mMorePoupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(this).inflate(R.layout.popup_chat_add,
                    null);

            mAddCommentTextView = (TextView) view.findViewById(R.id.tv_add_comment);
            mServerRecordTextView = (TextView) view.findViewById(R.id.tv_server_record);
            mAddCommentTextView.setOnClickListener(this);
            mServerRecordTextView.setOnClickListener(this);
            // A transparent background, together with the focusable and outside-touchable flags,
            // lets a touch outside the popup or the back key close it.
            mMorePoupWindow.setBackgroundDrawable(new ColorDrawable(
                    Color.parseColor("#00000000")));
            mMorePoupWindow.setFocusable(true);
            mMorePoupWindow.setOutsideTouchable(true);
            mMorePoupWindow.setContentView(view);
            mMorePoupWindow.showAsDropDown(findViewById(R.id.ll_main), 0,0, 5);

        } else {
            mMorePoupWindow.showAsDropDown(findViewById(R.id.ll_main), 0,
                    0, 5);
        }
    }

    private void dissMorePopupWindow() {
        // Dismisses only a popup that exists and is showing, so calling it before the popup is
        // built does nothing.
        if (mMorePoupWindow != null && mMorePoupWindow.isShowing()) {
            mMorePoupWindow.dismiss();
        }
    }

    @Override
    public void onBackPressed() {

        // Back goes to the fragment instead of super, so the fragment decides whether the activity
        // closes.
        chatFragment.onBackPressed();

    }

    public String gettoChatUserId() {
        return toChatUserId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:

                // The right button acts only when the "chatType" extra was 1; in any other mode a
                // tap is ignored.
                if (type == 1){
                    switch (chatype) {

                        case ChatType.HEALTH_MANAGER_CHAT:
                            showMorePopupWindow();
                            break;

                        case ChatType.MYFRIEND_CHAT:

                            Intent i = new Intent(this, Activity_Friends_Details.class);
                            i.putExtra("id", userid);
                            startActivity(i);
                            break;

                        default:
                            break;
                    }
                }

                break;

            case R.id.tv_add_comment:
                // The popup is closed before the next screen opens, so it is not still showing
                // when the user returns.
                dissMorePopupWindow();
                // hmid carries the current user's health id as a string.
                startActivity(new Intent(this, Comment.class).putExtra("hmid", UserManager.getInsatance(this).getHealthid() + ""));
                break;
            case R.id.tv_server_record:
                dissMorePopupWindow();
                startActivity(new Intent(this, FuwuOrder.class));
                break;
            case R.id.iv_left:

                //返回
                finish();

                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is passed on to super, which hands it to onBackPressed, as in ChatActivity1.
        return super.onKeyDown(keyCode, event);
    }

    private TextView mCenterTextView;
    private ImageView mLeftImageView;
    private PopupWindow mMorePoupWindow;
}
