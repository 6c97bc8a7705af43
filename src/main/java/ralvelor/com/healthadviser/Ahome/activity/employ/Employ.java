/*
 * Loads the logged-in user's engaged health advisers from a paged server endpoint and lists them.
 * Tapping a row opens the consultation detail screen with that adviser's id, chat id, engagement
 * flag, level and price. initView wires the views and the adapter and then calls net(). The
 * asynchronous callback of net() parses the reply with Gson and hands the items to the adapter on
 * the UI thread. The page field decides whether a load replaces the rows or appends to them.
 */
package ralvelor.com.healthadviser.Ahome.activity.employ;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.HealthConsultationDetail;
import ralvelor.com.healthadviser.Ahome.activity.employ.adapter.EmployListadapter;
import ralvelor.com.healthadviser.Ahome.activity.employ.bean.EmployBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class Employ extends BaseActivity {
    /**
     * Kept as a field so that anonymous listeners and network callbacks can use the activity as
     * their Context.
     */
    Context context = this;
    ListView list_employ;
    EmployListadapter employListadapter;
    ImageView iv_back_register;

    @Override
    public int getLayoutId() {
        return R.layout.activity_employ;
    }

    @Override
    public void initView() {
        list_employ = (ListView) findViewById(R.id.list_employ);
        iv_back_register = (ImageView) findViewById(R.id.iv_back_register);
        iv_back_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter receives the _list field, and the click handler below indexes that same list
        // object by position.
        employListadapter = new EmployListadapter(context, _list);
        list_employ.setAdapter(employListadapter);
        list_employ.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, HealthConsultationDetail.class);
                // hmid is sent as a String built from the numeric id. healthclass is fixed at 2
                // for this entry point.
                intent.putExtra("hmid", "" + _list.get(position).getId());
                intent.putExtra("moid", _list.get(position).getEasemobid());
                intent.putExtra("healthclass", 2);
                intent.putExtra("edge", _list.get(position).getIsengage());
                intent.putExtra("Advicelevel", _list.get(position).getAdvicelevel());
                intent.putExtra("price", _list.get(position).getAdviceprice());
                startActivity(intent);
            }
        });

        // The popup view is inflated without a parent, so the window size is set explicitly to
        // fill the screen. The window is not focusable.
        View view = getLayoutInflater().inflate(R.layout.popup_pinqing1, null);
        image_choose = (ImageView) view.findViewById(R.id.image_choose);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        image_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss is called only while the popup is showing.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        net();
    }

    //聘请
    PopupWindow popupWindow, popupWindow1;
    ImageView image_choose;

    TextView tv_1, tv_2, pinqing;
    int stype = 0;
    int sort = 0;
    /**
     * 1-based page index sent as pageindex. Page 1 makes the adapter clear its rows before adding
     * the result.
     */
    int page = 1;
    int month = 0;

    private void net() {
        // The query carries the user id from UserManager and the current page.
        String str = Contract.HealthMasterEngageList + "?uid=" + UserManager.getInsatance(context).getId() +
                "&pageindex=" + page;
        Log.i("umengsocial", "loadNetWork: >>>>>>" + str);
        OkHttpClientHelper.getDataAsync(context, str, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("umengsocial", "loadNetWork failed", e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A non-successful reply only closes the body, and the user is not told.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String data = body.string();
                        Log.i("umengsocial", "++++++" + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // Status 0 carries the list. Status 3 hands control to quit() from the
                            // base activity. Any other status is ignored.
                            switch (jsonObject.optInt("status")) {
                                case 0:

                                    // The same text is parsed twice: with org.json to read the
                                    // status, then with Gson into EmployBean for the items.
                                    EmployBean bean = getListFromData(data);
                                    // This local hides the _list field and is captured by the
                                    // runnable below.
                                    final List<EmployBean.DataBean.ItemsBean> _list = bean.getData().getItems();
                                    // The adapter is changed on the UI thread because views and
                                    // their adapters may only be touched there.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (page == 1) {
                                                employListadapter.reLoadListView(_list, true);
                                            } else {
                                                employListadapter.reLoadListView(_list, false);
                                            }
                                        }
                                    });

                                    break;
                                case 3:
                                    quit();
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, and the list stays as it was.
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.body().close();
                }
            }
        }, null);

    }

    List<EmployBean.DataBean.ItemsBean> _list = new ArrayList<>();

    /**
     * Maps the whole response JSON onto EmployBean. The TypeToken has no type arguments, so this
     * works like passing EmployBean.class.
     */
    private EmployBean getListFromData(String result_category) {
        Gson gson = new Gson();
        EmployBean bean_detail = gson.fromJson(result_category,
                new TypeToken<EmployBean>() {
                }.getType());
        return bean_detail;
    }
}
