/*
 * Shows a box's bind time and latest blood pressure, blood sugar and weight for a user, and lets
 * that same user unbind it. The uid and box id come from the launching intent. onCreate builds the
 * views first and then starts the info request, so the text fields exist before its reply is
 * written into them. Both requests go through OkHttpClientHelper with a tag, and onDestroy cancels
 * them by those tags. A successful unbind opens HealthRecord and closes this screen.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.customview.CustomImageView;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

public class UboxDetail extends AppCompatActivity {
    CustomImageView image_uboxdetail;
    ImageView image_unbin;
    TextView tv_uboxdetail_name,tv_uboxdetail_time,tv_uboxdetail_purse,tv_uboxdetail_suger,tv_uboxdetail_weight;
    /**
     * These empty defaults are replaced by the intent extras in initView.
     */
    String uid="",boxid="";
    Context context=this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ubox_detail);
        // The views must be looked up before getUboxInfo, because its UI-thread callback writes
        // into them.
        initView();
        getUboxInfo();
    }

    private void initView() {
        Intent intent=getIntent();
        uid=intent.getStringExtra("uid");
        boxid=intent.getStringExtra("boxid");
        image_uboxdetail= (CustomImageView) findViewById(R.id.image_uboxdetail);
        image_unbin= (ImageView) findViewById(R.id.image_unbin);
        // The unbind button appears only when the passed uid equals the logged-in user's id as
        // text. For example, id 42 matches uid "42" and shows the button.
        if (uid.equals(""+UserManager.getInsatance(context).getId())){
            image_unbin.setVisibility(View.VISIBLE);
        }else{
            image_unbin.setVisibility(View.GONE);
        }
        tv_uboxdetail_name= (TextView) findViewById(R.id.tv_uboxdetail_name);
        tv_uboxdetail_time= (TextView) findViewById(R.id.tv_uboxdetail_time);
        tv_uboxdetail_purse= (TextView) findViewById(R.id.tv_uboxdetail_purse);
        tv_uboxdetail_suger= (TextView) findViewById(R.id.tv_uboxdetail_suger);
        tv_uboxdetail_weight= (TextView) findViewById(R.id.tv_uboxdetail_weight);
        image_unbin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindBox();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These two tags match the ones given to the unbind and info requests.
        OkHttpClientHelper.cancelCall("sGET_UNBUILDING_BOX");
        OkHttpClientHelper.cancelCall("sGET_UNBUILDING_EQUIPMENT_INFO");
    }

    private void unbindBox() {
        // The unbind request sends the uid, box id and the logged-in user's token.
        OkHttpClientHelper.getDataAsync(context,Contract.sGET_UNBUILDING_BOX+"?uid="+uid+"&boxid="+boxid+"&ut="+ UserManager.getInsatance(context).getToken(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()){
                    ResponseBody body=response.body();
                    if (body!=null){
                        final String json=body.string();
                        Log.i("UBoxDetail",">>>>"+json);
                        try {
                            JSONObject jsonObject=new JSONObject(json);
                            // Only status 0 gets a reaction; any other status leaves the screen
                            // unchanged.
                            if (jsonObject.optInt("status")==0){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.toastS(context,"解绑成功");
                                        // HealthRecord is started before this screen finishes, so
                                        // the user lands there after unbinding.
                                        Intent intent=new Intent(context,HealthRecord.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    // The body of a non-success reply is closed without reading it.
                    response.body().close();
                }
            }
        },"sGET_UNBUILDING_BOX");
    }

    public void getUboxInfo(){
        // The info request is keyed by uid and the token only; the box id is not sent.
        OkHttpClientHelper.getDataAsync(context,Contract.sGET_UNBUILDING_EQUIPMENT_INFO+"?uid="+uid+"&ut="+UserManager.getInsatance(context).getToken(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()){
                    ResponseBody body=response.body();
                    if (body!=null){
                        String data=body.string();
                        try {
                            final JSONObject json=new JSONObject(data);
                            // Only status 0 fills in the fields; any other status leaves them as
                            // laid out.
                            switch (json.optInt("status")) {
                                case 0:
                                    final JSONObject json_data=json.optJSONObject("data");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // optString gives an empty string for a missing key,
                                            // so a missing value shows as the label alone.
                                            tv_uboxdetail_time.setText("绑定盒子时间—————"+json_data.optString("bindtime"));
                                            tv_uboxdetail_purse.setText("最近血压值——————"+json_data.optString("bloodpressure"));
                                            tv_uboxdetail_suger.setText("最近血糖值——————"+json_data.optString("bloodsugar"));
                                            // The weight always has "kg" appended, even when the
                                            // value is empty.
                                            tv_uboxdetail_weight.setText("最近体重值——————"+json_data.optString("weight")+"kg");
                                        }
                                    });
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    response.body().close();
                }
            }
        },"sGET_UNBUILDING_EQUIPMENT_INFO");
    }

}
