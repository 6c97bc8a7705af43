/*
 * Lets the user choose a daily step goal in thousands with a SeekBar, and shows the matching
 * steps, calories and distance as the bar moves. Tapping the finish view posts the goal, user id
 * and token with OkHttp. The reply is parsed on the main thread: status 0 saves the goal in
 * UserManager and closes the screen, and status 3 calls quit(). The back view closes the screen
 * without sending anything.
 */
package ralvelor.com.healthadviser.Ahome.activity.sport;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

public class SetStep extends BaseActivity implements View.OnClickListener {
    Context context = this;
    /**
     * Holds the goal last sent. The success branch saves this field, so it must still hold the
     * value net() put in it.
     */
    int mTargetNumber = 3000;
    ImageView iv_back_register_cons;
    TextView set_bushu, set_ka, set_gongli, tv_wancheng;
    /**
     * Seek bar position, one unit per 1000 steps. It starts at 3, which matches the 3000-step
     * minimum.
     */
    int num = 3;
    SeekBar progressBar5;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_step;
    }

    @Override
    public void initView() {
        iv_back_register_cons = (ImageView) findViewById(R.id.iv_back_register_cons);
        iv_back_register_cons.setOnClickListener(this);
        set_bushu = (TextView) findViewById(R.id.set_bushu);
        set_ka = (TextView) findViewById(R.id.set_ka);
        set_gongli = (TextView) findViewById(R.id.set_gongli);
        tv_wancheng = (TextView) findViewById(R.id.tv_wancheng);
        tv_wancheng.setOnClickListener(this);
        progressBar5 = (SeekBar) findViewById(R.id.progressBar5);
        progressBar5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same value as the progress argument; it is kept in num for net().
                num = seekBar.getProgress();
                // Only the labels are clamped here; num keeps the raw seek bar value, and net()
                // clamps it the same way.
                if (num < 3) {
                    // 最少 3000 步
                    set_bushu.setText(3000 + "");
                    // These are the formulas below, evaluated for num 3.
                    set_ka.setText("111.888");
                    set_gongli.setText("1.8");
                } else {
                    set_bushu.setText(num * 1000 + "");
                    // kcal = km * 60 kg * 1.036: num 10 shows 10000 steps, about 372.96 kcal and 6.0 km.
                    set_ka.setText(num * 0.6 * 60.0 * 1.036 + "");
                    // Each 1000 steps counts as 0.6 km.
                    set_gongli.setText(num * 0.6 + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_register_cons:
                finish();
                break;
            case R.id.tv_wancheng:
                net();
                break;
        }
    }

    private void net() {
        // The target comes from num as it is at tap time, at least 3000 as the labels show.
        mTargetNumber = Math.max(num, 3) * 1000;
        // Form fields for the update request. The goal is sent as a decimal string such as
        // "10000".
        Map<String, String> map = new HashMap<>();
        map.put("TargetStep", mTargetNumber + "");
        map.put("userid", UserManager.getInsatance(mContext).getId() + "");
        map.put("ut", UserManager.getInsatance(mContext).getToken());
        // The callback runs off the main thread, so the UI work is posted with runOnUiThread. A
        // network failure shows a message and leaves the screen open.
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sPOST_UPDATE_USER_INFO, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.toastS(context, "网络连接失败，请重试");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A non-success HTTP code closes the body and shows nothing, so the screen stays
                // open without a message.
                if (response.isSuccessful()) {
                    // The body is read here, on the callback thread, and only the string is handed
                    // to the UI thread.
                    final String dat = response.body().string();
                    if (dat != null) {
                        Log.i("SetStep", "onResponse: >>>" + dat);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // optInt gives 0 when status is absent, so a reply without it
                                    // takes the success branch. Codes other than 0 and 3 do
                                    // nothing.
                                    switch (new JSONObject(dat).optInt("status")) {
                                        case 0:
                                            ToastUtils.toastS(context, "设置步数成功");
                                            // Stores the same mTargetNumber that was sent, before
                                            // the screen closes.
                                            UserManager.getInsatance(context).setTargetstep(mTargetNumber);
                                            finish();
                                            break;

                                        case 3:
                                            quit();
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    response.body().close();
                }
            }
        },"sPOST_UPDATE_USER_INFO");
    }
}
