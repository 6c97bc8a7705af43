/*
 * Shows a service's details from values passed in the launching Intent and forwards the chosen
 * service to AdvanceEnsure. initView loads the image with Glide, puts the duration and note into a
 * header view added to the list, and wires the confirm button. onClick copies price, name, id,
 * image and merchant id into a Bundle for the next screen. net() sends a comment-list request
 * whose reply body is only closed.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter.ListAdressAdapter;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

/*服务详情*/
public class ServiceDetail extends BaseActivity implements View.OnClickListener {

    private Context context=this;
    ImageView image_service_head;
    ListView listview_servicedetail;
    ListAdressAdapter adressAdapter;
    TextView fuwuxiangqing;
    TextView fuwushichang;
    ImageView servicedetail_bac;
    ImageView servicedetail_phone;
    Button buton_ensure;
    /**
     * These defaults are replaced in initView by getStringExtra, which returns null for a missing
     * extra; string concatenation then shows the word null.
     */
    String servicedate= "";
    String note="";
    int stype=1;
    String imagepath="";
    String price;

    @Override
    public int getLayoutId() {
        return R.layout.activity_service_detail;
    }

    @Override
    public void initView() {
        Intent intent=getIntent();
        note=intent.getStringExtra("note");
        servicedate=intent.getStringExtra("servicedate");
        imagepath=intent.getStringExtra("imagepath");
        price=intent.getStringExtra("price");
        image_service_head= (ImageView) findViewById(R.id.image_service_head);
        Glide.with(context).load(imagepath).into(image_service_head);
        TextView view1= (TextView) findViewById(R.id.tv_service_empty);
        listview_servicedetail= (ListView) findViewById(R.id.listview_servicedetail);
        servicedetail_bac= (ImageView) findViewById(R.id.servicedetail_bac);
        servicedetail_phone= (ImageView) findViewById(R.id.servicedetail_phone);
        // Inflated without a parent, so the ListView lays it out when it is added as a header.
        View head_view= getLayoutInflater().inflate(R.layout.servicedetail_head,null);
        fuwushichang= (TextView) head_view.findViewById(R.id.fuwushichang);
        fuwushichang.setText("【服务时长】:"+servicedate+"分钟");
        fuwuxiangqing=(TextView)head_view.findViewById(R.id.fuwuxiangqing);
        fuwuxiangqing.setText("【服务详情】:"+note);
        // Added before setAdapter, as older Android versions require for header views.
        listview_servicedetail.addHeaderView(head_view);
        listview_servicedetail.setAdapter(adressAdapter);

        buton_ensure= (Button) findViewById(R.id.buton_ensure);
        buton_ensure.setOnClickListener(this);
        net();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.buton_ensure:
                // A fixed description, order type and quantity are bundled with values from the
                // launching Intent; sname, id and merid are read again from getIntent() here, not
                // kept in fields.
                Intent intent=new Intent(context,AdvanceEnsure.class);
                Bundle bundle=new Bundle();
                bundle.putString("body","足疗");//商品的描述
                // price is a String, so a missing extra gives the text null in both jinE and
                // price.
                bundle.putString("jinE",""+price);
                bundle.putInt("orderType",4);
                bundle.putInt("number",1);
                bundle.putString("price",""+price);
                bundle.putString("name",getIntent().getStringExtra("sname"));
                bundle.putString("itemno",getIntent().getStringExtra("id"));
                bundle.putString("imagepath",imagepath);
                bundle.putString("merid",getIntent().getStringExtra("merid"));

                intent.putExtras(bundle);
                startActivity(intent);
        }
    }
    private void net() {
        // The query uses fixed values: merid 1, sid 1, page 1; the user token is appended as ut.
        String query= "?merid=" + "1" + "&sid=" + "1" + "&pageindex=" + "1";
        String url= Contract.merchantMerComment+ query + "&ut=" + UserManager.getInsatance(context).getToken();
        Log.i("ServiceDetail", "net: merchantMerComment******" + Contract.merchantMerComment + query);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }
            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    response.body();
                }
                // The body is closed on both paths, which releases the connection; its content is
                // never read.
                response.body().close();
            }
        },"merchantMerComment");
    }
}
