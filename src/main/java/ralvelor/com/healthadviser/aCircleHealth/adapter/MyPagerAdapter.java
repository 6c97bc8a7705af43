/*
 * Serves ViewPager pages, building a new ImageView for each image URL as the pager asks for it and
 * removing it when the pager lets it go. Glide loads the URL into each page. getItemPosition
 * returns POSITION_NONE, so every page is rebuilt after reLoadListView changes the list.
 */
package ralvelor.com.healthadviser.aCircleHealth.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Pages of BigPic: one full-screen picture per image URL.
 */
public class MyPagerAdapter extends PagerAdapter {
    /**
     * The caller's list, changed in place by reLoadListView.
     */
    private List<String> list = null;
    private Context context = null;

    public MyPagerAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the ImageView itself, so identity is enough to match them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh view for each page; pages are not recycled.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added to the container before it is returned, as the pager expects.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Glide.with(context).load(list.get(position)).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes instantiateItem by taking the same view back out of the container.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager that no existing page is still valid, so notifyDataSetChanged rebuilds
        // them all.
        return POSITION_NONE;
    }

    /**
     * @方法功能描述: 添加以及刷新数据
     * @param:_list 数据源 isClear 是否清楚原来的数据
     * @return: void
     */
    public void reLoadListView(List<String> _list, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        // _list must not be null here; unlike ListViewParise, there is no check.
        list.addAll(_list);
        this.notifyDataSetChanged();
    }
}
