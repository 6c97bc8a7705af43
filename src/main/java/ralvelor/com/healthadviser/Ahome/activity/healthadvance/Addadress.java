/*
 * Shows a form for a shipping address and posts it to the server, either as a new address or as an
 * update of an existing one. initView reads the launch extra "type": 0 leaves the form blank, and
 * 1 fills it from the extras name, contact, area, default and id. Tapping the region row opens
 * SelectorLocationActivity, and onActivityResult writes the chosen region text into tv_sheng. The
 * save button calls net, which builds one parameter map from the form, sends it to the add or the
 * update endpoint, and closes the screen once the server answers with status 0.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.SelectorLocationActivity;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * 增加收获地址
 */

public class Addadress extends BaseActivity {


    TextView tv_sheng;
    LinearLayout line_sheng;
    ImageView iv_back_addadress;
    EditText edit_add_name, edit_add_phonenum, edit_add_adressdetail;
    CheckBox checkbox_add;
    /**
     * Sent to the server as isdefault: net sets it to 1 when the checkbox is ticked and 2 when it
     * is not, on every save.
     */
    int check = 1;
    Button button_baocun;
    String cityProid;
    Context context = this;

    /**
     * Region ids from the location picker; they are stored here, but net sends only the region
     * text from tv_sheng.
     */
    String provincedProid;
    String countryProid;
    String address;

    /**
     * Read once from the launch intent: 0 sends a new address, and any other value sends an update
     * for the address named by id.
     */
    int type = 0;
    String name ,contact,area,id;
    /**
     * From the "default" extra: 0 leaves the checkbox clear, and any other value ticks it.
     */
    int defaul;
    @Override
    public int getLayoutId() {
        return R.layout.activity_addadress;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type",0);
        line_sheng = (LinearLayout) findViewById(R.id.line_sheng);
        line_sheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SelectorLocationActivity.class);
                // The picked region comes back through onActivityResult, which is the only place
                // tv_sheng gets its text.
                startActivityForResult(intent, 0);

            }
        });

        tv_sheng = (TextView) findViewById(R.id.tv_sheng);



        iv_back_addadress = (ImageView) findViewById(R.id.iv_back_addadress);
        iv_back_addadress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        edit_add_name = (EditText) findViewById(R.id.edit_add_name);
        edit_add_phonenum = (EditText) findViewById(R.id.edit_add_phonenum);
        edit_add_adressdetail = (EditText) findViewById(R.id.edit_add_adressdetail);
        checkbox_add = (CheckBox) findViewById(R.id.checkbox_add);

        button_baocun = (Button) findViewById(R.id.button_baocun);
        button_baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                net();
            }
        });
        // Type 0 keeps the form empty and type 1 pre-fills it. Any other type also leaves the form
        // empty, but net still sends it as an update.
        switch (type) {
            case 0:

                break;
            case 1:
                name = intent.getStringExtra("name");
                contact = intent.getStringExtra("contact");
                area = intent.getStringExtra("area");
                defaul = intent.getIntExtra("default",0);
                id = intent.getStringExtra("id");
                // Because of the "" concatenation, a missing extra shows up in the field as the
                // text "null".
                edit_add_name.setText(name+"");
                edit_add_phonenum.setText(contact+"");
                edit_add_adressdetail.setText(area+"");
                if (defaul == 0) {
                    checkbox_add.setChecked(false);
                } else {
                    checkbox_add.setChecked(true);
                }
                break;


        }
    }

    /**
     * @function商城 添加地址
     */
    private void net() {


        if (checkbox_add.isChecked()) {
            check = 1;
        } else {
            check = 2;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", "" + UserManager.getInsatance(context).getId());
        map.put("username", "" + edit_add_name.getText());
        // area carries only the picked region text, while detailed joins the region and the typed
        // street text with no separator; for example region "A B" and street "No. 5" give "A BNo.
        // 5".
        map.put("area", "" + tv_sheng.getText());
        map.put("detailed", "" + tv_sheng.getText() + edit_add_adressdetail.getText());
        map.put("contact", "" + edit_add_phonenum.getText());
        map.put("isdefault", "" + check);
        map.put("ut", UserManager.getInsatance(context).getToken());
        // isEmpty returns true when its text is non-empty, so the request goes out only when name,
        // phone and street detail all have text; otherwise the tap does nothing. The region label
        // is not checked.
        if (isEmpty(edit_add_name.getText() + "")&&isEmpty(edit_add_phonenum.getText() + "")&&isEmpty(edit_add_adressdetail.getText() + "")) {
            if (type == 0) {
                OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sPOUT_ADD_ADDRESS, map, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        ToastUtils.toastS(context, "网络连接失败");
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // The reply's JSON is parsed on the network thread, and the status
                        // handling is then posted to the UI thread before it toasts or finishes.
                        if (response.isSuccessful()) {
                            ResponseBody responseBody = response.body();
                            final String data = responseBody.string();
                            Log.i("Addadress", "onResponse: >>>>" + data);
                            try {
                                final JSONObject jsonObject = new JSONObject(data);
                                Addadress.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Status 0 closes the screen and status 3 calls quit from
                                        // BaseActivity; any other status leaves the form open with
                                        // no message.
                                        switch (jsonObject.optInt("status")) {
                                            case 0: {
                                                ToastUtils.toastS(context, "添加地址成功");
                                                finish();
                                                break;
                                            }
                                            case 3:
                                                quit();
                                                break;
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An unsuccessful HTTP reply only releases the body, and the user sees
                            // nothing.
                            response.body().close();
                        }
                    }
                }, "sPOUT_ADD_ADDRESS");
            } else {
                // The update request is the same map as the add request, plus the address id taken
                // from the launch extras.
                map.put("id", id);
                OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sPOST_UPDATE_ADDRESS, map, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        ToastUtils.toastS(context, "网络连接失败");
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        if (response.isSuccessful()) {
                            ResponseBody responseBody = response.body();
                            final String data = responseBody.string();
                            Log.i("Addadress", "onResponse: >>>>" + data);
                            try {
                                final JSONObject jsonObject = new JSONObject(data);
                                Addadress.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        switch (jsonObject.optInt("status")) {
                                            case 0:
                                                ToastUtils.toastS(context, "保存地址成功");
                                                finish();
                                                break;
                                            // Unlike the add path, status 3 here only shows a
                                            // toast and does not call quit.
                                            case 3:
                                                ToastUtils.toastS(context, "token失败");
                                                break;
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            response.body().close();
                        }
                    }
                }, "sPOST_UPDATE_ADDRESS");
            }
        }

    }

    /**
     * Returns true when str holds at least one character and false for null or empty.
     * TextUtils.isEmpty already covers both of those cases, so the length test adds nothing.
     */
    public boolean isEmpty(String str) {
        return (!TextUtils.isEmpty(str) && str.length() > 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any child that returns OK with data is read as a
        // location pick.
        if (resultCode == RESULT_OK) {
            // These ids are kept on the activity; only the "address" text reaches the screen and
            // the save request.
            provincedProid = data.getStringExtra("provincedProid");
            cityProid = data.getStringExtra("cityProid");
            countryProid = data.getStringExtra("countryProid");
            address = data.getStringExtra("address");
            tv_sheng.setText(address);
        }
    }



}
