/*
 * Shows a list of adviser items fetched from the server and lets the user pick one of them.
 * initView wires the back button, binds Healadapter to the shared list and then calls net, which
 * requests page pageindex with the user's token. On status 0, net parses the body into an
 * AdviserBean and hands its items to the adapter on the UI thread. choose posts the user id, the
 * chosen id and the token; when the server answers status 0 with data true it shows a toast,
 * starts loadnet to refresh the cached user fields in UserManager, and closes the screen. The back
 * key sends the whole task to the background instead of closing.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

import ralvelor.com.healthadviser.Ahome.activity.zxing.Healadapter;
import ralvelor.com.healthadviser.Ahome.bean.AdviserBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class ChooseHealth extends BaseActivity {
    ImageView iv_back_register_cons;
    ListView list_choose;
    /**
     * Holds this activity so the anonymous callbacks can pass it to UserManager, Toast and
     * OkHttpClientHelper without writing ChooseHealth.this.
     */
    Context context = this;
    /**
     * Backing list given to the adapter at creation; net never adds to it directly but passes each
     * new page of items through reLoadListView.
     */
    List<AdviserBean.DataBean.ItemsBean> list = new ArrayList<>();
    Healadapter healadapter;
    /**
     * Sent as the pageindex query value; it starts at 1 and nothing in this class changes it, so
     * only the first page is requested.
     */
    int pageindex=1;
    /**
     * Last response parsed by net, written on the UI thread.
     */
    AdviserBean bean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_health;
    }

    @Override
    public void initView() {
        iv_back_register_cons = (ImageView) findViewById(R.id.iv_back_register_cons);
        iv_back_register_cons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list_choose = (ListView) findViewById(R.id.list_choose);
        // The adapter also receives this activity.
        healadapter = new Healadapter(context,list,this);
        list_choose.setAdapter(healadapter);
        // Called after the adapter is set, because the response callback calls healadapter
        // directly.
        net();
    }

    private void net() {
        // The query is built by plain concatenation: pageindex 1 and token abc give
        // "?pageindex=1&ut=abc" after the endpoint.
        OkHttpClientHelper.getDataAsync(context, Contract.HealthMasterGetMsrAllListbyIn+"?pageindex="+pageindex+"&ut="+ UserManager.getInsatance(context).getToken(), new com.squareup.okhttp.Callback() {

            // A network failure leaves the list as it was and shows no message.
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // body.string() consumes the stream, so the text is read once here and
                        // captured by the UI runnable.
                        final String dat = body.string();
                        try {
                            // Parsing before posting means malformed JSON is caught on this thread
                            // and only logged.
                            final JSONObject jsonObject = new JSONObject(dat);
                            // OkHttp runs this callback on a background thread, so the adapter is
                            // only touched inside runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // optInt returns 0 when status is absent, so a body without
                                    // status takes the same path as status 0.
                                    switch (jsonObject.optInt("status")) {
                                        case 0:
                                            // The same text is parsed a second time, now by Gson
                                            // into the typed bean.
                                            bean = getListFromData1(dat);
                                            healadapter.reLoadListView(bean.getData().getItems(),false);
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
                    // A non-success body is closed without reading so the connection is released.
                    response.body().close();
                }
            }
        }, "HealthMasterGetMsrAllListbyIn");

    }
    /**
     * The TypeToken here names a non-generic type, so the result is the same as passing
     * AdviserBean.class.
     */
    private AdviserBean getListFromData1(String data) {
        Gson gson = new Gson();
        AdviserBean bean_detail = gson.fromJson(data, new TypeToken<AdviserBean>() {
        }.getType());
        return bean_detail;
    }

    /**
     * Public entry that takes the chosen id; ids are turned into strings by appending to "", so 42
     * is sent as mid=42.
     */
    public void choose(int  id){
        Map<String,String> map = new HashMap<>();
        map.put("uid",""+ UserManager.getInsatance(context).getId());
        map.put("mid",""+id);
        map.put("ut", UserManager.getInsatance(context).getToken());
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sPOST_CHANGE_HEALTH, map, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The raw body is logged under the tag data>>>> before parsing.
                    final String dat = response.body().string();
                    LogUtils.i("data>>>>", dat);
                    if (dat != null) {
                        try {
                            final JSONObject jsonObject = new JSONObject(dat);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch (jsonObject.optInt("status")) {
                                        case 0:
                                            // optBoolean gives false when data is absent or not a
                                            // boolean, which shows the failure toast.
                                            if (jsonObject.optBoolean("data")) {
                                             Toast.makeText(context, "选择成功", Toast.LENGTH_SHORT).show();
                                                // loadnet is started before finish; its callback
                                                // only writes to UserManager, so it touches no view
                                                // of this screen.
                                                loadnet();
                                                ChooseHealth.this.finish();
                                            }else{
                                                Toast.makeText(context, "选择失败", Toast.LENGTH_SHORT).show();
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
                    response.body().close();
                }
            }
        }, "sPOST_CHANGE_HEALTH");
    }


    /**
     * Posts the stored phone and password as form pairs; on status 0 it stores the returned token
     * and the whole JSON in UserManager and closes the screen.
     */
    private void login(){
        Map<String,String> map = new HashMap<>();
        map.put("Phone", UserManager.getInsatance(context).getMemmobile());
        map.put("Password", UserManager.getInsatance(context).getPassword());
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sGET_LOGIN, map, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if(response.isSuccessful()){
                    final String data = response.body().string();
                    try {
                        final JSONObject json = new JSONObject(data);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch(json.optInt("status")){
                                    case 0:
                                        UserManager.getInsatance(mContext).setToken(json.optString("token"));
                                        UserManager.getInsatance(mContext).setJson(json);
                                        finish();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });

                    } catch (JSONException e) {

                    }

                } else {
                    response.body().close();
                }
            }
        }, "sGET_LOGIN");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts true so the back key reports itself as handled; other keys keep the default
        // result.
        boolean isLuanch = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Moves the whole task behind other apps with this activity still alive, so back does
            // not return to the previous screen.
            moveTaskToBack(true);
        } else {
            isLuanch = super.onKeyDown(keyCode, event);
        }
        return isLuanch;
    }

    /**
     * Fetches the user's extended record by uid; on status 0 it copies five fields into
     * UserManager directly on the callback thread, since no view is touched.
     */
    private void loadnet() {
        OkHttpClientHelper.getDataAsync(context, Contract.userUserExtend+"?uid="+ UserManager.getInsatance(context).getId(), new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        final String data = body.string();
                        try {
                            JSONObject js = new JSONObject(data);
                            // The status is checked on the raw JSON before the full Gson parse.
                            if (js.optInt("status") == 0) {
                                UpDateBean bean =getListFromup(data);
                                UserManager.getInsatance(context).setUsertype(bean.getData().getUsertype());
                                UserManager.getInsatance(context).setCurrentcredit(bean.getData().getCurrentcredit());
                                UserManager.getInsatance(context).setSvrenddate(bean.getData().getServicedate());
                                UserManager.getInsatance(context).setHealthid(bean.getData().getHealthyid());
                                UserManager.getInsatance(context).setHealtheasemobid(bean.getData().getHmeasemobid());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.body().close();
                }
            }
        }, "userUserExtend");
    }
    /**
     * Same Gson pattern as getListFromData1, for the user-extension response.
     */
    private UpDateBean getListFromup(String data) {
        Gson gson = new Gson();
        UpDateBean bean_detail = gson.fromJson(data, new TypeToken<UpDateBean>() {
        }.getType());
        return bean_detail;
    }
}
