/*
 * Shows a service's notices, taboo tips and statement. It uses the same MerchantServiceDetail
 * request and XuzhiBean as Xiangqing, but each fragment sends its own request. onCreateView reads
 * sid, binds the text views and calls net(). On status 0 the notice, tabootips and statement lists
 * are each joined with newlines and shown in three text views; on status 3 quit() is called.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.XuzhiBean;
import ralvelor.com.healthadviser.Ahome.fragment.MyBase;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

/**
 *     desc   : 注意事项
 */
public class Xuzhi extends MyBase {
    TextView neirong;
    /**
     * Receives the joined notice list.
     */
    TextView neirong1;
    /**
     * Receives the joined statement list.
     */
    TextView neirong_jinji;
    /**
     * Receives the joined tabootips list.
     */
    TextView neirong_1;
    /**
     * Replaced by the sid argument in onCreateView.
     */
    int sid = 1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xuzhi_fragment,container,false);
        // getArguments() must be non-null here; a missing "sid" gives 0.
        sid = getArguments().getInt("sid");
        neirong = (TextView) view.findViewById(R.id.neirong);
        neirong1 = (TextView) view.findViewById(R.id.neirong1);
        neirong_jinji= (TextView) view.findViewById(R.id.neirong_jinji);
        neirong_1 = (TextView) view.findViewById(R.id.neirong_1);
        net();
        return view;
    }
    //网络请求
    private void net() {
        // Same URL that Xiangqing builds: sid 7 gives Contract.MerchantServiceDetail +
        // "?sid=7&ut=" + token.
        String path = Contract.MerchantServiceDetail + "?sid="+sid+"&ut="+ UserManager.getInsatance(getContext()).getToken();
        // the token is left out of the log
        LogUtils.i("sidxiangqing", Contract.MerchantServiceDetail + "?sid="+sid);
        OkHttpClientHelper.getDataAsync(getContext(),path, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()){
                    ResponseBody body = response.body();
                    if (body != null){
                        final String dat = body.string();
                        try {
                            // Parsed only to read status; the catch covers this step, not the Gson
                            // parse inside run().
                            final JSONObject jsonObject = new JSONObject(dat);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A missing status reads as 0 and takes the display branch;
                                    // codes other than 0 and 3 leave the texts as they are.
                                    switch (jsonObject.optInt("status")){
                                        case 0:

                                            XuzhiBean bean = getListFromData1(dat);

                                            String neirong2 = "";
                                            // Puts a newline between items and none after the
                                            // last: notice ["a","b"] gives "a\nb", since i = 0
                                            // adds "\n" and i = 1 does not.
                                            for (int i = 0 ; i<bean.getData().getNotice().size();i++){
                                                if (i == bean.getData().getNotice().size() - 1) {
                                                    neirong2 += bean.getData().getNotice().get(i);
                                                } else {
                                                    neirong2 += bean.getData().getNotice().get(i) + "\n";
                                                }
                                            }
                                            neirong1.setText(neirong2);
                                            String jinji = "";
                                            // Same join for tabootips, shown in neirong_1.
                                            for (int i = 0 ; i<bean.getData().getTabootips().size();i++){
                                                if (i == bean.getData().getTabootips().size() - 1) {
                                                    jinji += bean.getData().getTabootips().get(i);
                                                } else {
                                                    jinji += bean.getData().getTabootips().get(i) + "\n";
                                                }
                                            }
                                            neirong_1.setText(jinji);
                                            String mianze = "";
                                            // Same join for statement, shown in neirong_jinji.
                                            for (int i = 0 ; i<bean.getData().getStatement().size();i++){
                                                if (i == bean.getData().getStatement().size() - 1) {
                                                    mianze += bean.getData().getStatement().get(i);
                                                } else {
                                                    mianze += bean.getData().getStatement().get(i) + "\n";
                                                }
                                            }
                                            neirong_jinji.setText(mianze);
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
                    }
                } else {
                    // The body of a failed reply is never read, so it is closed when present.
                    ResponseBody errorBody = response.body();
                    if (errorBody != null) {
                        errorBody.close();
                    }
                }
            }
        }, "MerchantServiceDetail");
    }

    private XuzhiBean getListFromData1(String data) {
        Gson gson = new Gson();
        XuzhiBean bean_detail = gson.fromJson(data, new TypeToken<XuzhiBean>() {
        }.getType());//这里是固定写法
        return bean_detail;
    }
}
