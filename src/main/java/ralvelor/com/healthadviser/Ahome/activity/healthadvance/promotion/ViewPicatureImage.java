/*
 * Shows one drawable full screen, given as a resource id in the "image" extra, and closes when it
 * is tapped. The default of -1, used when the extra is absent, leaves the ImageView without an
 * image.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.AbsBasicActivityNoTitle;

public class ViewPicatureImage extends AbsBasicActivityNoTitle {

    private ImageView mPictureImageview;
    private int image;

    @Override
    public void initView() {
        mPictureImageview = (ImageView) findViewById(R.id.iv_image);
        image = getIntent().getIntExtra("image", -1);
        if (image != -1) {
            mPictureImageview.setImageResource(image);
        }
        // A tap on the picture reaches doOnClickListener, which finishes the page.
        mPictureImageview.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getResourceId() {
        return R.layout.activity_view_picture_image;
    }

    @Override
    public void doOnClickListener(View v) {
        switch (v.getId()) {
            case R.id.iv_image:
                finish();
                break;
        }
    }

    @Override
    public void onHandlerListener(Message msg) {

    }
}
