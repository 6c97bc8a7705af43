/*
 * Shows one row per HealthAnsers group: a title above a nested MyListView driven by a
 * HealthAssessSeekBarAdapter. Child adapters are cached per group in an LruCache, so a row that
 * scrolls back reuses its adapter and keeps its state instead of being rebuilt. Saved results,
 * matched by position, seed each child adapter when it is first created.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.customview.MyListView;

/**
 * 健康 -- 健康评测 -- 生理评测 -- 适配器
 */

public class SeekBarParentAdapter extends BaseAdapter {
    private List<HealthAnsers> mList;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * LruCache's default sizeOf counts each entry as 1, so maxMemory / 8 acts as an entry count,
     * not a byte budget.
     */
    private LruCache<HealthAnsers, HealthAssessSeekBarAdapter> mCache;

    private List<String> mResultList;

    private boolean isShowBg = false;

    public SeekBarParentAdapter(List<HealthAnsers> list, Context context, boolean isshowbg, List<String> result) {
        mList = list;
        mContext = context;
        isShowBg = isshowbg;
        mLayoutInflater = LayoutInflater.from(mContext);
        int max = (int) Runtime.getRuntime().maxMemory();
        // For example, a 256 MB heap limit allows about 33 million entries, so eviction is
        // unlikely for a list of groups.
        mCache = new LruCache<>(max / 8);
        mResultList = result;
    }

    @Override
    public int getCount() {
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_seekbar_parent, null);
            mViewHolder.mTitleTextView = (TextView) convertView.findViewById(R.id.tv_title);
            mViewHolder.mylistview = (MyListView) convertView.findViewById(R.id.lv_marks_parent);
            // The background is set only when a row is inflated. That is enough because isShowBg
            // is fixed for the adapter's lifetime, so recycled rows already have the right colour.
            if (isShowBg) {
                mViewHolder.mTitleTextView.setBackgroundColor(Color.parseColor("#EBEBF1"));
            } else {
                mViewHolder.mTitleTextView.setBackgroundColor(Color.WHITE);
            }
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        HealthAnsers ass = mList.get(position);
        mViewHolder.mTitleTextView.setText(ass.getRiskName());
        HealthAssessSeekBarAdapter adapter;
        // The cache key is the group object itself, so the same group at the same position gets
        // back its earlier child adapter.
        if (mCache.get(ass) != null) {
            adapter = mCache.get(ass);
        } else {
            String result = "";
            // The result string at the same position is converted by StringTools.getListByString;
            // with no saved results an empty string is passed.
            if (mResultList != null && mResultList.size() > 0) {
                if (mResultList.size() > 0) {
                    result = mResultList.get(position);
                }
            }
            adapter = new HealthAssessSeekBarAdapter(ass.getAnswerss(), mContext, false, StringTools.getListByString(result));
            mCache.put(ass, adapter);
        }
        // Setting the adapter on every bind makes a recycled nested list show the current row's
        // group.
        mViewHolder.mylistview.setAdapter(adapter);
        return convertView;
    }

    class ViewHolder {
        TextView mTitleTextView;
        MyListView mylistview;
    }
}
