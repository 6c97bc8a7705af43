/*
 * Holds bindUBox, which registers the logged-in user's profile together with box information on
 * the server. bindUBox reads each profile value from UserManager, adds fixed activity and
 * diabetes-type values and the info field, and posts them as key-value pairs to
 * sPOST_UBOX_REGISTER. A reply with code 2106 moves on to AfterZxing.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthrecord;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.zxing.MipcaActivityCapture;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

/**
 * Entry screen for the scan flow. The button opens the QR scanner, which binds the scanned box.
 */
public class Zxing extends BaseActivity {
    Button click;
    Context context = this;
    /**
     * Sent as "Boxinfo" by bindUBox; it starts as null and goes into the map as it is.
     */
    String info = null;
    @Override
    public int getLayoutId() {
        return R.layout.activity_zxing;
    }

    @Override
    public void initView() {
        click = (Button) findViewById(R.id.click);
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Opens the scanner with no extras, unlike Yiqi, which passes "boxid", "type" and
               // "mode".
               Intent intent = new Intent(context, MipcaActivityCapture.class);
                startActivity(intent);
            }
        });

    }

    private void bindUBox() {

        // Keys are sent exactly as written, with mixed capitalization. Numeric profile values
        // become text through + "", so id 42 is sent as "42".
        Map<String, String> map = new HashMap<String, String>();
        //健康房子id
        UserManager userManager = UserManager.getInsatance(context);
        map.put("tyUserId", userManager.getId() + "");
        //糖尿病的name
        map.put("userName", userManager.getNickname());
        //糖尿病的手机号
        map.put("Phone", userManager.getMemmobile());

        map.put("Addr", userManager.getAddress());
        //糖尿病的性别
        map.put("Sex", userManager.getMemsex() + "");
        //糖尿病的出生年月日
        map.put("Birthdate", userManager.getBirthday());
        //身高
        map.put("Height", userManager.getHeight() + "");
        //体重
        map.put("Weight", userManager.getWeight());
        //活动类型
        map.put("activity", "2");
        //糖尿病类型
        map.put("diabetesType", "5");
        //二维码
        map.put("Boxinfo", info);

        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sPOST_UBOX_REGISTER, map, new Callback() {
            // A network failure is dropped here: no message is shown and nothing is retried.
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (null != body) {
                        String data = body.string();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // getInt throws JSONException when "code" is missing or not numeric,
                            // and the catch below only prints it. Of the codes that do arrive,
                            // only 2106 leads on to AfterZxing; every other code is ignored.
                            int code = jsonObject.getInt("code");
                            switch (code) {
                                case 2106:
                                    final Intent intent = new Intent(context,AfterZxing.class);
                                    startActivity(intent);
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    // A non-2xx response only has its body closed, with no message to the user.
                    response.body().close();
                }
            }
        }, null);
    }
}
