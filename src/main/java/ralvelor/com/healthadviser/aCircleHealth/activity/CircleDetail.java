/*
 * Shows one circle post, chosen by the "cid" intent extra, with its author header, its media, the
 * list of users who praised it and a paged comment list. From this screen the user can praise,
 * collect, follow, chat with the author, comment, reply, report or delete the post. initView wires
 * the views and three bottom popups, then starts three independent async requests. zan() fills the
 * praise strip, netWork() fills the header and sets userid, nickname and zan, and getCommentList()
 * loads page pageindex into the ListView. The OkHttp callbacks run off the main thread, and most
 * of them hand view changes to runOnUiThread; userid stays 0 until netWork() answers.
 */
package ralvelor.com.healthadviser.aCircleHealth.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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

import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.videoview.JCVideoPlayer;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.adapter.CircledetailAdpater;
import ralvelor.com.healthadviser.aCircleHealth.adapter.Griddetailadapter;
import ralvelor.com.healthadviser.aCircleHealth.adapter.ListDetailAdapter;
import ralvelor.com.healthadviser.aCircleHealth.adapter.MyGridView;
import ralvelor.com.healthadviser.aCircleHealth.bean.CircleBean_shipin;
import ralvelor.com.healthadviser.aCircleHealth.bean.CircleDetailListBean;
import ralvelor.com.healthadviser.aCircleHealth.bean.Circlebean_tupian;
import ralvelor.com.healthadviser.aCircleHealth.bean.Circlebean_wenzi;
import ralvelor.com.healthadviser.aCircleHealth.bean.ZanBean;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.chat.ChatActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

public class CircleDetail extends BaseActivity implements View.OnClickListener {

    /**
     * The activity itself, kept as a field so the anonymous listeners and callbacks can hand it to
     * Glide, toasts, intents and OkHttpClientHelper.
     */
    Context context = this;
    /**
     * Id of the post shown here. initView replaces the empty default with the "cid" extra, and
     * every request in this class sends it.
     */
    String cid = "";
    /**
     * Bottom comment-input popup holding edit_duihua and button_duihua. popup() toggles it, and
     * onKeyDown and a status 0 reply to addComment close it.
     */
    PopupWindow popupWindow;
    /**
     * Menu for the user's own post (collect, delete, cancel), opened by popup1() from the footer
     * "more" cell.
     */
    PopupWindow popupWindowmore1;
    /**
     * Report menu for someone else's post, opened by popup2(). Its three report entries send Type
     * 0, 1 or 2 through jubao().
     */
    PopupWindow popupWindowmore2;
    PopupWindow popupWindow_comment;
    ListView list_circledetail;
    ImageView iv_back_register_cons;
    Button button_duihua;
    /**
     * Whether the current user has praised this post. netWork() sets it from ispraise and
     * dianzan() sets it after a success, and the footer praise cell sends nothing while it is
     * true.
     */
    boolean zan = false;
    LinearLayout circleDetail;
    EditText edit_duihua;
    TextView tv_circledetail_zan;
    TextView tv_circxledetail_comment;
    ImageView circle_head;
    ImageView image_circle_level;
    CheckBox circle_shoucang;
    ImageView circle_guanzhu;
    ImageView circle_yiguanzhu;
    ImageView circle_detail_one;
    TextView circle_huxiang;//互相关注
    TextView circle_name;
    TextView circle_time;
    TextView circle_content;
    JCVideoPlayer player_circledetail;
    MyGridView gridView_circledetail;
    Button button_circledetail;
    EditText edit_detail_content;
    TextView tv_circle_my;
    LinearLayout circle_list_foot1;
    LinearLayout line_foot_zan;
    LinearLayout line_foot_siliao;
    LinearLayout line_foot_more;
    LinearLayout line_foot_comment;
    TextView tvcircle_comment;
    TextView tv_popup_yinhui;
    TextView tv_popup_laji;
    TextView tv_popup_xuexing;
    TextView tv_popup_quxiao2;
    TextView tv_popup_shanchu;
    TextView tv_popup_shoucan;
    TextView tv_popup_quxiao;
    ImageView image_comment;
    LinearLayout line_circledetail;
    LinearLayout circlr_other;
    RelativeLayout rel_circledetail_zan;
    RelativeLayout rel_circledetail;
    RecyclerView recycle_circle_detail;
    /**
     * Chat id of the author, taken from the "moid" extra and passed to ChatActivity as userId.
     */
    String easyid;
    /**
     * Author's nickname from the detail response. The chat intent sends it as "name", so it is
     * null if chat opens before netWork() answers.
     */
    String nickname;
    ImageView iamg_circle_zan;
    ImageView none_zan;

    /**
     * Last parsed praise-list response from zan().
     */
    ZanBean bean;
    /**
     * Detail response parsed as a video post (circletype 2).
     */
    CircleBean_shipin bean_shipin;
    /**
     * Detail response parsed as an image post (circletype 1).
     */
    Circlebean_tupian bean_tupian;
    /**
     * Detail response parsed as a text post (circletype 0).
     */
    Circlebean_wenzi bean_wenzi;
    CircledetailAdpater adpater1;
    /**
     * adpater1 is built around this list. zan() later points the field at the response list, and
     * new rows reach the adapter through reLoadListView.
     */
    List<ZanBean.DataBean> list_string = new ArrayList<>();

    /**
     * List handed to ListDetailAdapter. Nothing in this class adds to it directly, but the paging
     * test uses its size and item clicks index it, so both see only what the adapter keeps in this
     * same list.
     */
    List<CircleDetailListBean.DataBean.CirclecommentlistBean> totleList = new ArrayList<>();
    ListDetailAdapter adapter;
    /**
     * One-based page of comments to request next. The scroll listener raises it and a failed load
     * lowers it again.
     */
    int pageindex = 1;
    /**
     * Index in totleList of the comment being replied to, or 0 for a top-level comment. It stays
     * -1 until the comment popup has been opened once, and button_duihua sends nothing while it is
     * negative.
     */
    int positon1 = -1;
    /**
     * Sent as ParentID by addComment. It is 0 for a comment on the post itself, or the fromuserid
     * of the tapped comment for a reply.
     */
    int parentid = -1;
    /**
     * Author's user id from the detail response. Chat, the more menu, follow and tv_circle_my
     * compare it with the login id, and it reads 0 until netWork() has answered.
     */
    int userid = 0;


    /**
     * Set from iscollect in netWork(). shoucang's parameter of the same name shadows it inside
     * that method.
     */
    boolean isCollect = false;

    //布局
    @Override
    public int getLayoutId() {
        return R.layout.activity_circle_detail;
    }

    //初始化视图
    @Override
    public void initView() {
        // ADJUST_RESIZE shrinks the window so the bottom input stays above the keyboard.
        // STATE_HIDDEN keeps the keyboard closed on entry even though edit_detail_content asks for
        // focus below.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Intent intent = getIntent();
        // getStringExtra yields null when the extra is missing, and that null would then be
        // concatenated into every URL as text.
        cid = intent.getStringExtra("cid");
        easyid = intent.getStringExtra("moid");
        // The footer bar is part of the activity layout, not the list, so it stays fixed while
        // comments scroll. Its four cells are looked up inside it.
        circle_list_foot1 = (LinearLayout) findViewById(R.id.circle_list_foot1);
        line_foot_zan = (LinearLayout) circle_list_foot1.findViewById(R.id.line_foot_zan);
        line_foot_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Praise is sent only while zan is false. zan comes from ispraise in the detail
                // response and is set after a successful praise.
                if (!zan) {
                    dianzan();
                }
            }
        });
        line_foot_siliao = (LinearLayout) circle_list_foot1.findViewById(R.id.line_foot_siliao);
        line_foot_siliao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chatting with oneself is refused by comparing the login id with userid. Before
                // the detail arrives userid is 0, so this test only catches a login id of 0.
                if (UserManager.getInsatance(context).getId() == userid) {
                    showToast("您不能与自己聊天");
                } else {
                    // An easyid of length 0 or 1 starts no chat and shows no message.
                    if (easyid.length() > 1) {
                        // The bundle carries chatType 1, the author's easyid as userId and
                        // nickname as name.
                        Intent chatIntent = new Intent(context, ChatActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("chatType", 1);
                        bundle.putString("userId", easyid);
                        bundle.putString("name", nickname);
                        chatIntent.putExtras(bundle);
                        context.startActivity(chatIntent);
                    }
                }
            }
        });
        line_foot_more = (LinearLayout) circle_list_foot1.findViewById(R.id.line_foot_more);
        line_foot_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //更多  举报popwindow
                if (userid == UserManager.getInsatance(context).getId()) {
                    //自己的圈子
                    popup1();
                } else {
                    //别人的圈子
                    popup2();
                }
            }
        });
        line_foot_comment = (LinearLayout) circle_list_foot1.findViewById(R.id.line_foot_comment);
        line_foot_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks a top-level comment: positon1 0 lets button_duihua send, and parentid 0
                // goes out as ParentID. The values are set even when this tap closes an open
                // popup.
                popup();
                positon1 = 0;
                parentid = 0;
            }
        });
        iamg_circle_zan = (ImageView) circle_list_foot1.findViewById(R.id.iamg_circle_zan);
        tvcircle_comment = (TextView) circle_list_foot1.findViewById(R.id.tvcircle_comment);
        image_comment = (ImageView) findViewById(R.id.image_comment);

        iv_back_register_cons = (ImageView) findViewById(R.id.iv_back_register_cons);

        //返回
        iv_back_register_cons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        line_circledetail = (LinearLayout) findViewById(R.id.line_circledetail);
        edit_detail_content = (EditText) findViewById(R.id.edit_detail_content);
        button_circledetail = (Button) findViewById(R.id.button_circledetail);

        // Focus is given to the inline editor while the soft input mode set above keeps the
        // keyboard hidden until the user taps.
        edit_detail_content.setFocusable(true);
        edit_detail_content.setFocusableInTouchMode(true);
        edit_detail_content.requestFocus();

        list_circledetail = (ListView) findViewById(R.id.list_circledetail);

        //自己圈子的更多弹窗
        View view_popupmore1 = getLayoutInflater().inflate(R.layout.popup_more1, null);
        tv_popup_quxiao = (TextView) view_popupmore1.findViewById(R.id.tv_popup_quxiao);
        tv_popup_shanchu = (TextView) view_popupmore1.findViewById(R.id.tv_popup_shanchu);
        tv_popup_shoucan = (TextView) view_popupmore1.findViewById(R.id.tv_popup_shoucan);
        tv_popup_shoucan.setOnClickListener(this);
        tv_popup_shanchu.setOnClickListener(this);
        tv_popup_quxiao.setOnClickListener(this);
        popupWindowmore1 = new PopupWindow(view_popupmore1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowmore1.setOutsideTouchable(true);

        //别人圈子的举报弹窗
        View view_popupmore2 = getLayoutInflater().inflate(R.layout.popup_more2, null);
        tv_popup_laji = (TextView) view_popupmore2.findViewById(R.id.tv_popup_laji);
        tv_popup_yinhui = (TextView) view_popupmore2.findViewById(R.id.tv_popup_yinhui);
        tv_popup_xuexing = (TextView) view_popupmore2.findViewById(R.id.tv_popup_xuexing);
        tv_popup_quxiao2 = (TextView) view_popupmore2.findViewById(R.id.tv_popup_quxiao2);
        tv_popup_yinhui.setOnClickListener(this);
        tv_popup_laji.setOnClickListener(this);
        tv_popup_xuexing.setOnClickListener(this);
        tv_popup_quxiao2.setOnClickListener(this);
        popupWindowmore2 = new PopupWindow(view_popupmore2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowmore2.setOutsideTouchable(true);
        // An empty background drawable is set so that touches outside can dismiss the window,
        // which older Android versions only honour when a background exists.
        popupWindowmore2.setBackgroundDrawable(new BitmapDrawable());

        // Header view holding the author block, the media views, the praise strip and the comment
        // count. It is added to the ListView further down, so it scrolls with the comments.
        View view = getLayoutInflater().inflate(R.layout.circledeail_head, null);
        circleDetail = (LinearLayout) view.findViewById(R.id.circleDetail);
        none_zan = (ImageView) view.findViewById(R.id.none_zan);
        circle_huxiang = (TextView) view.findViewById(R.id.circle_huxiang);
        //点击互相关注按钮，取消关注
        circle_huxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mutual-follow label only ever unfollows, so it passes false with the
                // author's id.
                guanzhu("" + userid, false);
            }
        });


        //赞部分
        rel_circledetail_zan = (RelativeLayout) view.findViewById(R.id.rel_circledetail_zan);
        // Opens PraiseList through onClick.
        rel_circledetail_zan.setOnClickListener(this);
        //评论部分
        rel_circledetail = (RelativeLayout) view.findViewById(R.id.rel_circledetail);
        rel_circledetail.setOnClickListener(this);
        circle_detail_one = (ImageView) view.findViewById(R.id.circle_detail_one);
        gridView_circledetail = (MyGridView) view.findViewById(R.id.gridView_circledetail);
        player_circledetail = (JCVideoPlayer) view.findViewById(R.id.player_circledetail);
        circle_head = (ImageView) circleDetail.findViewById(R.id.circle_head);
        image_circle_level = (ImageView) circleDetail.findViewById(R.id.image_circle_level);
        circle_shoucang = (CheckBox) circleDetail.findViewById(R.id.circle_shoucang);
        circle_guanzhu = (ImageView) circleDetail.findViewById(R.id.circle_guanzhu);
        circle_yiguanzhu = (ImageView) circleDetail.findViewById(R.id.circle_yiguanzhu);
        circle_shoucang.setOnClickListener(this);
        circle_guanzhu.setOnClickListener(this);
        circle_yiguanzhu.setOnClickListener(this);
        circle_huxiang = (TextView) circleDetail.findViewById(R.id.circle_huxiang);
        circle_name = (TextView) circleDetail.findViewById(R.id.circle_name);
        circle_time = (TextView) circleDetail.findViewById(R.id.circle_time);
        tv_circledetail_zan = (TextView) view.findViewById(R.id.tv_circledetail_zan);
        circle_content = (TextView) circleDetail.findViewById(R.id.circle_content);
        tv_circle_my = (TextView) circleDetail.findViewById(R.id.tv_circle_my);//MYCIRCLE
        //评论部分
        tv_circxledetail_comment = (TextView) view.findViewById(R.id.tv_circxledetail_comment);
        //recycleview
        recycle_circle_detail = (RecyclerView) view.findViewById(R.id.recycle_circle_detail);

        // Horizontal strip of users who praised the post. It starts on the empty list_string, and
        // zan() reloads it when the praise list arrives.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycle_circle_detail.setLayoutManager(linearLayoutManager);
        adpater1 = new CircledetailAdpater(context, list_string);
        recycle_circle_detail.setAdapter(adpater1);
        // Content of the comment popup. Its send button goes through onClick to addComment.
        View view1 = getLayoutInflater().inflate(R.layout.popup_duihua, null);
        edit_duihua = (EditText) view1.findViewById(R.id.edit_duihua);
        button_duihua = (Button) view1.findViewById(R.id.button_duihua);
        button_duihua.setOnClickListener(this);


        // Shows the keyboard when the popup's editor is touched. Returning false lets the EditText
        // still handle the touch itself, placing the cursor and taking focus.
        edit_duihua.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputManager =
                        (InputMethodManager) edit_duihua.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit_duihua, 0);

                return false;
            }
        });
        // 使其获取到焦点
        edit_duihua.setFocusable(true);
        edit_duihua.setFocusableInTouchMode(true);
        edit_duihua.requestFocus();

        // The popup is made focusable so its EditText can take keyboard input; a PopupWindow that
        // is not focusable cannot.
        popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        circlr_other = (LinearLayout) circleDetail.findViewById(R.id.circlr_other);
        // Adding the header with isSelectable false keeps it from firing item clicks. It takes
        // list position 0, so each row's position is one more than its index in totleList. It is
        // added before setAdapter, which older ListView versions require.
        list_circledetail.addHeaderView(view, null, false);
        adapter = new ListDetailAdapter(context, totleList);
        list_circledetail.setAdapter(adapter);
        list_circledetail.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Stopping at the last row of a full page of 10 asks for the next page.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                        && totleList.size() == pageindex * 10) {
                    // Example: page 1 brings 10 rows, so size 10 equals 1*10 and stopping at the
                    // bottom asks for page 2. If page 2 brings 7, the size is 17, not 20, so
                    // paging stops.
                    pageindex++;
                    getCommentList();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        list_circledetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row tap toggles the comment popup and aims the next comment at that row's
                // author. parentid takes the commenter's user id, not a comment id.
                popup();
                //减去头部视图
                positon1 = position - 1;
                parentid = totleList.get(position - 1).getFromuserid();
            }
        });

        // The three requests run in parallel and may answer in any order. Each one updates only
        // its own views.
        zan();
        netWork();

        getCommentList();

    }


    //弹出评论框
    public void popup() {
        // A second call while the popup is open hides the keyboard first and then closes it, so
        // the keyboard is not left up over the page.
        if (popupWindow.isShowing()) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edit_duihua.getWindowToken(), 0); //强制隐藏键盘

            popupWindow.setFocusable(true);
            popupWindow.dismiss();
        } else {
            // Shown at the bottom of the activity's root view with no offset. The keyboard is then
            // requested for edit_duihua.
            popupWindow.showAtLocation((View) findViewById(R.id.activity_circle_detail), Gravity.BOTTOM, 0, 0);
            popupWindow.setFocusable(true);
            InputMethodManager inputManager =
                    (InputMethodManager) edit_duihua.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(edit_duihua, 0);
        }
    }

    //让更多Popupwindow弹出来
    public void popup1() {
        // Toggles the own-post menu: a tap while it is open closes it.
        if (popupWindowmore1.isShowing()) {
            popupWindowmore1.dismiss();
        } else {
            popupWindowmore1.showAtLocation((View) findViewById(R.id.activity_circle_detail), Gravity.BOTTOM, 0, 0);
        }
    }


    public void popup2() {
        // Toggles the report menu the same way popup1() toggles the own-post menu.
        if (popupWindowmore2.isShowing()) {
            popupWindowmore2.dismiss();
        } else {
            popupWindowmore2.showAtLocation((View) findViewById(R.id.activity_circle_detail), Gravity.BOTTOM, 0, 0);
        }
    }


    /**
     * Loads the post detail and fills the header. Besides the views it sets userid, nickname, zan
     * and isCollect, which the footer, follow and chat handlers read later.
     */
    private void netWork() {
        String url = Contract.sGET_CIRCLE_GET_DETAIL + "?uid=" + UserManager.getInsatance(context).getId() + "&cid=" + cid + "&ut=" + UserManager.getInsatance(context).getToken();
        // The logged URL is cut at "&ut=" so the token is not written to the log. ut is always
        // appended last, so indexOf finds it.
        LogUtils.i("CircleDetail>>>>", "<<onResponse: >>>" + url.substring(0, url.indexOf("&ut=")));
        OkHttpClientHelper.getDataAsync(this, url, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {

                // On a non-success status the body is closed to free the connection. On success
                // body.string() reads the body and closes it.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        final String data = body.string();
                        try {
                            // Parsed on the callback thread. The final reference is then read
                            // inside the UI runnable.
                            final JSONObject json = new JSONObject(data);
                            // status 0 is success. Status 3 (a refused token) calls quit().
                            if (json.optInt("status") == 0) {

                                if (json.opt("data") != null) {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {


                                            // circletype picks which bean class parses the same
                                            // body again with Gson: 0 text, 1 images, 2 video. Any
                                            // other value runs no branch, and only tv_circle_my is
                                            // updated.
                                            int type = ((JSONObject) json.opt("data")).optInt("circletype");
                                            switch (type) {
                                                //文字
                                                case 0:
                                                    bean_wenzi = getListFromData_wenzi(data);
                                                    
                                                    circle_content.setText(bean_wenzi.getData().getContent() + "");
                                                    Glide.with(context).load(bean_wenzi.getData().getHeadimgpath()).into(circle_head);

                                                    if (!(bean_wenzi.getData().getInterval() == null)) {
                                                        circle_time.setText(bean_wenzi.getData().getInterval() + "");
                                                    }

                                                    circle_name.setText(bean_wenzi.getData().getNickname() + "");

                                                    userid = bean_wenzi.getData().getUserid();
                                                    nickname = bean_wenzi.getData().getNickname() + "";

                                                    // iscollect 0 means already collected: the box is
                                                    // ticked and isCollect is true. 1 means not
                                                    // collected. Other values leave the checkbox as the
                                                    // layout has it. This is the reverse of ispraise,
                                                    // where 1 means praised.
                                                    switch (bean_wenzi.getData().getIscollect()) {
                                                        case 0:
                                                            circle_shoucang.setVisibility(View.VISIBLE);
                                                            isCollect = true;

                                                            circle_shoucang.setChecked(true);

                                                            break;
                                                        case 1:
                                                            circle_shoucang.setVisibility(View.VISIBLE);
                                                            isCollect = false;

                                                            circle_shoucang.setChecked(false);

                                                            break;
                                                    }


                                                    // ispraise 1 shows the praised icon and sets zan,
                                                    // which blocks another praise. Any other value shows
                                                    // the plain icon and allows one.
                                                    if (bean_wenzi.getData().getIspraise() == 1) {
                                                        iamg_circle_zan.setImageResource(R.drawable.dianzan);
                                                        zan = true;
                                                    } else {
                                                        iamg_circle_zan.setImageResource(R.drawable.zan);
                                                        zan = false;
                                                    }

                                                    // isfollow 0 shows the followed icon, 1 the follow
                                                    // button, and 2 hides both and shows the mutual
                                                    // label. Other values leave all three as they are.
                                                    switch (bean_wenzi.getData().getIsfollow()) {
                                                        case 0:
                                                            circle_guanzhu.setVisibility(View.GONE);
                                                            circle_yiguanzhu.setVisibility(View.VISIBLE);

                                                            break;
                                                        case 1:
                                                            circle_guanzhu.setVisibility(View.VISIBLE);
                                                            circle_yiguanzhu.setVisibility(View.GONE);
                                                            break;
                                                        case 2:
                                                            circle_guanzhu.setVisibility(View.GONE);
                                                            circle_yiguanzhu.setVisibility(View.GONE);
                                                            circle_huxiang.setVisibility(View.VISIBLE);
                                                            break;
                                                    }

                                                    //判断是否是自己的圈子
                                                    if (UserManager.getInsatance(context).getId() == bean_wenzi.getData().getUserid()) {
                                                        circle_yiguanzhu.setVisibility(View.GONE);
                                                        circle_guanzhu.setVisibility(View.GONE);
                                                        circle_shoucang.setVisibility(View.GONE);
                                                    }


                                                    // A text post hides all three media views.
                                                    circle_detail_one.setVisibility(View.GONE);
                                                    player_circledetail.setVisibility(View.GONE);
                                                    gridView_circledetail.setVisibility(View.GONE);
                                                    // dianzan() later parses this text to raise it by
                                                    // one, so it must stay a plain number.
                                                    tv_circledetail_zan.setText(bean_wenzi.getData().getPraisecount() + "");

                                                    break;
                                                //图片
                                                case 1:
                                                    // Image branch: same header handling as the text
                                                    // branch, plus the image views.
                                                    bean_tupian = getListFromData_tupian(data);
                                                    if (bean_tupian.getData().getIspraise() == 1) {
                                                        iamg_circle_zan.setImageResource(R.drawable.dianzan);
                                                        zan = true;
                                                    } else {
                                                        iamg_circle_zan.setImageResource(R.drawable.zan);
                                                        zan = false;
                                                    }
                                                    userid = bean_tupian.getData().getUserid();
                                                    circle_content.setText(bean_tupian.getData().getContent() + "");

                                                    Glide.with(context).load(bean_tupian.getData().getHeadimgpath()).into(circle_head);

                                                    if (!(bean_tupian.getData().getInterval() == null)) {
                                                        circle_time.setText(bean_tupian.getData().getInterval() + "");
                                                    }


                                                    circle_name.setText(bean_tupian.getData().getNickname() + "");

                                                    nickname = bean_tupian.getData().getNickname() + "";

                                                    switch (bean_tupian.getData().getIscollect()) {
                                                        case 0:
                                                            circle_shoucang.setVisibility(View.VISIBLE);
                                                            isCollect = true;

                                                            circle_shoucang.setChecked(true);

                                                            break;
                                                        case 1:
                                                            circle_shoucang.setVisibility(View.VISIBLE);
                                                            isCollect = false;

                                                            circle_shoucang.setChecked(false);

                                                            break;
                                                    }


                                                    switch (bean_tupian.getData().getIsfollow()) {
                                                        case 0:
                                                            circle_guanzhu.setVisibility(View.GONE);
                                                            circle_yiguanzhu.setVisibility(View.VISIBLE);
                                                            break;
                                                        case 1:
                                                            circle_guanzhu.setVisibility(View.VISIBLE);
                                                            circle_yiguanzhu.setVisibility(View.GONE);
                                                            break;
                                                        case 2:
                                                            circle_guanzhu.setVisibility(View.GONE);
                                                            circle_yiguanzhu.setVisibility(View.GONE);
                                                            circle_huxiang.setVisibility(View.VISIBLE);
                                                            break;
                                                    }

                                                    // More than one image shows the grid, backed by a
                                                    // Griddetailadapter built on the image list.
                                                    // Otherwise the single ImageView shows the first
                                                    // path through Glide.
                                                    if (bean_tupian.getData().getImagepath().size() > 1) {
                                                        //图片多张
                                                        Griddetailadapter adapter = new Griddetailadapter(context, bean_tupian.getData().getImagepath());
                                                        LogUtils.i("Circledetail>>>>>>>", bean_tupian.getData().getImagepath().toString());
                                                        circle_detail_one.setVisibility(View.GONE);
                                                        player_circledetail.setVisibility(View.GONE);
                                                        gridView_circledetail.setVisibility(View.VISIBLE);
                                                        gridView_circledetail.setAdapter(adapter);

                                                        adapter.notifyDataSetChanged();

                                                    } else {
                                                        //图片单张
                                                        player_circledetail.setVisibility(View.GONE);
                                                        gridView_circledetail.setVisibility(View.GONE);
                                                        circle_detail_one.setVisibility(View.VISIBLE);
                                                        LogUtils.i("Circledetail>>>>>>>", bean_tupian.getData().getImagepath().toString());
                                                        Glide.with(context).load(bean_tupian.getData().getImagepath().get(0).getImgpath()).into(circle_detail_one);
                                                    }

                                                    //判断是否是自己的圈子
                                                    if (UserManager.getInsatance(context).getId() == bean_tupian.getData().getUserid()) {
                                                        circle_yiguanzhu.setVisibility(View.GONE);
                                                        circle_guanzhu.setVisibility(View.GONE);
                                                        circle_shoucang.setVisibility(View.GONE);
                                                    }

                                                    tv_circledetail_zan.setText(bean_tupian.getData().getPraisecount() + "");

                                                    break;

                                                //视频
                                                case 2:
                                                    // Video branch: same header handling, then the
                                                    // player is shown with the video path.
                                                    bean_shipin = getListFromData_shipin(data);

                                                    if (bean_shipin.getData().getIspraise() == 1) {
                                                        iamg_circle_zan.setImageResource(R.drawable.dianzan);
                                                        zan = true;
                                                    } else {
                                                        iamg_circle_zan.setImageResource(R.drawable.zan);
                                                        zan = false;
                                                    }

                                                    userid = bean_shipin.getData().getUserid();
                                                    nickname = bean_shipin.getData().getNickname() + "";
                                                    circle_content.setText(bean_shipin.getData().getContent() + "");

                                                    Glide.with(context).load(bean_shipin.getData().getHeadimgpath()).into(circle_head);
                                                    if (!(bean_shipin.getData().getInterval() == null)) {
                                                        circle_time.setText(bean_shipin.getData().getInterval() + "");
                                                    }
                                                    circle_name.setText(bean_shipin.getData().getNickname() + "");

                                                    switch (bean_shipin.getData().getIscollect()) {
                                                        case 0:
                                                            circle_shoucang.setVisibility(View.VISIBLE);
                                                            isCollect = true;

                                                            circle_shoucang.setChecked(true);

                                                            break;
                                                        case 1:
                                                            circle_shoucang.setVisibility(View.VISIBLE);
                                                            isCollect = false;

                                                            circle_shoucang.setChecked(false);

                                                            break;
                                                    }


                                                    switch (bean_shipin.getData().getIsfollow()) {
                                                        case 0:
                                                            circle_guanzhu.setVisibility(View.GONE);
                                                            circle_yiguanzhu.setVisibility(View.VISIBLE);
                                                            break;
                                                        case 1:
                                                            circle_guanzhu.setVisibility(View.VISIBLE);
                                                            circle_yiguanzhu.setVisibility(View.GONE);
                                                            break;
                                                        case 2:
                                                            circle_guanzhu.setVisibility(View.GONE);
                                                            circle_yiguanzhu.setVisibility(View.GONE);
                                                            circle_huxiang.setVisibility(View.VISIBLE);
                                                            break;
                                                    }

                                                    //判断是否是自己的圈子
                                                    if (UserManager.getInsatance(context).getId() == bean_shipin.getData().getUserid()) {
                                                        circle_yiguanzhu.setVisibility(View.GONE);
                                                        circle_guanzhu.setVisibility(View.GONE);
                                                        circle_shoucang.setVisibility(View.GONE);
                                                    }

                                                    gridView_circledetail.setVisibility(View.GONE);
                                                    circle_detail_one.setVisibility(View.GONE);
                                                    player_circledetail.setVisibility(View.VISIBLE);

                                                    LogUtils.i("detailCircel", bean_shipin.getData().getVideopath());

                                                    // The two null arguments are passed as they stand to
                                                    // JCVideoPlayer.setUp.
                                                    player_circledetail.setUp(bean_shipin.getData().getVideopath(), null, null);

                                                    tv_circledetail_zan.setText(bean_shipin.getData().getPraisecount() + "");

                                                    break;
                                            }
                                            // Runs for every circletype, after the switch, so it
                                            // uses the userid that branch just set.
                                            tv_circle_my.setVisibility(userid == UserManager.getInsatance(context).getId() ? View.VISIBLE : View.GONE);
                                        }
                                    });
                                }


                            } else if (json.optInt("status") == 3) {

                                quit();
                            }


                        } catch (JSONException e) {
                            // Malformed JSON is only printed, and the header keeps its layout
                            // defaults.
                            e.printStackTrace();

                        }
                    }
                } else {
                    response.body().close();
                }
            }
        }, null);
    }

    /**
     * Adds this post to the user's collection. collectId goes in as CollectId, with id 0 and
     * CollectType 2 sent as fixed values. In this class it is only called with true, after the
     * user has ticked the box, so each failure path unticks it again.
     */
    public void shoucang(String collectId, final boolean isCollect) {
        Map<String, String> map = new HashMap<>();
        map.put("id", "0");
        map.put("CollectType", "2");
        map.put("CollectId", collectId);
        map.put("userid", "" + UserManager.getInsatance(context).getId());
        map.put("ut", UserManager.getInsatance(context).getToken());

        LogUtils.i("shoucang", "shoucang");
        // The last argument is a string tag handed to OkHttpClientHelper with the request.
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.UserCollectionAddCollect, map, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.toastS(context, "收藏失败");
                        // A network failure reverts the tick the user just made, since the request
                        // was sent before any confirmation.
                        circle_shoucang.setChecked(false);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String dat = response.body().string();
                    LogUtils.i("shoucang", "shoucang" + dat);
                    if (dat != null) {
                        try {
                            final JSONObject jsonObject = new JSONObject(dat);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Status 0 confirms with a toast chosen by isCollect. Any
                                    // other status toasts a failure and unticks the box.
                                    if (jsonObject.optInt("status") == 0) {
                                        if (isCollect) {
                                            ToastUtils.toastS(context, "收藏成功");
                                        } else {
                                            ToastUtils.toastS(context, "取消收藏成功");
                                        }
                                    } else {
                                        ToastUtils.toastS(context, "收藏失败");
                                        circle_shoucang.setChecked(false);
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
        }, "UserCollectionAddCollect");
    }


    /**
     * Follows or unfollows the user whose id comes in through the parameter named cid, which
     * shadows the post id field. It sends a GET with fromid as the login id and toid as that user.
     */
    public void guanzhu(String cid, final boolean guanzhu) {
        final boolean guan[] = new boolean[1];
        guan[0] = guanzhu;
        String url = Contract.sGET_GUAnzhu + "?fromid=" + UserManager.getInsatance(context).getId() + "&toid=" + cid + "&ut=" + UserManager.getInsatance(context).getToken();
        // Cut at "&ut=" so the token stays out of the log.
        LogUtils.i("Guanzhu", "" + url.substring(0, url.indexOf("&ut=")));
        OkHttpClientHelper.getDataAsync(context, url, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {

                    ResponseBody body = response.body();
                    if (body != null) {
                        String data = body.string();
                        LogUtils.i("Guanzhu", "<<onResponse: >>" + data);
                        try {
                            final JSONObject json = new JSONObject(data);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A change needs both status 0 and data true. The guanzhu flag
                                    // then picks the end state. Unfollow shows the follow button,
                                    // follow shows the followed icon, and both hide the mutual
                                    // label. The same URL is sent for follow and unfollow; only
                                    // the flag decides which views and toast appear.
                                    if (json.optInt("status") == 0 && json.optBoolean("data")) {
                                        if (!guanzhu) {
                                            ToastUtils.toastS(context, "取消关注成功");
                                            circle_guanzhu.setVisibility(View.VISIBLE);
                                            circle_yiguanzhu.setVisibility(View.GONE);
                                            circle_huxiang.setVisibility(View.GONE);

                                        } else {
                                            ToastUtils.toastS(context, "关注成功");
                                            circle_yiguanzhu.setVisibility(View.VISIBLE);
                                            circle_guanzhu.setVisibility(View.GONE);
                                            circle_huxiang.setVisibility(View.GONE);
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

    /**
     * Removes this post from the user's collection. The GET carries only cid and the token, with
     * no user id. It runs after the user has unticked the box.
     */
    public void deletCollect() {
        OkHttpClientHelper.getDataAsync(context, Contract.FriendsDelCollection + "?cid=" + cid + "&ut=" + UserManager.getInsatance(context).getToken(), new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.toastS(context, "取消收藏失败");
                        // A network failure re-ticks the box to restore the collected state.
                        circle_shoucang.setChecked(true);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String dat = response.body().string();
                    try {
                        final JSONObject jsonObject = new JSONObject(dat);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Status 0 with data 1 confirms and keeps the box unticked. Status
                                // 3 calls quit(). Any other reply leaves the box unticked with no
                                // message.
                                switch (jsonObject.optInt("status")) {
                                    case 0:
                                        if (jsonObject.optInt("data") == 1) {
                                            showToast("取消收藏成功");
                                            circle_shoucang.setChecked(false);
                                        }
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
                }
            }
        }, "FriendsDelCollection");
    }

    /**
     * Parses the whole detail body into the text-post bean. The TypeToken here names a plain
     * class, so it acts the same as passing Circlebean_wenzi.class.
     */
    private Circlebean_wenzi getListFromData_wenzi(String data) {
        Gson gson = new Gson();
        Circlebean_wenzi bean_detail = gson.fromJson(data, new TypeToken<Circlebean_wenzi>() {
        }.getType());

        return bean_detail;
    }


    /**
     * Same parsing as getListFromData_wenzi, into the image-post bean whose data carries the image
     * path list.
     */
    private Circlebean_tupian getListFromData_tupian(String data) {
        Gson gson = new Gson();
        Circlebean_tupian bean_detail = gson.fromJson(data, new TypeToken<Circlebean_tupian>() {
        }.getType());
        return bean_detail;
    }

    /**
     * Same parsing again, into the video-post bean whose data carries the video path.
     */
    private CircleBean_shipin getListFromData_shipin(String data) {
        Gson gson = new Gson();
        CircleBean_shipin bean_detail = gson.fromJson(data, new TypeToken<CircleBean_shipin>() {
        }.getType());
        return bean_detail;
    }


    /**
     * Requests the page pageindex. Page 1 replaces the adapter's rows; a later page is appended.
     */
    public void getCommentList() {
        // The comment list is requested with cid, pageindex and the token only; no user id is
        // sent.
        String url = Contract.sGET_CIRCLE_COMMENT_LIST + "?cid=" + cid + "&pageindex=" + pageindex
                + "&ut=" + UserManager.getInsatance(context).getToken();
        LogUtils.i("Comments", url.substring(0, url.indexOf("&ut=")));
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Steps back so the next idle scroll at the bottom asks for the same page
                        // again. Example: page 3 fails, pageindex drops to 2, and with 20 rows 20
                        // equals 2*10, so page 3 is asked for again. Page 1 never drops below 1.
                        if (pageindex > 1) {
                            pageindex--;
                        }
                        ToastUtils.toastS(context, "加载失败");
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    final String body = response.body().string();
                    LogUtils.i("CircleDetail1111", "onResponse: >>>" + body);
                    try {
                        JSONObject object = new JSONObject(body);
                        // Only status 0 is handled; any other status is ignored without a message.
                        switch (object.optInt("status")) {
                            case 0:
                                // Parsed on the callback thread. Only the final row list and bean
                                // go into the UI runnable.
                                CircleDetailListBean bean = getListFromData1(body);
                                if (bean.getData() != null) {
                                    final List<CircleDetailListBean.DataBean.CirclecommentlistBean> _list = bean.getData().getCirclecommentlist();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // An empty page shows the no-comment image and leaves
                                            // the list rows as they were.
                                            if (_list.size() > 0) {
                                                list_circledetail.setVisibility(View.VISIBLE);
                                                image_comment.setVisibility(View.GONE);
                                                // The count shown is the post's, not this page's.
                                                tv_circxledetail_comment.setText(bean.getData().getCommentcount() + "");
                                                // The test reads pageindex when the runnable runs,
                                                // so it uses the field's value at that moment.
                                                if (pageindex == 1) {
                                                    adapter.reLoadListView(_list, true);
                                                } else {
                                                    adapter.reLoadListView(_list, false);
                                                }
                                            } else {
                                                image_comment.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    response.body().close();
                }
            }
        }, null);

    }


    /**
     * Parses the comment-page body, whose data holds the comment count and the row list.
     */
    private CircleDetailListBean getListFromData1(String data) {
        Gson gson = new Gson();
        CircleDetailListBean bean_detail = gson.fromJson(data, new TypeToken<CircleDetailListBean>() {
        }.getType());
        return bean_detail;
    }


    /**
     * Sends a praise for this circle. On status 0 the icon switches to the praised image, zan is
     * set and the shown count rises by one; the returned data value is read but not used.
     */
    public void dianzan() {
        // Sends uid, cid and token as a form POST to the praise endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + UserManager.getInsatance(context).getId());
        map.put("cid", "" + cid);
        map.put("ut", UserManager.getInsatance(context).getToken());
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sGET_USER_PRISE, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String data = body.string();
                        LogUtils.i("CircleKUsit", "onResponse: >>>" + data);
                        try {
                            JSONObject object = new JSONObject(data);
                            if (object.optInt("status") == 0) {
                                // The data value is read and dropped; only status decides what
                                // happens next.
                                object.optInt("data");

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Setting zan stops the footer from sending a second
                                        // praise. zan() is not called again here, so the praise
                                        // strip keeps its earlier rows.
                                        iamg_circle_zan.setImageResource(R.drawable.dianzan);
                                        zan = true;
                                        try {
                                            // Example: "12" becomes "13". Text that is not a
                                            // number leaves the count as it is, since the
                                            // NumberFormatException is swallowed.
                                            tv_circledetail_zan.setText((Integer.parseInt(tv_circledetail_zan.getText().toString()) + 1) + "");
                                        } catch (NumberFormatException ignored) {
                                        }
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
        }, null);

    }

    /**
     * Loads the users who praised this post for the horizontal strip. The URL is built from
     * sDOMAIN and a fixed path, with cid and token.
     */
    public void zan() {
        String url = Contract.sDOMAIN + "Friends/PraiseList?cid=" + cid
                + "&ut=" + UserManager.getInsatance(context).getToken();
        LogUtils.i("zandetail>>>>", url.substring(0, url.indexOf("&ut=")));
        OkHttpClientHelper.getDataAsync(context, url, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    final String data = response.body().string();
                    try {
                        final JSONObject jsonObject = new JSONObject(data);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Status 0 fills the strip or shows the empty image. Status 3
                                // calls quit(). Other statuses change nothing.
                                switch (jsonObject.optInt("status")) {
                                    case 0:
                                        bean = getListFromData_zan(data);
                                        if (bean.getData().size() > 0) {
                                            // The cast holds because Gson fills a List field with
                                            // an ArrayList by default.
                                            ArrayList<ZanBean.DataBean> list_zan = (ArrayList<ZanBean.DataBean>) bean.getData();
                                            list_string = bean.getData();
                                            recycle_circle_detail.setVisibility(View.VISIBLE);
                                            adpater1.reLoadListView(list_zan, true);
                                        } else {
                                            // An empty list shows none_zan and keeps the strip as
                                            // the layout left it.
                                            none_zan.setVisibility(View.VISIBLE);
                                        }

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
                }
            }
        }, "Friends/PraiseList");
    }


    private ZanBean getListFromData_zan(String data) {
        Gson gson = new Gson();
        ZanBean bean_detail = gson.fromJson(data, new TypeToken<ZanBean>() {
        }.getType());

        return bean_detail;
    }

    /**
     * One handler for every view registered with this: the praise header, the send button, the
     * collect box, both follow icons and the entries of both popup menus. It dispatches on view
     * id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //赞
            case R.id.rel_circledetail_zan:
                // Opens PraiseList with the same cid.
                Intent intent = new Intent(context, PraiseList.class);
                intent.putExtra("cid", cid);
                startActivity(intent);
                break;
            case R.id.button_duihua:
                // positon1 is negative only until the comment popup has been opened once, so
                // sending needs a target first. getText is not empty-checked; an empty comment is
                // still sent, and addComment turns a 1403 reply into a toast.
                if (edit_duihua.getText() != null && positon1 >= 0) {
                    addComment();
                }
                break;

            case R.id.circle_shoucang:
                // The box has already flipped: ticked adds the post, unticked removes it.
                if (circle_shoucang.isChecked()) {
                    // The request matches the box's new state; each request reverts the box when
                    // it fails.
                    shoucang(cid, true);
                } else {
                    deletCollect();
                }
                break;
            case R.id.circle_guanzhu:
            case R.id.circle_yiguanzhu:
                // Both icons share the call; comparing the view tells them apart. The follow
                // button sends true, the followed icon false (unfollow).
                guanzhu("" + userid, v == circle_guanzhu);
                break;

            case R.id.tv_popup_shoucan:
                //收藏
                popupWindowmore1.dismiss();
                // This entry only closes the menu; no request is sent.
                break;

            case R.id.tv_popup_shanchu:
                //删除
                popupWindowmore1.dismiss();
                // The menu closes before the request. On status 0 delCircle() ends the activity.
                delCircle();
                break;

            case R.id.tv_popup_quxiao:
                //取消
                popupWindowmore1.dismiss();
                break;

            case R.id.tv_popup_laji:
                //垃圾
                popupWindowmore2.dismiss();
                // Each report entry closes the menu, then sends its own Type: 1 here, 0 and 2 for
                // the next two.
                jubao(1);
                break;

            case R.id.tv_popup_yinhui:
                //淫秽
                popupWindowmore2.dismiss();
                jubao(0);

                break;

            case R.id.tv_popup_xuexing:
                //血腥
                popupWindowmore2.dismiss();
                jubao(2);
                break;

            case R.id.tv_popup_quxiao2:
                //取消
                popupWindowmore2.dismiss();

                break;
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Closes the comment popup before the normal key handling. dismiss() on a hidden window
        // does nothing, and Back still reaches super.
        popupWindow.dismiss();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts a comment or reply built from edit_duihua, with parentid sent as ParentID.
     */
    private void addComment() {
        Map<String, String> map = new HashMap<>();
        map.put("UserId", "" + UserManager.getInsatance(context).getId());
        map.put("CircleId", cid);
        map.put("content", "" + edit_duihua.getText());
        map.put("ParentID", "" + parentid);
        map.put("ut", UserManager.getInsatance(context).getToken());
        // The reply is read only on status 0. A non-success HTTP status closes the body and shows
        // nothing.
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.SPOST_CIRCLE_ADD_COMMENT, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String data = body.string();

                        LogUtils.i("ADD", "onResponse: >>" + data);
                        try {
                            final JSONObject json = new JSONObject(data);


                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (json.optInt("status") == 0) {
                                        // With status 0, data carries a result code. 100, 1401,
                                        // 1403 and 1404 each toast an error, and any other value
                                        // counts as success.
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
                                                break;
                                        }
                                        // Runs for every status 0 reply, error codes included.
                                        // edit_duihua is not cleared and the comment list is not
                                        // reloaded here.
                                        if (popupWindow.isShowing()) {
                                            popupWindow.dismiss();
                                        }
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        // Hidden through the decor view's token, since the popup
                                        // that held the editor may already be gone.
                                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘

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

    //删除圈子
    public void delCircle() {
        // Deletes the post with uid, cid and token. On status 0 it toasts and finishes the
        // activity, and any other reply keeps the screen open.
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + UserManager.getInsatance(context).getId());
        map.put("cid", "" + cid);
        map.put("ut", UserManager.getInsatance(context).getToken());
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sGET_CIRCLE_DEL, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.i("CircleFragment", "onFailure:===== " + request.body().toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String data = body.string();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            LogUtils.i("Circle", "shanchu: >>>>" + data);
                            if (jsonObject.optInt("status") == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.toastS(context, "删除圈子成功");
                                        finish();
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
        }, "sGET_CIRCLE_DEL");
    }

    //举报
    public void jubao(int type) {
        ToastUtils.toastS(context,"123");
        // Reports the post with the given type as Type, the user and post ids, and an empty
        // content field.
        Map<String, String> map = new HashMap<>();
        map.put("userid", "" + UserManager.getInsatance(context).getId());
        map.put("circleid", "" + cid);
        map.put("Type", "" + type);
        map.put("content", "");
        map.put("ut", UserManager.getInsatance(context).getToken());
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
                        LogUtils.i("Circle", "jubao: >>>>" + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            LogUtils.i("Circle", "shanchu: >>>>" + data);
                            // Only status 0 gives a success toast; other statuses end with nothing
                            // shown.
                            if (jsonObject.optInt("status") == 0) {
                                ToastUtils.toastS(context, "举报成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.body().close();
                }
            }
        }, "sPOST_REPORTS");
    }


}
