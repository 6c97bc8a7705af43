/*
 * Shows the user's latest weight, BMI value, status label and status colour from the server,
 * beside a fixed table of six BMI ranges. initView sets the range labels and then calls net, which
 * requests the record with type=3 using the user's id and token. The callback parses the JSON off
 * the UI thread and posts only the view updates with runOnUiThread. A status of 0 fills the views,
 * a status of 3 calls quit, and any other status or a failed request leaves the screen as it was.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthrecord;

import android.graphics.Color;
import android.text.Html;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class WeightStatus extends BaseActivity {
    TextView weight_num;
    TextView weight_status;
    TextView tv_weight_status;
    TextView weight_status1;
    TextView weight_status2;
    TextView weight_status3;
    TextView weight_status4;
    TextView weight_status5;
    TextView weight_status6;

    @Override
    public int getLayoutId() {
        return R.layout.activity_weight_status;
    }

    @Override
    public void initView() {
        weight_num = (TextView) findViewById(R.id.weight_num);
        weight_status = (TextView) findViewById(R.id.weight_status);
        tv_weight_status = (TextView) findViewById(R.id.tv_weight_status);
        weight_status1 = (TextView) findViewById(R.id.weight_status1);
        weight_status2 = (TextView) findViewById(R.id.weight_status2);
        weight_status3 = (TextView) findViewById(R.id.weight_status3);
        weight_status4 = (TextView) findViewById(R.id.weight_status4);
        weight_status5 = (TextView) findViewById(R.id.weight_status5);
        weight_status6 = (TextView) findViewById(R.id.weight_status6);
        // The six range labels are fixed text, running from the highest band in weight_status1 to
        // the lowest in weight_status6. Only the values set in net come from the server.
        weight_status1.setText(">40kg/m2");
        weight_status2.setText("30-39.9kg/m2");
        weight_status3.setText("28-29.9kg/m2");
        weight_status4.setText("24-27.9kg/m2");
        weight_status5.setText("18.5-23.9kg/m2");
        weight_status6.setText("<18.5kg/m2");
        net();
    }

    private void net() {
        String url =Contract.sHISTORICAL_DATAILS + "?uid=" + UserManager.getInsatance(mContext).getId() + "&type=3&ut="+ UserManager.getInsatance(mContext).getToken();
        // the token is left out of the log
        LogUtils.i("Weight", ">>>" + Contract.sHISTORICAL_DATAILS + "?uid=" + UserManager.getInsatance(mContext).getId() + "&type=3");
        OkHttpClientHelper.getDataAsync(mContext, url, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() consumes the body; the JSON is parsed here on the callback thread.
                    String dat = response.body().string();
                    if (dat != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(dat);
                            // optInt returns 0 when "status" is missing or not numeric, so such a
                            // response takes the case 0 path.
                            switch (jsonObject.optInt("status")) {
                                case 0:
                                    // The data object is held in a final local so that the
                                    // Runnable can read it on the UI thread.
                                    final JSONObject jsonObject_data = jsonObject.optJSONObject("data");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The raw value is turned into text by concatenation,
                                            // so a weight of 65.5 shows as "65.5".
                                            weight_num.setText(""+ jsonObject_data.opt("weight"));
                                            weight_status.setText(jsonObject_data.optString("status"));
                                            // The "colour" value must be a colour string that
                                            // Color.parseColor accepts, such as "#FF0000". The
                                            // weight figure's background takes that colour.
                                            weight_num.setBackgroundColor(Color.parseColor(jsonObject_data.optString("colour")));
                                            // bmivalue keeps its decimal, so 23.7 shows as
                                            // "BMI:23.7" and 26.0 as "BMI:26", with a superscript
                                            // 2 in the unit.
                                            tv_weight_status.setText(Html.fromHtml("BMI:" + new DecimalFormat("#.#").format(jsonObject_data.optDouble("bmivalue")) + "kg/m<sup>2</sup>"));
                                        }
                                    });
                                    break;
                                case 3:
                                    // quit, inherited from BaseActivity, is called directly on the
                                    // callback thread, not through runOnUiThread.
                                    quit();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // On a non-success status the body is closed without being read.
                    response.body().close();
                }
            }
        }, "sWEB_WEIGHT_INFO");
    }
}
