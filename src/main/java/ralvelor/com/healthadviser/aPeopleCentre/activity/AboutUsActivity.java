/*
 * Shows the about page. getResourceId supplies the layout, initView puts a back arrow and the
 * title 关于我们 into the title bar, and tapping the arrow (view iv_left) finishes the activity.
 * initData and onHandlerListener do nothing.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AbsBasicActivity;
import ralvelor.com.healthadviser.R;

public class AboutUsActivity extends AbsBasicActivity {

    private ImageView mLeftImageView;
    private TextView mCenterTextView;


    @Override
    public void initView() {
        mLeftImageView = (ImageView) findViewById(R.id.iv_left);
        mCenterTextView = (TextView) findViewById(R.id.tv_center);
        mLeftImageView.setImageResource(R.drawable.left_finish);
        mCenterTextView.setText("关于我们");
        // The activity itself is the listener, and doOnClickListener tells the views apart by id.
        mLeftImageView.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getResourceId() {
        return R.layout.about_usactivity;
    }

    @Override
    public void doOnClickListener(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHandlerListener(Message msg) {

    }
}
