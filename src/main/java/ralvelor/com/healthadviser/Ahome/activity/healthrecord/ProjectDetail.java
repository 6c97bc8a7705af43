/*
 * Shows an item's total price and saving, and hands off to PayActivity to pay. The order number,
 * id, price and saving come from the launching intent and are read once in initView. The header
 * image is resized to a fixed aspect ratio of the screen width. When payment returns result code
 * 99, that result is passed back to this screen's own caller and the screen closes.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthrecord;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ralvelor.com.healthadviser.Ahome.activity.PayActivity;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;

public class ProjectDetail extends BaseActivity {
    ImageView image_liucheng;
    ListView listview_projectdetail;
    Context context=this;
    ImageView iv_back_register;
    TextView tv_project_pay,tv_project_jiesheng,tv_project_zongjia;
    String orderno;
    Intent intent;
    int hyid;
    double price,save;
    @Override
    public int getLayoutId() {
        return R.layout.activity_project_detail;
    }

    @Override
    public void initView() {
        intent=getIntent();
        orderno=intent.getStringExtra("order");
        // The id falls back to 1 when the extra is missing, and price and saving fall back to 0.
        hyid=intent.getIntExtra("phyid",1);
        price=intent.getDoubleExtra("orderprice",0);
        save=intent.getDoubleExtra("save",0);
        image_liucheng= (ImageView) findViewById(R.id.image_liucheng);
        WindowManager wm= (WindowManager) getSystemService(WINDOW_SERVICE);
        int width=wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams f=image_liucheng.getLayoutParams();
        // The height keeps a 1742:1440 ratio to the screen width, with the multiplication done
        // first so integer division loses little. For example, a width of 1080 gives 1880640/1440
        // → 1306.
        f.height=width*1742/1440;
            image_liucheng.setLayoutParams(f);
        iv_back_register= (ImageView)findViewById(R.id.iv_back_register);
        iv_back_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_project_pay= (TextView) findViewById(R.id.tv_project_pay);
        tv_project_jiesheng= (TextView)findViewById(R.id.tv_project_jiesheng);
        tv_project_zongjia= (TextView) findViewById(R.id.tv_project_zongjia);
        listview_projectdetail= (ListView) findViewById(R.id.listview_projectdetail);
        tv_project_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, PayActivity.class);
                intent.putExtra("price",price);
                intent.putExtra("order",orderno);
                // The id is sent on as a String, although it arrived here as an int.
                intent.putExtra("phyid",""+hyid);
                startActivityForResult(intent,99);

            }
        });
        // The saving is shown with Java's double-to-string form, so 20 shows as "20.0" and 12.5 as
        // "12.5".
        tv_project_jiesheng.setText(""+save);
        tv_project_zongjia.setText("总价¥"+price);
    }

    /**
     * Gson turns the JSON string into a ProjectDetailBean, and fromJson throws JsonSyntaxException
     * on malformed input.
     */
    private ProjectDetailBean getListFromData(String data) {
        Gson gson=new Gson();
        ProjectDetailBean bean_detail=gson.fromJson(data,new TypeToken<ProjectDetailBean>(){}.getType());
        return bean_detail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          // Only the result code is checked, not the request code. The intent that started this
          // screen is passed back as the result data, so a successful payment closes this screen
          // as well.
          if (resultCode==99){
              setResult(99,intent);
              finish();
          }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
