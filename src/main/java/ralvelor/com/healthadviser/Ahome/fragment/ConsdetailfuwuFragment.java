/*
 * Shows the service details of one consultation offer. onCreateView reads flag, price and url from
 * the arguments, and flag picks which price widgets show. Flag 0 shows the level label and hides
 * the free label. Flag 1 shows the free label and puts the price in the level label. Flag 2 hides
 * both labels and the consulted-count row, and shows the image. onActivityCreated then fetches url
 * with OkHttp, parses the JSON with Gson into ConsDetailBean, and fills the text views through
 * runOnUiThread.
 */
package ralvelor.com.healthadviser.Ahome.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import ralvelor.com.healthadviser.Ahome.bean.ConsDetailBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class ConsdetailfuwuFragment extends MyBase {

    TextView about_consdetail;
    TextView zixun_consdetail;
    TextView neirong_consdetail;
    String url;
    int adviceprice = 0;
    TextView xuzhi_consdetail;
    String abouthm = "";
    String servicecontent = "";
    String servicenotice = "";
    TextView adviser_level_zuanshi;
    TextView tv_mianfei;
    String pricce;
    ImageView image_qian;
    LinearLayout line_zixunguo;
    int flag = 0;




    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmet_consdetail_fuwu, container, false);
        adviser_level_zuanshi = (TextView) view.findViewById(R.id.adviser_level_zuanshi);

        tv_mianfei = (TextView) view.findViewById(R.id.tv_mianfei);
        image_qian = (ImageView) view.findViewById(R.id.image_qian);
        line_zixunguo = (LinearLayout) view.findViewById(R.id.line_zixunguo);

        /**
         * 服务内容要掉网络
         */
        Bundle bundle = getArguments();
        // getArguments() must be non-null here. A missing flag reads as 0, which takes the first
        // case.
        flag = bundle.getInt("flag");
        // The price from the arguments is shown only when flag is 1, and the server's adviceprice
        // replaces it after loading.
        pricce = bundle.getString("price");
        // Any value other than 0, 1 and 2 leaves every widget as the layout defines it.
        switch (flag) {
            case 0:
                adviser_level_zuanshi.setVisibility(View.VISIBLE);
                tv_mianfei.setVisibility(View.GONE);
                break;
            case 1:
                tv_mianfei.setVisibility(View.VISIBLE);
                adviser_level_zuanshi.setText(pricce);
                break;
            case 2:
                adviser_level_zuanshi.setVisibility(View.GONE);
                tv_mianfei.setVisibility(View.GONE);
                line_zixunguo.setVisibility(View.GONE);
                image_qian.setVisibility(View.VISIBLE);
                break;
        }
        // url is kept for loadNetWork, which runs from onActivityCreated after this method
        // returns, so every view below is already found when the reply arrives.
        url = bundle.getString("url");
        zixun_consdetail = (TextView) view.findViewById(R.id.zixun_consdetail);
        about_consdetail = (TextView) view.findViewById(R.id.about_consdetail);
        neirong_consdetail = (TextView) view.findViewById(R.id.neirong_consdetail);
        xuzhi_consdetail = (TextView) view.findViewById(R.id.xuzhi_consdetail);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadNetWork();
    }

    private void loadNetWork() {

        Log.i(">>>>>>", "loadNetWork: >>>>>" + url );
        // Parsing happens in the callback, and only the view updates are handed to runOnUiThread.
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        // string() reads the whole body, and an OkHttp body can be consumed only
                        // once.
                        String data = responseBody.string();
                        // Only the data part of the parsed bean is used below.
                        final ConsDetailBean.DataBean bean_data = getListFromData(data).getData();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For flag 1, the price from the arguments is replaced by the
                                // server's adviceprice. Flags 0 and 2 keep what onCreateView set.
                                switch (flag) {
                                    case 1:
                                        adviser_level_zuanshi.setText(bean_data.getAdviceprice() + "");
                                        break;
                                    case 0:
                                        break;
                                }
                                // Flags 0, 1 and 2 all set the same notice text; any other flag
                                // leaves the notice view unchanged.
                                switch (flag) {
                                    case 0:
                                        xuzhi_consdetail.setText("私人健康顾问的回答只作为健康咨询指导的建议，不作为诊断治疗的依据。");
                                        break;
                                    case 1:
                                        xuzhi_consdetail.setText("私人健康顾问的回答只作为健康咨询指导的建议，不作为诊断治疗的依据。");
                                        break;
                                    case 2:
                                        xuzhi_consdetail.setText("私人健康顾问的回答只作为健康咨询指导的建议，不作为诊断治疗的依据。");
                                        break;
                                }

                                // Appending "" turns each value into a String for setText, so a
                                // null value would display as "null".
                                about_consdetail.setText(bean_data.getAbouthm() + "");
                                neirong_consdetail.setText(bean_data.getServicecontent() + "");
                                // The advice count gets a "people have consulted" suffix, so 12
                                // becomes "12人咨询过".
                                zixun_consdetail.setText(bean_data.getAdviceno() + "人咨询过");

                            }
                        });


                    }
                } else {
                    // A non-2xx reply only closes the body, and no view is updated.
                    response.body().close();
                }
            }
        }, null);
    }


    /**
     * Gson maps the whole JSON reply onto ConsDetailBean through a TypeToken; malformed JSON makes
     * fromJson throw inside the callback.
     */
    private ConsDetailBean getListFromData(String data) {
        Gson gson = new Gson();
        ConsDetailBean bean_detail = gson.fromJson(data, new TypeToken<ConsDetailBean>() {
        }.getType());
        return bean_detail;
    }
}
