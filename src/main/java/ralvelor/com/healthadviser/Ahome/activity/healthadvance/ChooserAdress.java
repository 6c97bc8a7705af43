/*
 * Lists the user's saved delivery addresses and hands one back to the screen that opened this one.
 * initView wires the back button, the add-new row and the ListView, whose adapter is built on the
 * shared `list` field, and then calls net(). onResume calls net() again, so the addresses are
 * requested again each time the screen comes back to the front, for example on return from
 * Addadress. net() fetches the current user's addresses, parses them into AdressBean and passes
 * the items to the adapter on the UI thread. Tapping a row finishes with result code 1 and that
 * entry's name, contact and area.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter.ListAdressAdapter;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AdressBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

/**
 *已经有的收货地址
 */
public class ChooserAdress  extends BaseActivity implements View.OnClickListener{

    Context context = this;
    ImageView iv_back_chooseadress;
    LinearLayout line_addnew;
    ListView listview_adress;
    ListAdressAdapter adapter;
    /**
     * Page number sent as pageindex; nothing in this class changes it from 1, so every response
     * takes the pageindex == 1 branch in net().
     */
    int pageindex = 1;
    /**
     * Backing list given to ListAdressAdapter at construction; item clicks read entries from it by
     * the clicked position.
     */
    List<AdressBean.DataBean.ItemsBean> list = new ArrayList<AdressBean.DataBean.ItemsBean>();
    /**
     * The intent that launched this screen, reused as the result intent, so any extras the caller
     * put in are returned together with name, contact and area.
     */
    Intent intent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chooser_adress;
    }

    @Override
    public void initView() {
        intent = getIntent();
        iv_back_chooseadress = (ImageView) findViewById(R.id.iv_back_chooseadress);
        iv_back_chooseadress.setOnClickListener(this);
        line_addnew = (LinearLayout) findViewById(R.id.line_addnew);
        line_addnew.setOnClickListener(this);
        listview_adress = (ListView) findViewById(R.id.listview_adress);
        adapter = new ListAdressAdapter(context,list);
        listview_adress.setAdapter(adapter);
        listview_adress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent.putExtra("name",list.get(position).getUsername());
                intent.putExtra("contact",list.get(position).getContact());
                intent.putExtra("area",list.get(position).getArea());
                // Result code 1 plus the three extras reach the caller when this activity
                // finishes.
                setResult(1,intent);
                finish();
            }
        });
        net();
    }

    @Override
    protected void onResume() {
        super.onResume();
        net();
    }

    private void net() {
        // Builds a URL like base?uid=42&pageindex=1&ut=<token> from the id and token that
        // UserManager holds for the current user.
        String url = Contract.sGET_ALAWAYS_LOCATIONS+ "?uid="+ UserManager.getInsatance(context).getId()
        + "&pageindex=" + pageindex + "&ut=" + UserManager.getInsatance(context).getToken() ;
        Log.i("ChooserAdress", "net: >>>>" + url);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Only a 2xx response has its body read; for any other status the body is just
                // closed so the connection is released.
                if (response.isSuccessful()) {
                    String data = response.body().string();
                    try {
                        JSONObject object = new JSONObject(data);
                        // Items are parsed only when status is 0; optInt also gives 0 when the
                        // field is missing, so a body without status is parsed too.
                        if (object.optInt("status") == 0) {
                            AdressBean bean = getListFromData1(data);
                            List<AdressBean.DataBean.ItemsBean> _list = bean.getData().getItems();
                            // The adapter is refilled through runOnUiThread because views may only
                            // be changed on the main thread, and this callback can arrive on
                            // another thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // true is passed for the first page and false for any later
                                    // page.
                                    if (pageindex == 1){
                                        adapter.reLoadListView(_list,true);
                                    }else {
                                        adapter.reLoadListView(_list,false);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    response.body().close();
                }
            }
        },"sGET_ALAWAYS_LOCATIONS");
    }

    /**
     * Parses the whole response body into AdressBean with Gson; for this non-generic class the
     * TypeToken gives the same type as AdressBean.class.
     */
    private AdressBean getListFromData1(String data) {
        Gson gson = new Gson();
        AdressBean bean_detail = gson.fromJson(data, new TypeToken<AdressBean>() {
        }.getType());
        return bean_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back_chooseadress:
                finish();
                break;
            case R.id.line_addnew:
                // A local Intent shadows the field, so the launching intent, which is later
                // returned as the result, keeps only the extras meant for it.
                Intent intent = new Intent(context, Addadress.class);
                intent.putExtra("type",0);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
