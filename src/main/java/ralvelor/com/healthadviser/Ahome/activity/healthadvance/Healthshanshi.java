/*
 * Shows the activity_healthshanshi layout, looks up a back image and a text view, and sends the
 * text view's taps to this activity's onClick, which switches on the view id.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;

public class Healthshanshi extends BaseActivity implements View.OnClickListener {

    TextView shanshi_jilu;
    ImageView iv_back_myguanzhu;
    @Override
    public int getLayoutId() {
        return R.layout.activity_healthshanshi;
    }

    @Override
    public void initView() {
        iv_back_myguanzhu= (ImageView) findViewById(R.id.iv_back_myguanzhu);
        shanshi_jilu= (TextView) findViewById(R.id.shanshi_jilu);
        // The activity itself is the listener, so every view registered this way lands in onClick
        // below.
        shanshi_jilu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shanshi_jilu:


                break;
        }


    }
}
