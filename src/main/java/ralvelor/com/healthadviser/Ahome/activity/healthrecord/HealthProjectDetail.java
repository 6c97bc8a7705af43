/*
 * Shows the items of one physical-exam category for an order. The "orderno" and "parid" extras
 * choose the order and the category; parid picks the header icon and label. net() requests the
 * category's items, parses the reply with Gson on the UI thread and fills the totals and the list
 * through ProjectDetailAdapter. A reply with status 3 calls quit() instead.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthrecord;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class HealthProjectDetail extends BaseActivity {
    String orderno;
    int  parid;
    ImageView iv_back_register_cons;

    ImageView image_project_write;
    TextView tv_project_write,totle,jiesheng,zongjia;
    ListView listview_project;
    ProjectDetailAdapter adapter;
    /**
     * Starts empty and is handed to the adapter before any data arrives; the fetched items are
     * passed later through reLoadListView.
     */
    List<ProjectDetailBean.DataBean.PlanitemBean> list = new ArrayList<>();
    @Override
    public int getLayoutId() {
        return R.layout.activity_health_project_detail;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        orderno = intent.getStringExtra("orderno");
        // Defaults to 0, which selects the first category header below.
        parid = intent.getIntExtra("parid",0);
        iv_back_register_cons = (ImageView) findViewById(R.id.iv_back_register_cons);
        iv_back_register_cons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        image_project_write = (ImageView) findViewById(R.id.image_project_write);
        tv_project_write = (TextView) findViewById(R.id.tv_project_write);
        totle = (TextView) findViewById(R.id.totle);
        jiesheng = (TextView) findViewById(R.id.jiesheng);
        zongjia = (TextView) findViewById(R.id.zongjia);
        listview_project = (ListView) findViewById(R.id.listview_project);
        adapter = new ProjectDetailAdapter(list,mContext);
        listview_project.setAdapter(adapter);

      // Categories 0 to 6 each set a matching icon and label; any other value leaves the layout's
      // default header.
      switch (parid){
          case 0:
              image_project_write.setImageResource(R.drawable.project_detail_write);
              tv_project_write.setText("常规检查");
              break;
          case 1:
              image_project_write.setImageResource(R.drawable.chaosheng);
              tv_project_write.setText("超声检查");
              break;
          case 2:
              image_project_write.setImageResource(R.drawable.xueye);
              tv_project_write.setText("血液检查");
              break;
          case 3:
              image_project_write.setImageResource(R.drawable.fangshe);
              tv_project_write.setText("放射检查");
              break;
          case 4:
              image_project_write.setImageResource(R.drawable.woman);
              tv_project_write.setText("女性检查");
              break;
          case 5:
              image_project_write.setImageResource(R.drawable.man);
              tv_project_write.setText("男性检查");
              break;
          case 6:
              image_project_write.setImageResource(R.drawable.hongwaixian);
              tv_project_write.setText("红外线检查");
              break;
      }

        net();
    }

    private void net() {
        String url = Contract.sGET_PHYSICAL_PROJECT_RESULT+"?orderno="+orderno+"&parid="+parid;
        LogUtils.i("ProjectDetail>>>>>>>>>",url);
        // The last argument is the tag for this request.
        OkHttpClientHelper.getDataAsync(mContext, url, new com.squareup.okhttp.Callback() {
            // A network failure leaves the screen with its empty list and unchanged totals.
            @Override
            public void onFailure(Request request, IOException e) {

            }


            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()){
                    // The body is read on the callback thread, and the views are only touched
                    // later inside runOnUiThread.
                    final String dat = response.body().string();
                    if (dat!=null){
                        try {
                            // Malformed JSON is caught below and only logged, so the screen stays
                            // empty.
                            final JSONObject json = new JSONObject(dat);
                            HealthProjectDetail.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A missing status field reads as 0 and takes the success
                                    // path; statuses other than 0 and 3 change nothing.
                                    switch (json.optInt("status")) {
                                        case 0:
                                            final ProjectDetailBean bean = getListFromData(dat);
                                            // The item count shown is the length of the planitem
                                            // list, e.g. three items show "3".
                                            totle.setText("" + bean.getData().getPlanitem().size());
                                            jiesheng.setText("" + bean.getData().getSavemoney());
                                            zongjia.setText("总价¥" + bean.getData().getSumprice());
                                            List<ProjectDetailBean.DataBean.PlanitemBean> _list = bean.getData().getPlanitem();
                                            LogUtils.i("ProjectDetail>>>>>>>>>", "" + _list.size());
                                            adapter.reLoadListView(_list, false);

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
                    // Closes the body on a non-success reply, since no other code reads it.
                    response.body().close();
                }
            }
        },"sGET_PHYSICAL_PROJECT_RESULT");
    }
    //解析数据
    private ProjectDetailBean getListFromData(final String data) {
        Gson gson = new Gson();
        // The TypeToken maps the whole reply onto ProjectDetailBean, including its data and
        // planitem levels.
        ProjectDetailBean bean_detail = gson.fromJson(data,new TypeToken<ProjectDetailBean>(){}.getType());
        return bean_detail;
    }
}
