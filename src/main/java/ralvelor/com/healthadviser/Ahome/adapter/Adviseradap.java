/*
 * Adapter over a list of adviser items of the same item type that AdviserAdapter uses. The
 * constructor keeps the caller's list by reference and gets a LayoutInflater from the context.
 * getCount, getItem and getItemId answer from that list, with the position used as the id.
 * ViewHolder looks up an adviser row's views by id once it is given an inflated view.
 */
package ralvelor.com.healthadviser.Ahome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.bean.AdviserBean;
import ralvelor.com.healthadviser.R;

/**
 * 获取的咨询专家列表
 */

public class Adviseradap extends BaseAdapter {
    private Context context = null;
    /**
     * The constructor replaces this with the caller's list, which is then read directly for every
     * count and item lookup.
     */
    private List<AdviserBean.DataBean.ItemsBean> list = new ArrayList<>();
    private LayoutInflater inflater = null;


    public Adviseradap(Context context, List<AdviserBean.DataBean.ItemsBean> list) {
        super();
        this.context = context;
        this.list = list;
        // The inflater is looked up once here so rows can be built from it without asking the
        // context again.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
        // The id is the position, so it does not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    /**
     * Holds the views found by id in one row view, so each lookup needs doing only once per row.
     */
    class ViewHolder {
        RelativeLayout rel_adviser;
        ImageView image_head, adviser_level;
        TextView tv_level_consultation, tv_haoping_number, tv_skill_contain, tv_major_contain,
                tv_name_consultation, tv_person_count, tv_time_consultation;

        public ViewHolder(View view) {
            rel_adviser = (RelativeLayout) view.findViewById(R.id.rel_adviser);
            image_head = (ImageView) view.findViewById(R.id.image_head);
            adviser_level = (ImageView) view.findViewById(R.id.adviser_level);

            tv_level_consultation = (TextView) view.findViewById(R.id.tv_level_consultation);
            tv_haoping_number = (TextView) view.findViewById(R.id.tv_haoping_number);
            tv_skill_contain = (TextView) view.findViewById(R.id.tv_skill_contain);
            tv_major_contain = (TextView) view.findViewById(R.id.tv_major_contain);
            tv_name_consultation = (TextView) view.findViewById(R.id.tv_name_consultation);
            tv_person_count = (TextView) view.findViewById(R.id.tv_person_count);
            tv_time_consultation = (TextView) view.findViewById(R.id.tv_time_consultation);
        }
    }
}
