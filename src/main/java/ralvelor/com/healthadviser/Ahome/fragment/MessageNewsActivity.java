package ralvelor.com.healthadviser.Ahome.fragment;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.AbsBasicFragmentActivity;

/**
 * Screen that hosts the message centre inside a ViewPager, with a back button on the left that
 * closes the activity.
 */
public class MessageNewsActivity extends AbsBasicFragmentActivity {

    TextView mTopCheckBox;
    ImageView ib_left;
    ViewPager viewpager;
    private int mCurrentPager;

    @Override
    public void initView() {
        ib_left = (ImageView) findViewById(R.id.iv_left);
        mTopCheckBox = (TextView) findViewById(R.id.tv_center2);
        ib_left.setImageResource(R.drawable.left_finish);
        mTopCheckBox.setText("消息");
        ib_left.setOnClickListener(this);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        MsgNewsAdapter adapter = new MsgNewsAdapter(mFragmentManager);
        viewpager.setAdapter(adapter);
        viewpager.setPageMargin(0);
        viewpager.setOnPageChangeListener(pagerChangeListener);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getResourceId() {
        return R.layout.msg_news_layout;
    }

    @Override
    public void doOnClickListener(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    public void onHandlerListener(Message msg) {

    }

    /**
     * Page 0 is the message list and page 1 the news; the title is selected on the news page.
     */
    private ViewPager.OnPageChangeListener pagerChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            mCurrentPager = arg0;
            if (mCurrentPager == 0) {
                mTopCheckBox.setSelected(false);
            } else if (mCurrentPager == 1) {
                mTopCheckBox.setSelected(true);
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * getItem creates a new page fragment on each call. The state adapter may destroy the page
     * and later call getItem again, which starts a fresh fetch.
     */
    private class MsgNewsAdapter extends FragmentStatePagerAdapter {

        public MsgNewsAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new MessageFragment() : NewsFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 2;
        }

    }
}
