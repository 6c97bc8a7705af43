/*
 * Serves a fixed list of fragments to a ViewPager. FragmentPagerAdapter keeps the fragments it
 * creates in the FragmentManager and calls getItem only for a position it has not created yet.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages are the given fragments, in list order.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference; getCount reads its size on every call.
     */
    private List<Fragment> mList;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
