/*
 * Shows the adviser team as a paged list. loadInitData builds a GET URL from the user's token,
 * health id and mCurrentPage, and queues it on a Volley queue. A successful reply that has items
 * is passed as a message through mHandler to onHandlerListener. That method turns each JSON item
 * into an Expert, appends it to mExpertList, and binds or refreshes the list adapter. The page
 * counter moves on only after a non-empty page, so the next call asks for the following page.
 */
package ralvelor.com.healthadviser.Ahome.fragment;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.adapter.AdviserListAdapter;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.AbsBasicFragment;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.customview.MyListView;
import ralvelor.com.healthadviser.model.AdviserList;
import ralvelor.com.healthadviser.model.Expert;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;

public class AdviserFragment extends AbsBasicFragment {

    /**
     * message.what values that tell onHandlerListener whether a page came back with items or came
     * back empty.
     */
    private static final int sSENDMSG_GETSUCCESS = 0X001;
    private static final int sSENDMSG_GET_SUCCESS_IS_NULL = 0X003;

    private MyListView mAdvserListView;
    private List<Expert> mExpertList;
    private Expert mExpert;

    private AdviserListAdapter adapter;
    private RequestQueue mRequestQueue;
    /**
     * One-based page index sent as pageIndex. It stays the same after an empty, failed or offline
     * call, so the same page is asked for again.
     */
    private int mCurrentPage = 1;




    public static AdviserFragment newInstance() {
        return new AdviserFragment();
    }

    @Override
    public void initView() {
        // The queue is created here before loadInitData needs it. loadInitData also creates it
        // itself if it is still null, for example when initData reaches it first.
        mRequestQueue = Volley.newRequestQueue(mContext);

        mAdvserListView = (MyListView) mView.findViewById(R.id.myListView_consultation);

        loadInitData();


    }

    @Override
    public void initData() {
        loadInitData();
    }

    private void loadInitData() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        // Token and health id are read from UserManager on each call. For example, after one
        // successful page the next URL ends in "&pageIndex=2".
        String url = Contract.sGET_DOCTOR_LIST + "?ut=" + UserManager.getInsatance(mContext).getToken() + "&Uid=" +
                UserManager.getInsatance(mContext).getHealthid() + "&pageIndex=" + mCurrentPage;
        LogTools.LogDebug("testtest", " 获取督导师团队列表 URL：" + url);
        // The network check comes before anything is queued, so an offline call sends nothing and
        // changes no state.
        if (!isNetWork()) {
            showToast("请检查您的网络！");
            return;
        }
        JsonObjectRequest json = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogTools.LogDebug("testtest", "获取专家 success:" + response.toString());
                // Status 0 means success, and the items sit under data.items. Statuses 3 and 1 are
                // handled below; any other status is ignored.
                if (response.optInt("status") == 0) {
                    JSONArray items = response.optJSONObject("data").optJSONArray("items");
                    if (items != null && items.length() > 0) {
                        // The items travel through mHandler as message.obj, so the Expert list is
                        // built in onHandlerListener rather than in this listener.
                        Message message = new Message();
                        message.obj = items;
                        message.what = sSENDMSG_GETSUCCESS;
                        mHandler.sendMessage(message);
                        // The page counter moves on only here, once items have arrived. For
                        // example, page 1 with 10 items sets it to 2.
                        mCurrentPage = mCurrentPage + 1;
                    } else {
                        mHandler.sendEmptyMessage(sSENDMSG_GET_SUCCESS_IS_NULL);
                    }

                } else if (response.optInt("status") == 3) {

                    // Status 3 hands over to quitAPP instead of showing any data.
                    quitAPP();

                }else if (response.optInt("status") == 1){
                    // Status 1 shows the server's error number placed between two string
                    // resources.
                    showToast(getString(R.string.error_code)+response.optInt("error")+getString(R.string.error_1101));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors end here with a toast; nothing is retried.
                showToast("上拉失败");
                LogTools.LogDebug("testtest", "获取专家  error:" + error.getMessage());
            }
        });
        mRequestQueue.add(json);

    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_adviser;
    }

    @Override
    public void doOnClickListener(View view) {

    }

    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what) {
            case sSENDMSG_GETSUCCESS:
                // msg.obj is the non-empty items array sent by the Volley listener.
                JSONArray items = (JSONArray) msg.obj;
                LogTools.LogDebug("testtest", " items长度  :  " + items.length());
                // The list is created only once and then kept, so each later page is appended
                // after the earlier ones. Two pages of 10 give 20 experts.
                if (null == mExpertList)
                    mExpertList = new ArrayList<>();

                for (int i = 0; i < items.length(); i++) {
                    JSONObject datas = items.optJSONObject(i);
                    Expert expert = new Expert();
                    AdviserList adviserList = new AdviserList();
                    // Several JSON keys differ from the setter names: healthclass becomes
                    // expertclass, countno becomes classtype, healthname becomes expertname, and
                    // totalno becomes supervisorcount. A missing key gives 0, NaN or an empty
                    // string through the opt getters.
                    expert.setId(datas.optInt("id"));
                    expert.setExpertclass(datas.optInt("healthclass"));
                    expert.setStatus(datas.optInt("status"));
                    expert.setSeniority(datas.optInt("seniority"));
                    expert.setClasstype(datas.optInt("countno"));
                    expert.setCtid(datas.optInt("ctid"));
                    expert.setProvid(datas.optInt("provid"));
                    expert.setPrice(datas.optDouble("adviceprice"));

                    expert.setExpertname(datas.optString("healthname"));
                    expert.setMobile(datas.optString("mobile"));
                    expert.setIntroduction(datas.optString("introduction"));
                    expert.setExpertlevel(datas.optString("healthlevel"));
                    expert.setSpecialty(datas.optString("specialty"));
                    expert.setHeadimgpath(datas.optString("headimgpath"));

                    expert.setThumbimg(datas.optString("thumbimg"));
                    expert.setCertificatepath(datas.optString("certificatepath"));

                    expert.setSupervisorcount(datas.optInt("totalno"));
                    expert.setSupervisorid(datas.optInt("supervisorid"));

                    mExpertList.add(expert);
                }
                LogTools.LogDebug("testtest", "专家列表长度   : "+mExpertList.size());
                // The adapter is built once and given mExpertList, the same list that later pages
                // append to. After that, only notifyDataSetChanged is called.
                if (adapter == null) {
                    adapter = new AdviserListAdapter(mContext, mExpertList,mHandler);
                        adapter.setClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            }
                        });
                    mAdvserListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                    break;
                }
                break;
        }
    }
}
