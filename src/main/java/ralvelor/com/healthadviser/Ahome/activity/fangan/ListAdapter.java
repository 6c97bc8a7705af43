/*
 * Shows a list of time-slot strings, one TextView per row, from a list it shares with the caller.
 * reLoadListView() clears and/or appends into that same list and redraws, so positions the caller
 * reads from its list match the rows on screen.
 */
package ralvelor.com.healthadviser.Ahome.activity.fangan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.R;

/**
 * 服务时间段的选择列表 (如 "08:30-09:00")
 */
public class ListAdapter extends BaseAdapter {
    /**
     * The empty initial list is always replaced by the caller's list in the constructor.
     */
    private List<String> list = new ArrayList<>();
    private LayoutInflater inflater = null;

    /**
     * The caller's list is kept by reference: reLoadListView fills that same list, so the caller
     * can read the tapped slot from it by position.
     */
    public ListAdapter(Context context, List<String> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_plan_time;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_plan_time, parent, false);
            tv_plan_time = (TextView) convertView.findViewById(R.id.tv_plan_time);
            // The tag holds the TextView itself, there being one view per row, so recycled rows
            // skip the lookup.
            convertView.setTag(tv_plan_time);
        } else {
            tv_plan_time = (TextView) convertView.getTag();
        }
        tv_plan_time.setText(list.get(position));
        return convertView;
    }

    /**
     * isClear true replaces the slots, false appends them.
     */
    public void reLoadListView(List<String> _list, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        // Appends into the caller's own list as well, since both hold the same object.
        list.addAll(_list);
        notifyDataSetChanged();
    }
}
