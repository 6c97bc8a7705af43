/*
 * Shows the result of binding a box: the box id and its bound or unbound label come from the
 * launching intent's "boxid" and "ishasbox" extras, and tapping the row opens UboxMain.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthrecord;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;

/***
 *  绑定成功
 * */
public class AfterZxing extends BaseActivity {
    LinearLayout line_bind;
    boolean ishasbox = false;
    TextView zxing_bind,tv_bind_id;
    String boxid;
    @Override
    public int getLayoutId() {
        return R.layout.activity_after_zxing;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        boxid = intent.getStringExtra("boxid");
        // A missing extra reads as false, so the unbound label is shown.
        ishasbox = intent.getBooleanExtra("ishasbox",false);

        tv_bind_id = (TextView) findViewById(R.id.tv_bind_id);
        zxing_bind = (TextView) findViewById(R.id.zxing_bind);
        line_bind = (LinearLayout) findViewById(R.id.line_bind);

        line_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AfterZxing.this,UboxMain.class);
                startActivity(intent);
            }
        });

        if (ishasbox) {
            zxing_bind.setText("已绑定");
        }else {
            zxing_bind.setText("未绑定");
        }

        // String concatenation turns a missing "boxid" extra into the text "null" instead of
        // throwing.
        tv_bind_id.setText(""+boxid);

    }
}
