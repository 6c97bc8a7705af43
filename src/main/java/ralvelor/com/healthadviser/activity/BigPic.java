/*
 * Shows a horizontally paged set of images from the launching intent. Either a "list" string array
 * with a start "position" or a single "url" is read. That list is handed to MyPagerAdapter before
 * the ViewPager jumps to the chosen page.
 */
package ralvelor.com.healthadviser.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.adapter.MyPagerAdapter;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.utils.LogUtils;

/**
 * 图片浏览
 *
 */
public class BigPic extends BaseActivity {

    String url = "";
    TextView tv_position;
    ViewPager viewpager;

    MyPagerAdapter adapter;
    Context context = this;
    int position = 0;
    List<String> list_ = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_big_pic;
    }

    @Override
    public void initView() {
        tv_position = (TextView) findViewById(R.id.tv_position);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        Intent intent = getIntent();
        List<String> list_string = new ArrayList<>();
        // A non-null "list" extra wins; otherwise the single "url" extra becomes a one-element
        // list and position stays 0.
        if (intent.getStringArrayListExtra("list") != null) {
            list_string = intent.getStringArrayListExtra("list");
            position = intent.getIntExtra("position", 0);
        }else {
            url =intent.getStringExtra("url");
            list_string.add(url);
        }

        LogUtils.i("list>>>>>",list_string.toString());

        // The adapter starts on the empty list_ field and receives the real list through
        // reLoadListView. setCurrentItem runs only after that reload.
        adapter = new MyPagerAdapter(list_, context);
        viewpager.setAdapter(adapter);
        adapter.reLoadListView(list_string, true);
        viewpager.setCurrentItem(position);
    }
}
