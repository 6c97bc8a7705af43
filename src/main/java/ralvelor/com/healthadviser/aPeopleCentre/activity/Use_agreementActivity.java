/*
 * Provides the layout through getResourceId and fills the title bar and agreement text in
 * initView; the back image's clicks are handled in doOnClickListener, which closes the screen.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AbsBasicActivity;
import ralvelor.com.healthadviser.R;

/**
 * The user agreement: a title and the agreement text in a scrolling view.
 */
public class Use_agreementActivity extends AbsBasicActivity {

    private ImageView mLeftImageView;
    private TextView mCenterTextView;
    private TextView mAgreementTextView;

    @Override
    public void initView() {
        mLeftImageView = (ImageView) findViewById(R.id.iv_left);
        mCenterTextView = (TextView) findViewById(R.id.tv_center);
        mAgreementTextView = (TextView) findViewById(R.id.tv_agreement);
        mLeftImageView.setImageResource(R.drawable.left_finish);
        mCenterTextView.setText("用户协议");
        mAgreementTextView.setText(R.string.use_agreement);
        // This activity itself is the listener, so AbsBasicActivity must implement
        // View.OnClickListener.
        mLeftImageView.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getResourceId() {
        return R.layout.activity_use_agreement;
    }

    @Override
    public void doOnClickListener(View v) {
        // Only the back image is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    public void onHandlerListener(Message msg) {

    }
}
