/*
 * Loads the signed-in user's box information from the server and shows it in two places: a
 * horizontal RecyclerView of the box's users and three fixed slots, one per device type. initView
 * finds the views, builds the adapter and then calls loadNetWork. The response callback parses the
 * JSON on OkHttp's background thread and posts every view change with runOnUiThread. The same
 * callback stores the box id, device ids, user ids and matched device beans in fields, and onClick
 * later reads them to fill the Intent for Yiqi. The request is tagged "sGET_UBOX_INFO" so that
 * onDestroy can cancel it by that tag.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthrecord;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.adapter.UboxAdapter;
import ralvelor.com.healthadviser.Ahome.bean.BeanUboxMain;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

public class UboxMain extends BaseActivity implements View.OnClickListener {

    RecyclerView recycle_ubox;
    ImageView image_ubox1;
    TextView ubox_name1;
    TextView tv_bind1;
    TextView tv_ubox_yong1;
    FrameLayout fragment_ubox1;
    ImageView image_ubox2;
    TextView ubox_name2;
    TextView tv_bind2;
    TextView tv_ubox_yong2;
    FrameLayout fragment_ubox2;
    ImageView image_ubox3;
    TextView ubox_name3;
    TextView tv_bind3;
    TextView tv_ubox_yong3;
    FrameLayout fragment_ubox3;
    RelativeLayout rel_ubox1;
    RelativeLayout rel_ubox2;
    RelativeLayout rel_ubox3;
    ImageView iv_back_ubox;
    UboxAdapter adapter;
    /**
     * Holds the activity itself, so the anonymous adapter listener and the HTTP callback can build
     * Intents and Glide requests without qualifying this.
     */
    Context context = this;
    String hardID1;
    String hardID2;
    String hardID3;
    /**
     * These stay at their starting values until a response arrives: myboxid and currentId1 start
     * empty, while the hardID fields, currentId2 and currentId3 start null. onClick passes
     * whatever they hold at click time.
     */
    String myboxid = "";
    String currentId1 = "";
    String currentId2;
    String currentId3;
    /**
     * Each bean is set only when the response contains a device of the matching type. onClick uses
     * null here to choose the unbound Intent type 11, 22 or 33 instead of 1, 2 or 3.
     */
    BeanUboxMain.DataBean.HardwareinfolistBean bean_xuetang = null;
    BeanUboxMain.DataBean.HardwareinfolistBean bean_xueya = null;
    BeanUboxMain.DataBean.HardwareinfolistBean bean_tizhi = null;
    String guanliID = "";
    /**
     * Users of the box. It is passed to the adapter at construction and replaced by the response's
     * user list, and onClick scans it for the entry with bindrole "0".
     */
    List<BeanUboxMain.DataBean.UserinfolistBean> list = new ArrayList<>();
    List<BeanUboxMain.DataBean.HardwareinfolistBean> list_hard = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_ubox_main;
    }

    @Override
    public void initView() {

        rel_ubox3 = (RelativeLayout) findViewById(R.id.rel_ubox3);
        rel_ubox1 = (RelativeLayout) findViewById(R.id.rel_ubox1);
        rel_ubox2 = (RelativeLayout) findViewById(R.id.rel_ubox2);
        rel_ubox1.setOnClickListener(this);
        rel_ubox2.setOnClickListener(this);
        rel_ubox3.setOnClickListener(this);
        recycle_ubox = (RecyclerView) findViewById(R.id.recycle_ubox);
        image_ubox1 = (ImageView) findViewById(R.id.image_ubox1);
        ubox_name1 = (TextView) findViewById(R.id.ubox_name1);
        tv_bind1 = (TextView) findViewById(R.id.tv_bind1);
        tv_ubox_yong1 = (TextView) findViewById(R.id.tv_ubox_yong1);
        fragment_ubox1 = (FrameLayout) findViewById(R.id.fragment_ubox2);
        image_ubox2 = (ImageView) findViewById(R.id.image_ubox2);
        ubox_name2 = (TextView) findViewById(R.id.ubox_name2);
        tv_bind2 = (TextView) findViewById(R.id.tv_bind2);
        tv_ubox_yong2 = (TextView) findViewById(R.id.tv_ubox_yong2);
        fragment_ubox3 = (FrameLayout) findViewById(R.id.fragment_ubox1);
        image_ubox3 = (ImageView) findViewById(R.id.image_ubox3);
        ubox_name3 = (TextView) findViewById(R.id.ubox_name3);
        tv_bind3 = (TextView) findViewById(R.id.tv_bind3);
        tv_ubox_yong3 = (TextView) findViewById(R.id.tv_ubox_yong3);
        fragment_ubox3 = (FrameLayout) findViewById(R.id.fragment_ubox3);

        // A horizontal LinearLayoutManager lays the users out in one sideways-scrolling row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycle_ubox.setLayoutManager(linearLayoutManager);
        // The adapter must exist before loadNetWork runs, because the response callback calls
        // adapter.reLoadListView on it.
        adapter = new UboxAdapter(context, list, recycle_ubox);
        recycle_ubox.setAdapter(adapter);
        adapter.setOnItemClickedListener(new UboxAdapter.OnItemClickedListener() {
            @Override
            public void onItemClick(int position) {
                // Opens UboxDetail for the tapped user, passing that user's id and box id as the
                // "uid" and "boxid" extras.
                BeanUboxMain.DataBean.UserinfolistBean bean = adapter.getItem(position);
                String uid = bean.getUserid();
                String boxid = bean.getBoxid();
                Intent intent = new Intent(context, UboxDetail.class);
                intent.putExtra("uid", uid);
                intent.putExtra("boxid", boxid);
                startActivity(intent);
            }
        });
        loadNetWork();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the box request by the same tag that loadNetWork gives to getDataAsync.
        OkHttpClientHelper.cancelCall("sGET_UBOX_INFO");
    }

    private void loadNetWork() {

        // The user id and token go out as query parameters. onFailure is empty, so after a network
        // error the list and the three slots keep their initial state.
        OkHttpClientHelper.getDataAsync(context, Contract.sGET_UBOX_INFO + "?userid=" + UserManager.getInsatance(context).getId() + "&ut=" + UserManager.getInsatance(context).getToken(), new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {

                        // string() reads the whole body into memory; this happens on the callback
                        // thread, not the UI thread.
                        final String data = body.string();
                        Log.i("789", "<<<>>>" + data);
                        final BeanUboxMain bean;
                        // A JsonParseException, a null bean or a null data object ends the
                        // callback without any change to the screen.
                        try {
                            bean = getListFromData(data);
                        } catch (JsonParseException e) {
                            return;
                        }
                        if (bean == null || bean.getData() == null) {
                            return;
                        }
                        // list is replaced here on the callback thread, while the adapter receives
                        // the same user list later on the UI thread.
                        list = bean.getData().getUserinfolist();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.reLoadListView(bean.getData().getUserinfolist(), false);
                            }
                        });
                        // The hardware list is held in a final local so that the Runnable posted
                        // below can read it.
                        final List<BeanUboxMain.DataBean.HardwareinfolistBean> list_ = bean.getData().getHardwareinfolist();
                        list_hard = list_;
                        // Kept for onClick, which sends it as the "boxid" extra for every slot.
                        myboxid = bean.getData().getBoxid();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // hardware type "1": blood glucose, "2": blood pressure, "3": body composition
                                for (int i = 0; i < list_.size(); i++) {
                                    if (list_.get(i).getHardwaretype().equals("1")) {
                                        Glide.with(context).load("" + list_.get(i).getHeadimg()).into(image_ubox1);
                                        ubox_name1.setText(list_.get(i).getUsername());
                                        tv_ubox_yong1.setText("使用");
                                        tv_bind1.setText("已绑定");
                                        hardID1 = list_.get(i).getHardwareid();
                                        currentId1 = list_.get(i).getUserid();
                                        tv_bind1.setBackgroundResource(R.drawable.bac_blue);
                                        bean_xuetang = list_.get(i);
                                    } else if (list_.get(i).getHardwaretype().equals("2")) {
                                        Glide.with(context).load("" + list_.get(i).getHeadimg()).into(image_ubox2);
                                        ubox_name2.setText(list_.get(i).getUsername());
                                        tv_ubox_yong2.setText("使用");
                                        bean_xueya = list_.get(i);
                                        tv_bind2.setText("已绑定");
                                        hardID2 = list_.get(i).getHardwareid();
                                        currentId2 = list_.get(i).getUserid();
                                        tv_bind2.setBackgroundResource(R.drawable.bac_blue);
                                    } else if (list_.get(i).getHardwaretype().equals("3")) {
                                        Glide.with(context).load("" + list_.get(i).getHeadimg()).into(image_ubox3);
                                        ubox_name3.setText(list_.get(i).getUsername());
                                        tv_ubox_yong3.setText("使用");
                                        bean_tizhi = list_.get(i);
                                        hardID3 = list_.get(i).getHardwareid();
                                        tv_bind3.setText("已绑定");
                                        currentId3 = list_.get(i).getUserid();
                                        tv_bind3.setBackgroundResource(R.drawable.bac_blue);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // On a non-success status the body is closed without being read.
                    response.body().close();
                }
            }
        }, "sGET_UBOX_INFO");
    }

    /**
     * The TypeToken here resolves to plain BeanUboxMain. Malformed JSON makes Gson throw, and
     * onResponse catches the exception.
     */
    private BeanUboxMain getListFromData(String data) {
        Gson gson = new Gson();
        BeanUboxMain bean_detail = gson.fromJson(data, new TypeToken<BeanUboxMain>() {
        }.getType());
        return bean_detail;
    }

    /**
     * Every click first rescans list and keeps the user id of the last entry whose bindrole is "0"
     * as guanliID. If no entry matches, guanliID keeps its previous value, which starts empty.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(context, Yiqi.class);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getBindrole().equals("0")) {
                guanliID = list.get(i).getUserid();
            }
        }
        ToastUtils.toastS(context, guanliID);
        // All three slots send the same extras, and only the type differs. Example: when the
        // response had no type "2" device, tapping rel_ubox2 sends type 22 with hardID2 and
        // currentId2 still null.
        switch (v.getId()) {
            case R.id.rel_ubox1:
                if (bean_xuetang != null) {
                    intent.putExtra("type", 1);
                    intent.putExtra("boxid", myboxid);
                    intent.putExtra("guanliID", guanliID);
                    intent.putExtra("hardID", hardID1);
                    intent.putExtra("currentID", currentId1);
                    ToastUtils.toastL(context, myboxid);
                } else {
                    intent.putExtra("type", 11);
                    intent.putExtra("boxid", myboxid);
                    intent.putExtra("hardID", hardID1);
                    intent.putExtra("guanliID", guanliID);
                    intent.putExtra("currentID", currentId1);
                }
                break;
            case R.id.rel_ubox2:
                if (bean_xueya != null) {
                    intent.putExtra("type", 2);
                    intent.putExtra("boxid", myboxid);
                    intent.putExtra("guanliID", guanliID);
                    intent.putExtra("hardID", hardID2);
                    intent.putExtra("currentID", currentId2);
                } else {
                    intent.putExtra("type", 22);
                    intent.putExtra("boxid", myboxid);
                    intent.putExtra("guanliID", guanliID);
                    intent.putExtra("hardID", hardID2);
                    intent.putExtra("currentID", currentId2);
                }
                break;
            case R.id.rel_ubox3:
                if (bean_tizhi != null) {
                    intent.putExtra("type", 3);
                    intent.putExtra("boxid", myboxid);
                    intent.putExtra("hardID", hardID3);
                    intent.putExtra("guanliID", guanliID);
                    intent.putExtra("currentID", currentId3);

                } else {
                    intent.putExtra("type", 33);
                    intent.putExtra("boxid", myboxid);
                    intent.putExtra("hardID", hardID3);
                    intent.putExtra("guanliID", guanliID);
                    intent.putExtra("currentID", currentId3);
                }

                break;
        }
        // Only the three slot layouts are registered with this listener, and each of their clicks
        // reaches startActivity.
        startActivity(intent);
    }
}
