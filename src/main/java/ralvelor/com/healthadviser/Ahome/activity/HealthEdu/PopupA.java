/*
 * Shows an expert's details in a popup-styled activity, filled only from the extras of the Intent
 * that started it. onCreate makes the status bar translucent, sets the layout, registers the
 * activity with AppManager and then calls initView, which binds the text views and the close
 * button. initView must run after setContentView, since every findViewById looks up views in that
 * layout.
 */
package ralvelor.com.healthadviser.Ahome.activity.HealthEdu;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.AppManager;

public class PopupA extends Activity {
    TextView tv_preferdetail_title1;
    TextView zhuxiu, year, shanchang, name, miaoshu;
    ImageView iamge_cancle;
    protected void  onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // On API 19 and up the status bar is made translucent through setFlags; the next line adds
        // the same flag on every version.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_popup3);
        AppManager.getAppManager().addActivity(this);
        initView();
    }
    private void initView() {
        tv_preferdetail_title1 = (TextView) findViewById(R.id.tv_preferdetail_title1);
        miaoshu = (TextView) findViewById(R.id.miaoshu);
        name = (TextView) findViewById(R.id.name);
        year = (TextView) findViewById(R.id.year);
        shanchang = (TextView) findViewById(R.id.shanchang);
        zhuxiu = (TextView) findViewById(R.id.zhuxiu);
        iamge_cancle=(ImageView) findViewById(R.id.iamge_cancle);
        iamge_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing finishes this activity, returning to whichever screen opened it.
                finish();
            }
        });
        Intent intent = getIntent();
        // Each text view takes the extra of the matching key; a missing key yields null, which
        // leaves that view empty.
        if (null != intent) {
            zhuxiu.setText(intent.getStringExtra("majorspec"));
            year.setText(intent.getStringExtra("seniority"));
            shanchang.setText(intent.getStringExtra("specialty"));
            name.setText(intent.getStringExtra("expertname"));
            miaoshu.setText(intent.getStringExtra("description"));
            tv_preferdetail_title1.setText(intent.getStringExtra("name"));
        }
    }
}
