/*
 * Shows the circle list screen: a pull-to-refresh, paged ListView filled from
 * Contract.sGET_CIRCLE_LIST, a title popup that opens MyFollow, MyFans, MyCollent or MySend, and
 * two bottom popups that act on a single row. loadNetWork fetches the page held in pageindex and
 * hands the parsed rows to CircleListAdapter, which replaces them for page 1 and appends them for
 * later pages. Refresh, resume and a successful delete set pageindex back to 1, while stopping at
 * the bottom of the list moves it forward. The adapter is given this fragment, and sendComment,
 * popup1 and popup2 store a row's circle id in cid before showing their popup, so the later
 * shouca, delCircle or jubao request uses that id. On its first resume the fragment opens Wanshan
 * if the stored height, weight, birthday or sex value fails its check.
 */
package ralvelor.com.healthadviser.aCircleHealth.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import ralvelor.com.healthadviser.Ahome.fragment.MyBase;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.activity.CircleDetail;
import ralvelor.com.healthadviser.aCircleHealth.activity.MyCollent;
import ralvelor.com.healthadviser.aCircleHealth.activity.MyFans;
import ralvelor.com.healthadviser.aCircleHealth.activity.MyFollow;
import ralvelor.com.healthadviser.aCircleHealth.activity.MySend;
import ralvelor.com.healthadviser.aCircleHealth.activity.SendCircle;
import ralvelor.com.healthadviser.aCircleHealth.adapter.CircleListAdapter;
import ralvelor.com.healthadviser.aCircleHealth.bean.CircleBean;
import ralvelor.com.healthadviser.activity.Wanshan;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 *健康圈的界面
 */
public class CircleFragment extends MyBase implements View.OnClickListener{

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Views and popups are all created in onCreateView, so onClick and the popup methods rely on
     * it having run first.
     */
    RelativeLayout rl_bac_healthedu;
    ImageView image_xia,image_circle_fabu;
    /**
     * popupWindow is the title-bar menu, popupWindow_comment holds the comment box, and
     * popupWindowmore1 and popupWindowmore2 are the two bottom action sheets. Each is built once
     * per onCreateView and then reused.
     */
    PopupWindow popupWindow,popupWindow_comment,popupWindowmore1,popupWindowmore2;
    TextView tv_title_circle;
    ListView list_circle;
    SwipeRefreshLayout swipe_circle;
    CircleListAdapter adapter;
    /**
     * Parsed responses are read into local variables, so nothing shown here assigns this field.
     */
    CircleBean bean;
    TextView btn_send,popup_guanzhu,popup_fensi,popup_shoucang,popup_fabu,
            tv_popup_laji,tv_popup_quxiao,tv_popup_shanchu,tv_popup_shoucan,tv_popup_xuexing
            ,tv_popup_yinhui,tv_popup_quxiao2;
    /**
     * Pages start at 1. The value is reset by pull-to-refresh and on resume.
     */
    int pageindex = 1;
    /**
     * Belongs to the comment popup; sendComment clears it whenever that popup is closed through
     * sendComment.
     */
    EditText edit_add;
    /**
     * True until the first onResume has run the profile checks, so Wanshan is opened at most once
     * for each instance of this fragment.
     */
    boolean isfirst = true;
    /**
     * Circle id of the row last acted on, set by sendComment, popup1 or popup2. It starts at -1,
     * and jubao and delCircle send nothing while it is negative.
     */
    int cid = -1;
    /**
     * Set on every onScroll call and read when scrolling stops, so a page is only requested once
     * the list comes to rest at its end.
     */
    boolean isburrom = false;
    /**
     * The same list object is given to the adapter, and item clicks read rows from it by position.
     * It therefore has to stay in step with the rows the adapter shows.
     */
    List<CircleBean.DataBean> list = new ArrayList<>();
    /**
     * Sets no arguments bundle; everything the fragment needs is built in onCreateView and read
     * from UserManager.
     */
    public static CircleFragment newInstance() {
        CircleFragment fragment = new CircleFragment();
        return fragment;
    }
    /**
     * Builds the layout, the four popups and the list listeners, then sends the first page-1
     * request. Because onResume also asks for page 1, a fresh fragment sends two page-1 requests,
     * and whichever answer arrives last decides the rows.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_circle,container,false);
        list_circle= (ListView) view.findViewById(R.id.list_circle);
        // Row taps are still handled by the OnItemClickListener registered further down.
        list_circle.setClickable(false);
        image_xia= (ImageView) view.findViewById(R.id.image_xia);
        image_circle_fabu= (ImageView) view.findViewById(R.id.image_circle_fabu);
        image_circle_fabu.setOnClickListener(this);
        rl_bac_healthedu= (RelativeLayout) view.findViewById(R.id.rl_bac_healthedu);
        rl_bac_healthedu.setOnClickListener(this);
        //评论对话框
        View popup_comment=getActivity().getLayoutInflater().inflate(R.layout.popup_comment,null);
        btn_send= (TextView) popup_comment.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        edit_add= (EditText) popup_comment.findViewById(R.id.edit_add);
        // Its width fills the parent and its height wraps the content. Unlike the other three
        // popups it gets no background drawable.
        popupWindow_comment=new PopupWindow(popup_comment, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        //点击外部消失
        popupWindow_comment.setOutsideTouchable(true);
        popupWindow_comment.setFocusable(false);


        View view_popup=getActivity().getLayoutInflater().inflate(R.layout.popup_circle,null);
        popup_guanzhu= (TextView) view_popup.findViewById(R.id.popup_guanzhu);
        popup_fensi= (TextView) view_popup.findViewById(R.id.popup_fensi);
        popup_shoucang= (TextView) view_popup.findViewById(R.id.popup_shoucang);
        popup_fabu= (TextView) view_popup.findViewById(R.id.popup_fabu);
        popup_fabu.setOnClickListener(this);
        popup_guanzhu.setOnClickListener(this);
        popup_fensi.setOnClickListener(this);
        popup_shoucang.setOnClickListener(this);
        popupWindow=new PopupWindow(view_popup, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Showing the menu in onClick swaps image_xia to the shang arrow. This listener puts the
        // xia arrow back however the menu closes, whether by outside touch, by choosing an item or
        // by a second tap on the title.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                image_xia.setImageResource(R.drawable.xia);
            }
        });
        //点击外部消失
        popupWindow.setOutsideTouchable(true);
        // PopupWindow relies on a background drawable to handle outside touches on older Android
        // versions. An empty BitmapDrawable is set here so that setOutsideTouchable takes effect.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        //更多的popup
        View view_popupmore1=getActivity().getLayoutInflater().inflate(R.layout.popup_more1,null);
        tv_popup_quxiao= (TextView) view_popupmore1.findViewById(R.id.tv_popup_quxiao);
        tv_popup_shanchu= (TextView) view_popupmore1.findViewById(R.id.tv_popup_shanchu);
        tv_popup_shoucan= (TextView) view_popupmore1.findViewById(R.id.tv_popup_shoucan);
        tv_popup_shoucan.setOnClickListener(this);
        tv_popup_shanchu.setOnClickListener(this);
        tv_popup_quxiao.setOnClickListener(this);
        popupWindowmore1=new PopupWindow(view_popupmore1, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击外部消失
        popupWindowmore1.setOutsideTouchable(true);
        popupWindowmore1.setBackgroundDrawable(new BitmapDrawable());


        //更多的popup2
        View view_popupmore2=getActivity().getLayoutInflater().inflate(R.layout.popup_more2,null);
        tv_popup_laji= (TextView) view_popupmore2.findViewById(R.id.tv_popup_laji);
        tv_popup_yinhui= (TextView) view_popupmore2.findViewById(R.id.tv_popup_yinhui);
        tv_popup_xuexing= (TextView) view_popupmore2.findViewById(R.id.tv_popup_xuexing);
        tv_popup_quxiao2= (TextView) view_popupmore2.findViewById(R.id.tv_popup_quxiao2);
        tv_popup_yinhui.setOnClickListener(this);
        tv_popup_laji.setOnClickListener(this);
        tv_popup_xuexing.setOnClickListener(this);
        tv_popup_quxiao2.setOnClickListener(this);

        popupWindowmore2=new PopupWindow(view_popupmore2, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击外部消失
        popupWindowmore2.setOutsideTouchable(true);
        popupWindowmore2.setBackgroundDrawable(new BitmapDrawable());


        tv_title_circle= (TextView) view.findViewById(R.id.tv_title_circle);
        // Adding "" turns a null nickname into the text "null" rather than passing null to
        // setText.
        tv_title_circle.setText(UserManager.getInsatance(getContext()).getNickname()+"");

        swipe_circle= (SwipeRefreshLayout) view.findViewById(R.id.swipe_circle);
        // The adapter is given this fragment as well, which is how a row can reach sendComment,
        // popup1 and popup2.
        adapter=new CircleListAdapter(getContext(),list,getActivity(),this);
        list_circle.setAdapter(adapter);
        //点击监听器
        list_circle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //设置点击事件，跳转到详情
                Intent intent_detail = new Intent(getContext(), CircleDetail.class);
                // Collects the head image URL of each entry in the tapped row's praise list, so a
                // row with 3 praises sends 3 strings under "list". Adding "" turns a null URL into
                // the text "null".
                ArrayList<String> list_string = new ArrayList<String>();
                for (int i = 0; i <list.get(position).getPraiselist().size() ; i++) {
                    list_string.add(list.get(position).getPraiselist().get(i).getHeadimgurl()+"");
                }
                intent_detail.putStringArrayListExtra("list",list_string);
                // The circle id goes out as a String under "cid", while "moid" carries the row's
                // easemob id unchanged.
                intent_detail.putExtra("cid",list.get(position).getCircleid()+"");
                intent_detail.putExtra("moid",list.get(position).getEasemobid());
                getActivity().startActivity(intent_detail);

            }
        });

        //加载更多的监听器
        list_circle.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Advances one page only when the last onScroll reported the end of the list and
                // scrolling has come to rest.
                if(isburrom&&scrollState==SCROLL_STATE_IDLE){
                    pageindex++;
                    loadNetWork();
                }
            }

            // Every row from the first visible one to the last is on screen. For example, 20 rows
            // with row 14 first and 6 visible gives 14 + 6 = 20, so isburrom becomes true. An
            // empty list gives 0 == 0 + 0 and also counts as at the end.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //判断是否滑到了最后一项
                isburrom = totalItemCount == firstVisibleItem + visibleItemCount;

            }
        });

        //刷新的监听器
        swipe_circle.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always starts over from page 1, so the response replaces the adapter's
                // rows instead of appending to them.
                pageindex=1;
                loadNetWork();
            }
        });
        loadNetWork();
        return view;
    }

    /**
     * Runs the profile checks once, then reloads page 1 on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        //判断是否有数据
        if(isfirst){
            // Checks run in a fixed order: height 0, then weight "0", then an empty birthday, then
            // a sex value other than 0 or 1. The first check that matches opens Wanshan, and the
            // rest are skipped.
            if(UserManager.getInsatance(getContext()).getHeight()==0){
                Intent intent = new Intent(getContext(), Wanshan.class);
                startActivity(intent);
            }else {
                if (UserManager.getInsatance(getContext()).getWeight().equals("0")) {
                    Intent intent = new Intent(getContext(), Wanshan.class);
                    startActivity(intent);
                } else {
                    if (UserManager.getInsatance(getContext()).getBirthday().length() == 0) {
                        Intent intent = new Intent(getContext(), Wanshan.class);
                        startActivity(intent);
                    } else {
                        if (UserManager.getInsatance(getContext()).getMemsex() != 0 && UserManager.getInsatance(getContext()).getMemsex() != 1) {
                            Intent intent = new Intent(getContext(), Wanshan.class);
                            startActivity(intent);
                        }
                    }
                }
            }
            // Cleared whether or not Wanshan was opened, so returning from Wanshan does not run
            // the checks again.
            isfirst=false;
        }
        // Runs on every resume, including the first, and starts again from page 1 so that a
        // later page is not appended a second time.
        pageindex = 1;
        loadNetWork();

    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops every JCVideoPlayer through its static call whenever the fragment pauses, so no
        // list video keeps playing off screen.
        JCVideoPlayer.releaseAllVideos();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * Requests one page of the list for the current user and sends it to the adapter. It reads
     * pageindex when called, so callers set pageindex before calling.
     */
    public void loadNetWork(){

        // The query string carries the user id, the page number and the user token under "ut", in
        // that order.
        String url = Contract.sGET_CIRCLE_LIST+"?uid="+ UserManager.getInsatance(getContext()).getId()+"&pageindex="+pageindex+"&ut="+UserManager.getInsatance(getContext()).getToken();
        //日志中不输出token
        Log.i("QUANzi", "loadNetWork: =====+"+url.substring(0, url.lastIndexOf("&ut=")));
        final int page = pageindex;
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A failed request only stops the refresh spinner and shows a toast. pageindex
                // stays where it is, so after a failed bottom-scroll load the next scroll asks for
                // the page after the one that failed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipe_circle.setRefreshing(false);
                        ToastUtils.toastS(getContext(),"网络连接失败");
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A response without success status only has its body closed: the rows stay as
                // they are and the spinner is not stopped.
                if (response.isSuccessful()) {
                    final ResponseBody body = response.body();
                    if (body != null) {
                        String data = body.string();
                        // Parsing runs in the callback, and only the adapter update and the
                        // spinner are handed to runOnUiThread.
                        CircleBean bean =getListFromData(data);
                        final List<CircleBean.DataBean> _list = bean.getData();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The page is taken when the request is sent, not when the
                                // response is handled. Page 1 replaces the adapter's rows and any
                                // later page appends to them. For example, a pull-to-refresh sets
                                // 1 and replaces the list, while two scrolls to the bottom give
                                // page 3, which is appended.
                                if(page==1){
                                    adapter.reLoadListView(_list, true);
                                }else {
                                    adapter.reLoadListView(_list, false);
                                }
                                swipe_circle.setRefreshing(false);
                            }
                        });

                    }
                } else {
                    response.body().close();
                }
            }
        },null);
    }

    /**
     * Turns a JSON response into a CircleBean with Gson. The TypeToken type is the plain
     * CircleBean class, because the bean takes no type parameters.
     */
    public CircleBean getListFromData(String data){
        Gson gson=new Gson();
        CircleBean  bean_detail=gson.fromJson(data,new TypeToken<CircleBean>(){}.getType());
        return bean_detail;
    }
    /**
     * Handles clicks for the title area, the publish icon and the items of all three menu popups,
     * each matched by its view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //显示popup
            case R.id.rl_bac_healthedu:
                // A second tap on the title closes the menu, and the dismiss listener then
                // restores the arrow icon.
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }else {
                    //设置popup的位置
                    popupWindow.showAsDropDown(tv_title_circle);
                    image_xia.setImageResource(R.drawable.shang);
                }
                break;
            //发布圈子的处理
            case R.id.image_circle_fabu:
                Intent intent=new Intent(getContext(), SendCircle.class);
                getActivity().startActivity(intent);
                break;
            case R.id.popup_guanzhu:
                // Among the four menu items, the chosen one gets text colour #333333 and the other
                // three get #666666. The matching screen is opened and then the menu is closed.
                popup_fabu.setTextColor(Color.parseColor("#666666"));
                popup_shoucang.setTextColor(Color.parseColor("#666666"));
                popup_fensi.setTextColor(Color.parseColor("#666666"));
                popup_guanzhu.setTextColor(Color.parseColor("#333333"));
                Intent intent_follow=new Intent(getContext(), MyFollow.class);
                startActivity(intent_follow);
                popupWindow.dismiss();
                break;
            case R.id.popup_fensi:
                popup_fabu.setTextColor(Color.parseColor("#666666"));
                popup_shoucang.setTextColor(Color.parseColor("#666666"));
                popup_fensi.setTextColor(Color.parseColor("#333333"));
                popup_guanzhu.setTextColor(Color.parseColor("#666666"));
                Intent intent_fans=new Intent(getContext(), MyFans.class);
                startActivity(intent_fans);
                popupWindow.dismiss();
                break;
            case R.id.popup_shoucang:
                popup_fabu.setTextColor(Color.parseColor("#666666"));
                popup_shoucang.setTextColor(Color.parseColor("#333333"));
                popup_fensi.setTextColor(Color.parseColor("#666666"));
                popup_guanzhu.setTextColor(Color.parseColor("#666666"));
                Intent intent_collect=new Intent(getContext(), MyCollent.class);
                startActivity(intent_collect);
                popupWindow.dismiss();
                break;
            case R.id.popup_fabu:
                popup_fabu.setTextColor(Color.parseColor("#333333"));
                popup_shoucang.setTextColor(Color.parseColor("#666666"));
                popup_fensi.setTextColor(Color.parseColor("#666666"));
                popup_guanzhu.setTextColor(Color.parseColor("#666666"));
                Intent intent_fabu=new Intent(getContext(), MySend.class);
                startActivity(intent_fabu);
                popupWindow.dismiss();
                break;

            // The two actions in popupWindowmore1 run on the cid stored by popup1. Each sends its
            // request and closes the sheet at once, without waiting for the answer.
            case R.id.tv_popup_shoucan:
                //收藏
                shouca();
                popupWindowmore1.dismiss();
                break;
            case R.id.tv_popup_shanchu:
                //删除,删除成功后刷新界面
                delCircle();
                popupWindowmore1.dismiss();
                break;
            case R.id.tv_popup_quxiao:
                //取消
                popupWindowmore1.dismiss();
                break;
            case R.id.tv_popup_laji:
                //垃圾
                popupWindowmore2.dismiss();
                // The three items in popupWindowmore2 close the sheet first and then call jubao
                // with type 1, 0 or 2 respectively.
                jubao(1);
                break;
            case R.id.tv_popup_yinhui:
                //淫秽
                popupWindowmore2.dismiss();
                jubao(0);
                break;
            case R.id.tv_popup_xuexing:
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
     * Posts a collect request for the circle in cid, with "id" fixed at "0" and "CollectType" at
     * "2". Unlike jubao and delCircle it does not check whether cid is negative.
     */
    private void shouca() {
        Map<String,String> map=new HashMap<>();
        map.put("id","0");
        map.put("CollectType","2");
        map.put("CollectId",""+cid);
        map.put("userid",""+ UserManager.getInsatance(getContext()).getId());
        map.put("ut",UserManager.getInsatance(getContext()).getToken());
        LogUtils.i("shoucang","shoucang");
        OkHttpClientHelper.postKeyValuePairAsync(getContext(), Contract.UserCollectionAddCollect, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if(response.isSuccessful()){
                    // The body is read once into dat here. A failed request or an unsuccessful
                    // response gives the user no message.
                    final String dat=response.body().string();
                    LogUtils.i("shoucang","shoucang"+dat);
                    if (dat!=null){
                        try {
                            final JSONObject jsonObject=new JSONObject(dat);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A toast appears only when the JSON field "status" is 0.
                                    // Other status values, and a missing field that optInt reads
                                    // as 0, decide this without further handling.
                                    if(jsonObject.optInt("status")==0){
                                        ToastUtils.toastS(getContext(),"收藏成功");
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
        },"UserCollectionAddCollect");
    }

    //显示评论的对话框
    public void sendComment(int c) {
        // cid is stored on every call, the closing one included, so a later request uses the id
        // from the most recent call.
        cid = c;
        // Toggles the comment popup, showing it at the bottom of the activity's linr_circlelist
        // view. Closing it here also empties the text box.
        if(popupWindow_comment.isShowing()){
            popupWindow_comment.dismiss();
            edit_add.setText("");
        }else {
            //设置popup的位置
            popupWindow_comment.showAtLocation((View) getActivity().findViewById(R.id.linr_circlelist), Gravity.BOTTOM, 0, 0);

        }

    }


    //显示popup1
    public void popup1(int c) {
        // Toggles popupWindowmore1 at the bottom of the activity's linr_circlelist view after
        // storing the row's id.
        cid=c;
        if(popupWindowmore1.isShowing()){
            popupWindowmore1.dismiss();
        }else {
            popupWindowmore1.showAtLocation((View) getActivity().findViewById(R.id.linr_circlelist),Gravity.BOTTOM,0,0);
        }
    }

    //显示popup2
    public void popup2(int c) {
        // Same toggle as popup1, but for popupWindowmore2, whose items lead to jubao.
        cid=c;
        if(popupWindowmore2.isShowing()){
            popupWindowmore2.dismiss();
        }else {
            popupWindowmore2.showAtLocation((View) getActivity().findViewById(R.id.linr_circlelist), Gravity.BOTTOM,0,0);
        }
    }


    /**
     * 举报
     * @param type 举报类型
     */
    public void jubao(int type) {
        // Posts the circle in cid to Contract.sPOST_REPORTS with the given type and an empty
        // content field. It does nothing while cid is still -1.
        if(cid>=0){

            ToastUtils.toastS(getContext(),"123");
            Map<String,String> map=new HashMap<String, String>();
            map.put("userid",""+UserManager.getInsatance(getContext()).getId());
            map.put("circleid",""+cid);
            map.put("Type",""+type);
            map.put("content","");
            map.put("ut",UserManager.getInsatance(getContext()).getToken());
            OkHttpClientHelper.postKeyValuePairAsync(getContext(), Contract.sPOST_REPORTS, map, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if(response.isSuccessful()){
                        ResponseBody body = response.body();
                        if(body!=null){
                            String data = body.string();
                            Log.i("Circle", "jubao: >>>>"+data);

                            try {

                                JSONObject jsonObject = new JSONObject(data);
                                //举报成功，刷新UI
                                Log.i("Circle", "shanchu: >>>>"+data);
                                // On status 0 it reloads without resetting pageindex, so the page
                                // currently held is fetched again. That replaces the rows on page
                                // 1 and appends them on any later page.
                                if(jsonObject.optInt("status")==0){
                                    ToastUtils.toastS(getContext(),"举报成功");
                                    loadNetWork();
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
    public void delCircle(){
        // Posts a delete for the circle in cid and does nothing while cid is still -1.
        if(cid>=0){
            Map<String,String> map=new HashMap<String, String>();
            map.put("uid",""+UserManager.getInsatance(getContext()).getId());
            map.put("cid",""+cid);
            map.put("ut",UserManager.getInsatance(getContext()).getToken());
            OkHttpClientHelper.postKeyValuePairAsync(getContext(), Contract.sGET_CIRCLE_DEL, map, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.i("CircleFragment", "onFailure:===== "+request.body().toString());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if(response.isSuccessful()){
                        ResponseBody body = response.body();
                        if(body!=null){
                            final String data = body.string();
                            try {
                                final JSONObject jsonObject = new JSONObject(data);
                                //删除成功，刷新UI
                                Log.i("Circle", "shanchu: >>>>"+data);
                                // Only status 0 changes anything. The toast, the page reset and
                                // the reload then go through runOnUiThread, so the list is rebuilt
                                // from page 1 without the deleted row.
                                if(jsonObject.optInt("status")==0){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            ToastUtils.toastS(getContext(),"删除圈子成功");
                                        pageindex = 1;
                                        loadNetWork();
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
