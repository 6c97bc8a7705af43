/*
 * Shows the health encyclopedia as six swipeable tabs. Each tab is a LeastFragment told which
 * group to show through a "groupid" argument from 0 to 5. initView builds the fragments in order
 * and passes them, with the titles from the arrTitle_fragment string array, to
 * ViewPagerKnowAdapter. It then links the TabLayout to the ViewPager so that tabs and swipes stay
 * in step.
 */
package ralvelor.com.healthadviser.Ahome.activity.HealthEdu;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.fragment.LeastFragment;
import ralvelor.com.healthadviser.Ahome.adapter.ViewPagerKnowAdapter;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;

/**
 * 健康百科
 */

public class HealthKnow extends BaseActivity {

    ImageView iv_back_know;
    TabLayout tab_know;
    ViewPager viewpager_know;
    List<Fragment> list = new ArrayList<Fragment>();
    ViewPagerKnowAdapter adapter = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_health_know;
    }

    @Override
    public void initView() {
        iv_back_know = (ImageView) findViewById(R.id.iv_back_know);
        iv_back_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HealthKnow.this.finish();
            }
        });
        // The titles go to the adapter together with the fragment list built below, whose order
        // runs from groupid 0 to groupid 5.
        String[] arrTitle = getResources().getStringArray(R.array.arrTitle_fragment);

        LeastFragment fragment1 = new LeastFragment();
        Bundle bundle1 = new Bundle();
        // Each fragment reads its group only from this argument bundle. Ids run from 0 to 5,
        // matching each fragment's tab position.
        bundle1.putInt("groupid", 0);
        fragment1.setArguments(bundle1);

        LeastFragment fragment2 = new LeastFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("groupid", 1);
        fragment2.setArguments(bundle2);

        LeastFragment fragment3 = new LeastFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("groupid", 2);
        fragment3.setArguments(bundle3);

        LeastFragment fragment4 = new LeastFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putInt("groupid", 3);
        fragment4.setArguments(bundle4);

        LeastFragment fragment5 = new LeastFragment();
        Bundle bundle5 = new Bundle();
        bundle5.putInt("groupid", 4);
        fragment5.setArguments(bundle5);

        LeastFragment fragment6 = new LeastFragment();
        Bundle bundle6 = new Bundle();
        bundle6.putInt("groupid", 5);
        fragment6.setArguments(bundle6);

        // The order of adding sets the page order, so page i shows groupid i.
        list.add(fragment1);
        list.add(fragment2);
        list.add(fragment3);
        list.add(fragment4);
        list.add(fragment5);
        list.add(fragment6);

        tab_know = (TabLayout) findViewById(R.id.tab_know);
        viewpager_know = (ViewPager) findViewById(R.id.viewpager_know);

        // getSupportFragmentManager ties the pages to this activity's fragment manager.
        adapter = new ViewPagerKnowAdapter(getSupportFragmentManager(), list, arrTitle);
        viewpager_know.setAdapter(adapter);
        // This call comes after setAdapter because the TabLayout builds its tabs from the pager's
        // adapter and page titles.
        tab_know.setupWithViewPager(viewpager_know);
    }
}
