package ralvelor.com.healthadviser.Ahome.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 健康百科的分类页：每页一个 Fragment，标题给 TabLayout 使用
 */
public class ViewPagerKnowAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;
    private String[] arrTitle;

    public ViewPagerKnowAdapter(FragmentManager fm, List<Fragment> list, String[] arrTitle) {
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
        // A title array shorter than the page list leaves the extra tabs without a title.
        if (arrTitle != null && position < arrTitle.length) {
            return arrTitle[position];
        }
        return "";
    }
}
