/*
 * Shows one user's profile page, whose id comes in as the "toid" extra: a header from one GET
 * request and that user's posts, listed in a ListView, from a second GET. Both requests start at
 * the end of initView. initView also builds three bottom PopupWindows once. The public popup,
 * popup1 and popup2 methods toggle these windows and record which post (and parent) the next
 * action targets. Every click is routed through onClick to the comment, report, delete, guanzhu
 * and chat actions. Each request carries the current user's id and token from UserManager and
 * parses the JSON reply in a callback that posts view changes with runOnUiThread.
 */
package ralvelor.com.healthadviser.aCircleHealth.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.bean.CircleBean;
import ralvelor.com.healthadviser.aPeopleCentre.adapter.MyCollectadapter1;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.chat.ChatActivity;
import ralvelor.com.healthadviser.chat.MyChatUser;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.customview.CustomImageView;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * 个人主页
 */
public class UserMain extends BaseActivity implements View.OnClickListener {

    /**
     * Held as the Context for Glide, toasts, UserManager and intents, so callbacks and inner
     * classes can use it without qualifying the outer instance.
     */
    Context context = this;
    TextView tv_title_circle;
    /**
     * toid is the profiled user's id from the intent, 0 when the extra is absent. ccid and
     * parentId are written only by popup() and read only by addComment(), so a comment goes to
     * whichever post popup() last recorded.
     */
    int toid = 0,ccid,parentId;
    CustomImageView head_usermain;
    LinearLayout rel_guanzhu;
    ImageView iv_back_register_cons,zuan_usermain,image_guanzhu_usermain,image_siliao_usermain;
    TextView tv_title_usermain,fensi_usermain,guanzhu_usermain,yifabu_usermain;
    /**
     * Sent to the posts request and checked in its callback; it starts at 1 and nothing in this
     * class changes it, so each load replaces the list.
     */
    int pageindex = 1;
    /**
     * Chat id read from the "easeid" extra; the chat button does nothing when it is null.
     */
    String esaeid;
    /**
     * Server-reported id of the profiled user. It stays 0 until the header reply arrives, and
     * onClick compares it with the current user's id to block chatting with oneself.
     */
    int userId;
    /**
     * Display name from the header reply, passed to ChatActivity as "name".
     */
    String name;

    ListView listview_usermain;
    MyCollectadapter1 adapter;
    /**
     * Handed to the adapter at construction; later loads go through adapter.reLoadListView rather
     * than this field.
     */
    List<CircleBean.DataBean> list = new ArrayList<>();
    /**
     * Local mirror of the follow state: set from isfollow when the header loads and flipped by
     * guanzhu() after each successful reply. guanzhu() uses it only to choose which message and
     * icon to show.
     */
    boolean isGuanzhu = false;
    Button button_duihua;
    /**
     * Post id used by jubao() and delCircle(); both guard on cid >= 0, and the initial value from
     * toid (0 by default) passes that guard.
     */
    int cid;


    /**
     * popupWindow holds the comment input, popupWindowmore1 and popupWindowmore2 hold the post
     * menus; all three are created once in initView and reused.
     */
    PopupWindow popupWindowmore1,popupWindowmore2,popupWindow,popupWindow_comment;
    TextView popup_fensi,popup_guanzhu,popup_fabu,popup_shoucang,tv_popup_shoucan,tv_popup_shanchu,
            tv_popup_quxiao,tv_popup_laji,tv_popup_yinhui,tv_popup_xuexing,tv_popup_quxiao2;
    EditText edit_duihua;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_main;
    }

    /**
     * Reads the intent, builds the three popups, wires the header views and the list, then starts
     * both requests. The popups must exist before popup(), popup1() or popup2() is called.
     */
    @Override
    public void initView() {
        Intent intent = getIntent();
        toid = intent.getIntExtra("toid", 0);
        // cid starts as the profile user's id; popup1 and popup2 set it to the chosen post, which
        // jubao sends as circleid and delCircle as cid.
        cid = toid;
        esaeid = intent.getStringExtra("easeid");

        rel_guanzhu = (LinearLayout) findViewById(R.id.rel_guanzhu);
        // Logs the chat id read from the intent.
        LogUtils.i("easer>>>>",esaeid);
        /**
         * 评论
         */

        View contentView_comment = getLayoutInflater().inflate(R.layout.popup_duihua, null);
        // The input and send button belong to the comment popup's layout, not to the activity, so
        // they are looked up on contentView_comment.
        edit_duihua = (EditText) contentView_comment.findViewById(R.id.edit_duihua);
        button_duihua = (Button) contentView_comment.findViewById(R.id.button_duihua);
        button_duihua.setOnClickListener(this);
        // Asks for the soft keyboard whenever the field is touched. Returning false lets the
        // EditText still handle the touch itself, placing the cursor and taking focus.
        edit_duihua.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputManager =
                        (InputMethodManager) edit_duihua.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit_duihua, 0);
                return false;
            }
        });
        edit_duihua.setFocusable(true);
        edit_duihua.setFocusableInTouchMode(true);
        edit_duihua.requestFocus();
        // Full width and only as tall as its content; it is shown anchored to the bottom of the
        // screen by popup().
        popupWindow = new PopupWindow(contentView_comment,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置好参数之后再show
        popupWindow.setOutsideTouchable(true);
        // A focusable popup can take key input, which the EditText inside needs; the two menu
        // popups below stay non-focusable.
        popupWindow.setFocusable(true);
        // On older platform versions a PopupWindow only reacts to outside touches when it has a
        // non-null background, so an empty drawable is set alongside setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());



        /**
         * more1
         */
        View view_popupmore1 = getLayoutInflater().inflate(R.layout.popup_more1, null);
        // The three entries of the first menu all route through this activity's onClick, which
        // dismisses the menu in every case.
        tv_popup_quxiao = (TextView) view_popupmore1.findViewById(R.id.tv_popup_quxiao);
        tv_popup_shanchu = (TextView) view_popupmore1.findViewById(R.id.tv_popup_shanchu);
        tv_popup_shoucan = (TextView) view_popupmore1.findViewById(R.id.tv_popup_shoucan);
        tv_popup_shoucan.setOnClickListener(this);
        tv_popup_shanchu.setOnClickListener(this);
        tv_popup_quxiao.setOnClickListener(this);
        popupWindowmore1 = new PopupWindow(view_popupmore1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置好参数之后再show
        popupWindowmore1.setOutsideTouchable(true);
        popupWindowmore1.setBackgroundDrawable(new BitmapDrawable());
        /**
         * more2
         */
        View view_popupmore2 = getLayoutInflater().inflate(R.layout.popup_more2, null);
        // The report menu: three reasons plus cancel, each mapped in onClick to a jubao() type or
        // a dismiss.
        tv_popup_laji = (TextView) view_popupmore2.findViewById(R.id.tv_popup_laji);
        tv_popup_yinhui = (TextView) view_popupmore2.findViewById(R.id.tv_popup_yinhui);
        tv_popup_xuexing = (TextView) view_popupmore2.findViewById(R.id.tv_popup_xuexing);
        tv_popup_quxiao2 = (TextView) view_popupmore2.findViewById(R.id.tv_popup_quxiao2);
        tv_popup_yinhui.setOnClickListener(this);
        tv_popup_laji.setOnClickListener(this);
        tv_popup_xuexing.setOnClickListener(this);
        tv_popup_quxiao2.setOnClickListener(this);
        popupWindowmore2 = new PopupWindow(view_popupmore2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置好参数之后再show
        popupWindowmore2.setOutsideTouchable(true);
        popupWindowmore2.setBackgroundDrawable(new BitmapDrawable());



        iv_back_register_cons = (ImageView) findViewById(R.id.iv_back_register_cons);

        // The back arrow just closes this screen; the other header buttons go through onClick.
        iv_back_register_cons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title_usermain = (TextView) findViewById(R.id.tv_title_usermain);
        fensi_usermain = (TextView) findViewById(R.id.fensi_usermain);
        guanzhu_usermain = (TextView) findViewById(R.id.guanzhu_usermain);
        yifabu_usermain = (TextView) findViewById(R.id.yifabu_usermain);
        head_usermain = (CustomImageView) findViewById(R.id.head_usermain);
        zuan_usermain = (ImageView) findViewById(R.id.zuan_usermain);
        image_guanzhu_usermain = (ImageView) findViewById(R.id.image_guanzhu_usermain);
        image_siliao_usermain = (ImageView) findViewById(R.id.image_siliao_usermain);
        image_siliao_usermain.setOnClickListener(this);
        image_guanzhu_usermain.setOnClickListener(this);


        // The adapter is given this activity as a third argument, so rows can call back into the
        // public popup methods; the scroll listener attached next does no paging.
        listview_usermain = (ListView) findViewById(R.id.listview_usermain);
        adapter = new MyCollectadapter1(context,list,this);
        listview_usermain.setAdapter(adapter);

        listview_usermain.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // net1 loads the posts and loadnetWork loads the header. Both are asynchronous, so their
        // replies can arrive in either order.
        net1();
        loadnetWork();
    }

    /**
     * Records the target post id and parent comment id for addComment(), then toggles the comment
     * popup. When closing, it hides the keyboard first using the input's window token. When
     * opening, it anchors to the root layout at the bottom and asks for the keyboard. The ids are
     * overwritten even when the call only closes the popup.
     */
    public void popup(int cid,int parId) {
        ccid = cid;
        parentId = parId;
        if (popupWindow.isShowing()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edit_duihua.getWindowToken(), 0);
            popupWindow.setFocusable(true);
            popupWindow.dismiss();
        } else {

            // The popup is shown over the activity's root view (activity_user_main) rather than a
            // list row, so it always appears at the screen bottom regardless of which row
            // triggered it.
            popupWindow.showAtLocation((View) findViewById(R.id.activity_user_main),
                    Gravity.BOTTOM, 0, 0);
            popupWindow.setFocusable(true);
            InputMethodManager inputManager =
                    (InputMethodManager) edit_duihua.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(edit_duihua, 0);

        }
    }

    /**
     * Loads the profile header for toid as seen by the current user (fromid). On status 0 it fills
     * the title, counts, badge, follow icon and avatar. On status 3 it hands off to quit(), and
     * any other status is ignored.
     */
    private void loadnetWork() {
        // The token is the last parameter, so cutting at "&ut=" in the log line below leaves every
        // other parameter. For example "…?fromid=3&toid=7&ut=…" is logged as "…?fromid=3&toid=7".
        // The marker is always present, so indexOf never returns -1 here.
        String url = Contract.FriendsUserHomePage +"?fromid="+ UserManager.getInsatance(context).getId()+"&toid="+toid+"&ut="+UserManager.getInsatance(context).getToken();
        // 日志中不输出token
        LogUtils.i("UserMain", "onResponse: >>>"+url.substring(0, url.indexOf("&ut=")));
        OkHttpClientHelper.getDataAsync(this, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A failed HTTP status only closes the body; the success path closes it through
                // body.string().
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body!=null){
                        String data = body.string();
                        LogUtils.i("UserMain", "onResponse: >>>"+data);
                        try {
                            JSONObject json = new JSONObject(data);
                            if (json.optInt("status")==0){
                                final JSONObject jspn_data = json.optJSONObject("data");
                                if (jspn_data!=null){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Reading the id from the reply, not from toid, means
                                            // the own-profile check uses the server's idea of who
                                            // is shown.
                                            userId = jspn_data.optInt("id");
                                            // Viewing your own profile hides the whole rel_guanzhu
                                            // row, so its buttons cannot be used on yourself.
                                            if (userId == UserManager.getInsatance(context).getId()){
                                                rel_guanzhu.setVisibility(View.GONE);
                                            }

                                            name = jspn_data.optString("name");
                                            tv_title_usermain.setText(""+jspn_data.optString("memname"));
                                            // usertype 0 hides zuan_usermain; any other value
                                            // shows it.
                                            if (jspn_data.optInt("usertype")==0){
                                                zuan_usermain.setVisibility(View.GONE);
                                            }else {
                                                zuan_usermain.setVisibility(View.VISIBLE);
                                            }
                                            // optString keeps the raw text for the first count,
                                            // while optInt on the next two shows 0 if the key is
                                            // missing or not numeric.
                                            fensi_usermain.setText("粉丝 "+jspn_data.optString("fanscount"));
                                            guanzhu_usermain.setText("关注"+jspn_data.optInt("followcount"));
                                            yifabu_usermain.setText("已发布"+jspn_data.optInt("circlecount"));

                                            // Maps isfollow to the icon and the local flag: 0
                                            // gives yiguanzhu1 with isGuanzhu true, 1 gives
                                            // guanzhu1 with false, and any other value gives
                                            // huxiangguanzhu with true. With isfollow 1, a tap
                                            // makes guanzhu() switch the flag to true and the icon
                                            // to yiguanzhu1.
                                            if (jspn_data.optInt("isfollow")==0){
                                                image_guanzhu_usermain.setImageResource(R.drawable.yiguanzhu1);
                                                isGuanzhu = true;
                                            }else if (jspn_data.optInt("isfollow")==1){
                                                image_guanzhu_usermain.setImageResource(R.drawable.guanzhu1);
                                                isGuanzhu = false;
                                            }
                                            else {
                                                image_guanzhu_usermain.setImageResource(R.drawable.huxiangguanzhu);
                                                isGuanzhu = true;
                                            }
                                            if (jspn_data.optInt("isfriends")==0){
                                                image_siliao_usermain.setImageResource(R.drawable.siliao1);
                                            }
                                            else {
                                                image_siliao_usermain.setImageResource(R.drawable.siliao1);
                                            }
                                            // Glide loads the avatar URL into the custom view; an
                                            // empty string is what optString yields when the key
                                            // is missing.
                                            Glide.with(context).load(jspn_data.optString("headimgurl"))
                                                    .into(head_usermain);


                                        }
                                    });

                                }

                            }
                            else if(json.optInt("status")==3){
                                // quit() is inherited from BaseActivity; this branch is taken only
                                // for status 3.
                                quit();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.body().close();
                }
            }
        },"UserHomePage");


    }

    /**
     * Fetches the posts of toid for pageindex and hands them to the adapter. On your own profile
     * fromid is left out. For example, with toid 7 and own id 3 it sends
     * uid=7&fromid=3&pageindex=1, and with toid 3 just uid=3&pageindex=1.
     */
    private void net1() {
        String url ;
        if (toid==UserManager.getInsatance(context).getId()){
            url = Contract.FriendsMyRelease +"?uid="+toid+"&pageindex="+pageindex+"&ut="+
                    UserManager.getInsatance(context).getToken();
        }else {
            url = Contract.FriendsMyRelease +"?uid="+toid+"&fromid="+
                    UserManager.getInsatance(context).getId()+"&pageindex="+pageindex+"&ut="+
                    UserManager.getInsatance(context).getToken();
        }

        // 日志中不输出token
        LogUtils.i("MyCollent", "net: >>>>>"+url.substring(0, url.indexOf("&ut=")));
        // Tagged "FriendsMyCollect"; onDestroy cancels only the "UserHomePage" tag, so this
        // request is not cancelled there.
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()){
                    String data = response.body().string();
                    LogUtils.i("MYcollect", "onResponse: >>"+data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // The reply is parsed twice: once as a JSONObject to check status and
                        // again by Gson into a CircleBean for the rows. Any non-zero status leaves
                        // the list unchanged.
                        if (jsonObject.optInt("status")==0){
                            CircleBean bean = getListFromData(data);
                            final List<CircleBean.DataBean> _list = bean.getData();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Page 1 passes true to reLoadListView, later pages pass
                                    // false; since pageindex stays 1 here, each load takes the
                                    // true branch.
                                    if (pageindex==1){
                                        adapter.reLoadListView(_list,true);
                                    }else {
                                        adapter.reLoadListView(_list,false);
                                    }
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    response.body().close();
                }
            }
        },"FriendsMyCollect");
    }
    /**
     * Maps the whole reply onto CircleBean with Gson; the TypeToken supplies the target type, and
     * the rows come from getData() on the result.
     */
    private CircleBean getListFromData(String data) {
        Gson gson = new Gson();
        CircleBean  bean_detail = gson.fromJson(data,new TypeToken<CircleBean>(){}.getType());
        return bean_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels in-flight requests tagged "UserHomePage", which is the tag loadnetWork uses.
        OkHttpClientHelper.cancelCall("UserHomePage");
    }

    /**
     * Stores the post id in cid for delCircle() and toggles the first menu at the bottom of the
     * root view. cid is updated even when the call only closes the menu.
     */
    public void popup1(int c){
        cid = c;
        if (popupWindowmore1.isShowing()) {
            popupWindowmore1.dismiss();
        } else {
            popupWindowmore1.showAtLocation((View) findViewById(R.id.activity_user_main),
                    Gravity.BOTTOM, 0, 0);
        }
    }


    /**
     * Same toggle as popup1 but for the report menu; the cid stored here is what jubao() sends as
     * circleid.
     */
    public void popup2(int c){
        cid = c;
        if (popupWindowmore2.isShowing()) {
            popupWindowmore2.dismiss();
        } else {
            popupWindowmore2.showAtLocation((View) findViewById(R.id.activity_user_main),
                    Gravity.BOTTOM, 0, 0);
        }
    }


    /**
     * A single dispatcher for the header buttons, the comment send button and every popup entry,
     * keyed on view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_guanzhu_usermain:

                guanzhu();


                break;
            case R.id.image_siliao_usermain:

                // Until the header reply arrives userId is 0, so this check compares 0 with the
                // current user's id.
                if (userId==UserManager.getInsatance(context).getId()){
                    ToastUtils.toastS(context,"您不能与自己聊天");
                }else {

                    // The chat bundle sends chatType 1, the profile's chat id as "userId", the
                    // fetched name and type "0". The MyChatUser singleton is set to the current
                    // user's chat id with an empty name before ChatActivity starts.
                    if (esaeid!=null){
                        Intent chatIntent = new Intent(context, ChatActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("chatType", 1);
                        bundle.putString("userId", esaeid);
                        bundle.putString("name", name);
                        //当前用户的ID 和 NAME
                        MyChatUser cuser = MyChatUser.getInsatance();
                        cuser.setUserid(UserManager.getInsatance(context).getHealtheasemobid());
                        cuser.setName("");
                        bundle.putString("type","0");
                        chatIntent.putExtras(bundle);
                        context.startActivity(chatIntent);

                    }
                }

                break;

            // image_circle_fabu is not given this listener in initView, so this case runs only if
            // something else registers it.
            case R.id.image_circle_fabu:
                    Intent intent = new Intent(context, SendCircle.class);
                    startActivity(intent);


                break;
            case R.id.button_duihua:
                // Sends whatever text is in the box, even an empty string; the server's 1403 code
                // covers empty content.
                if (edit_duihua.getText()!=null){
                    addComment();
                }

                break;


            case R.id.tv_popup_shoucan:
                //收藏
                popupWindowmore1.dismiss();
                break;
            // delCircle() uses the cid stored by popup1; the menu closes before the request's
            // reply arrives.
            case R.id.tv_popup_shanchu:
                delCircle();
                popupWindowmore1.dismiss();
                break;
            case R.id.tv_popup_quxiao:
                popupWindowmore1.dismiss();
                break;

            case R.id.tv_popup_laji:
                //垃圾广告
                popupWindowmore2.dismiss();
                // Each report entry closes the menu before calling jubao(), which reads cid from
                // the preceding popup2 call.
                jubao(1);
                break;
            case R.id.tv_popup_yinhui:
                //淫秽色情
                popupWindowmore2.dismiss();
                jubao(0);
                break;
            case R.id.tv_popup_xuexing:
                //血腥动物
                popupWindowmore2.dismiss();
                jubao(2);
                break;
            case R.id.tv_popup_quxiao2:
                popupWindowmore2.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Posts a comment for ccid, with parentId as ParentID, using the current text of edit_duihua.
     * Both ids come from the last popup() call and default to 0 if popup() was never called.
     */
    private void addComment() {
        Map<String,String> map = new HashMap<>();
        map.put("UserId", ""+ UserManager.getInsatance(context).getId());
        map.put("CircleId", ""+ ccid);
        map.put("content",""+edit_duihua.getText());
        map.put("ParentID",""+parentId);
        map.put("ut",UserManager.getInsatance(context).getToken());

        // The tag is null, so onDestroy cannot cancel this request by tag.
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.SPOST_CIRCLE_ADD_COMMENT, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body!=null){
                        String data = body.string();
                        LogUtils.i("ADD", "onResponse: >>"+data);
                        try {
                            final JSONObject json = new JSONObject(data);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // For status 0 the "data" value picks the message: 100, 1401,
                                    // 1403 and 1404 show their error texts and anything else
                                    // counts as success. Since the popup is closed and the
                                    // keyboard hidden for any status-0 reply, data 1403 still
                                    // closes the input after its message.
                                    if (json.optInt("status")==0){
                                        switch (json.optInt("data")){
//                                  100未知用户 1401圈子id不能为空 1403圈子评论内容不能为空 1404圈子添加评论失败
                                            case 100:
                                                ToastUtils.toastS(context,"未知用户");
                                                break;
                                            case 1401:
                                                ToastUtils.toastS(context,"圈子id不能为空");
                                                break;
                                            case 1403:
                                                ToastUtils.toastS(context,"评论内容不能为空");
                                                break;
                                            case 1404:
                                                ToastUtils.toastS(context,"圈子添加评论失败");
                                                break;
                                            default:
                                                ToastUtils.toastS(context,"评论成功");
                                                break;
                                        }
                                        if (popupWindow.isShowing()) {
                                            popupWindow.dismiss();
                                        }
                                        // Hiding with the decor view's token covers the case where
                                        // the popup is already gone and its input no longer has a
                                        // window.
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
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
        },null);
    }




    /**
     * 举报
     * @param type
     */
    public void jubao(int type)
    {
        //type  0//淫秽色情 1//垃圾广告 2//血腥动物
        if (cid>=0){
            // Reports post cid with the given type and empty content. On status 0 it shows a
            // message and reloads the header through loadnetWork, without reloading the post list.
            Map<String, String> map = new HashMap<>();
            map.put("userid", ""+ UserManager.getInsatance(context).getId());
            map.put("circleid",""+ cid);
            map.put("Type",""+type);
            map.put("content","");
            map.put("ut", UserManager.getInsatance(context).getToken());

            // Tagged "sPOST_REPORTS"; only "UserHomePage" is cancelled in onDestroy.
            OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sPOST_REPORTS, map, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            String data = body.string();
                            LogUtils.i("Circle", "jubao: >>>>"+data);
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                LogUtils.i("Circle", "shanchu: >>>>"+data);
                                if (jsonObject.optInt("status")==0){
                                    ToastUtils.toastS(context,"举报成功");
                                    loadnetWork();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        response.body().close();
                    }
                }
            },"sPOST_REPORTS");


        }

    }
    /**
     * Sends a single GET for fromid and toid; the reply carries no follow state, so the direction
     * shown depends on the local isGuanzhu flag.
     */
    public void guanzhu(){

        String url = Contract.sGET_GUAnzhu+"?fromid="+UserManager.getInsatance(context).getId()+"&toid="+toid+"&ut="+UserManager.getInsatance(context).getToken();
        // 日志中不输出token
        LogUtils.i("Guanzhu", ""+url.substring(0, url.indexOf("&ut=")));
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body!=null){
                        String data = body.string();
                        LogUtils.i("Guanzhu", "<<onResponse: >>"+data);
                        try {
                            final JSONObject json = new JSONObject(data);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Both conditions are required: status 0 and a boolean true in
                                    // "data". Any other reply leaves the flag and icon as they
                                    // were.
                                    if (json.optInt("status")==0&&json.optBoolean("data")){
                                        // When the flag is false it becomes true with icon
                                        // yiguanzhu1; when true it becomes false with guanzhu1.
                                        // Two successful taps therefore return to the starting
                                        // state.
                                        if (!isGuanzhu){
                                            ToastUtils.toastS(context,"关注成功");
                                            isGuanzhu = true;
                                            image_guanzhu_usermain.setImageResource(R.drawable.yiguanzhu1);
                                        }
                                        else {
                                            ToastUtils.toastS(context,"取消关注成功");
                                            isGuanzhu = false;
                                            image_guanzhu_usermain.setImageResource(R.drawable.guanzhu1);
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
        },null);
    }

    /**
     * Deletes post cid for the current user. On status 0 it shows a message and reloads the header
     * so its counts refresh. The post list is not reloaded here, so the deleted row stays until
     * the next list load.
     */
    public void delCircle(){
        if (cid>=0){
            Map<String, String> map = new HashMap<>();
            map.put("uid", ""+ UserManager.getInsatance(context).getId());
            map.put("cid",""+ cid);
            map.put("ut", UserManager.getInsatance(context).getToken());

            // Tagged "sGET_CIRCLE_DEL"; the status check runs in the callback, and only the toast
            // and reload are posted to the UI thread.
            OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sGET_CIRCLE_DEL, map, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LogUtils.i("CircleFragment", "onFailure:===== "+request.body().toString());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            String data = body.string();
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                LogUtils.i("Circle", "shanchu: >>>>"+data);
                                if (jsonObject.optInt("status")==0){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.toastS(context,"删除圈子成功");
                                            loadnetWork();
                                        }
                                    });

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        response.body().close();
                    }
                }
            },"sGET_CIRCLE_DEL");


        }



    }




}
