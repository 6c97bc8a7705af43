/*
 * Shows the details of one merchant service picked by the sid argument. onCreateView binds the
 * views and then calls net(), which requests MerchantServiceDetail for that sid. On status 0 the
 * body is parsed with Gson into XuzhiBean, whose data fills the title, time slot, duration, target
 * group and description texts, the matter list joined by newlines, the main image and the first
 * process image. On status 3 quit() is called. All view updates run inside runOnUiThread, after
 * the views have been bound.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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

public class Xiangqing extends MyBase {
    /**
     * Main service image, loaded from imgpath.
     */
    ImageView image_xiangqing;
    /**
     * Shows only the first entry of imgprocess.
     */
    ImageView iamge_iamge;
    TextView tv_title;
    TextView tv_time;
    TextView tv_renqun;
    TextView tv_xiangmu;
    TextView tv_zhuyi;
    TextView  time1;
    /**
     * Overwritten from the sid argument before the request is built.
     */
    int sid = 1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() must be non-null here; getInt returns 0 if "sid" is absent.
        sid = getArguments().getInt("sid");
        View view  = inflater.inflate(R.layout.xiangqing_fragment,container,false);
        image_xiangqing = (ImageView) view.findViewById(R.id.image_xiangqing);
        iamge_iamge = (ImageView) view.findViewById(R.id.iamge_iamge);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        time1 = (TextView) view.findViewById(R.id.time1);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_renqun = (TextView) view.findViewById(R.id.tv_renqun);
        tv_xiangmu = (TextView) view.findViewById(R.id.tv_xiangmu);
        tv_zhuyi = (TextView) view.findViewById(R.id.tv_zhuyi);
        net();
        return view;
    }

    private void net() {
        // Example: sid 7 gives Contract.MerchantServiceDetail + "?sid=7&ut=" + token.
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
                            // Parsed here only to read status; the Gson parse of the same text
                            // happens later in run().
                            final JSONObject jsonObject = new JSONObject(dat);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A missing status reads as 0 and takes the display branch;
                                    // statuses other than 0 and 3 change nothing on screen.
                                    switch (jsonObject.optInt("status")){
                                        case 0:

                                            XuzhiBean bean = getListFromData1(dat);
                                            tv_title.setText(bean.getData().getServicename());
                                            time1.setText("服务时段: "+bean.getData().getSertimeslot());
                                            // Example: servicedate "60" is shown as 【服务时长】:60分钟.
                                            tv_time.setText("【服务时长】:"+bean.getData().getServicedate()+"分钟");
                                            tv_renqun.setText("【服务人群】:"+ bean.getData().getApplypeople());
                                            tv_xiangmu.setText("【服务介绍】:"+ bean.getData().getSerdesc());
                                            String neirong2 = "";
                                            // Joins matter with a newline between items and none
                                            // after the last. For ["a","b","c"], i = 0 and 1 add
                                            // "\n" and i = 2 does not, giving "a\nb\nc"; an empty
                                            // list adds no text.
                                            for (int i = 0 ; i<bean.getData().getMatter().size();i++){
                                                if (i == bean.getData().getMatter().size() - 1) {
                                                    neirong2 += bean.getData().getMatter().get(i);
                                                } else {
                                                    neirong2 += bean.getData().getMatter().get(i) + "\n";
                                                }
                                            }
                                            // Prefixing "" turns a null imgpath into the text
                                            // "null" rather than passing null to load.
                                            Glide.with(getContext())
                                                    .load(""+bean.getData().getImgpath())
                                                    .into(image_xiangqing);
                                            // Only the first process image is shown, and an empty
                                            // imgprocess list leaves that image unset.
                                            if (!bean.getData().getImgprocess().isEmpty()) {
                                                Glide.with(getContext())
                                                        .load(""+bean.getData().getImgprocess().get(0))
                                                        .into(iamge_iamge);
                                            }

                                            // neirong2 was built above, before the images were
                                            // requested.
                                            tv_zhuyi.setText(""+neirong2);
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
                    ResponseBody errorBody = response.body();
                    if (errorBody != null) {
                        errorBody.close();
                    }
                }
            }
        }, "MerchantServiceDetail");
    }

    private XuzhiBean getListFromData1(String data) {
        // For a non-generic class this TypeToken type is the same as XuzhiBean.class.
        Gson gson = new Gson();
        XuzhiBean bean_detail = gson.fromJson(data, new TypeToken<XuzhiBean>() {
        }.getType());//这里是固定写法
        return bean_detail;
    }
}
