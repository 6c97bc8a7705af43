package ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment pages with a title each, for a TabLayout set up with the ViewPager. Title i belongs to
 * fragment i.
 */
public class ViewPagerAdvanceadapter extends FragmentPagerAdapter {

    private List<Fragment> list;
    private String[] arrTitle;

    public ViewPagerAdvanceadapter(FragmentManager fm, List<Fragment> list, String[] arrTitle) {
        super(fm);
        this.list = list;
        this.arrTitle = arrTitle;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return arrTitle[position];
    }
}
