/*
 * Binds a list of adviser items to list rows. Each row shows an avatar loaded with Glide, the
 * name, level and specialty, and the seniority with the unit 年, and its button calls
 * activity.choose with that item's id. Rows are recycled through a Holder kept in each view's tag.
 * reLoadListView edits the same list the constructor received, then calls notifyDataSetChanged to
 * redraw.
 */
package ralvelor.com.healthadviser.Ahome.activity.zxing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.bean.AdviserBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.activity.ChooseHealth;
import ralvelor.com.healthadviser.customview.CustomImageView;

/**
 * Rows of advisers to choose from. The choose button hands the adviser's id to ChooseHealth.
 */
public class Healadapter extends BaseAdapter {
    private Context context = null;
    private List<AdviserBean.DataBean.ItemsBean> list = new ArrayList<>();
    private LayoutInflater inflater = null;
    private ChooseHealth activity;

    public Healadapter(Context context, List<AdviserBean.DataBean.ItemsBean> list, ChooseHealth activity) {
        this.context = context;
        // The list is kept by reference, so reLoadListView's clear and addAll also change the
        // caller's list.
        this.list = list;
        this.activity = activity;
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
        // The position serves as the id, so an id names a row slot, not an adviser, and can change
        // after a reload.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Only a newly inflated row runs the findViewById lookups; a recycled row gets its Holder
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_choose_health, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final AdviserBean.DataBean.ItemsBean item = list.get(position);
        Glide.with(context).load(item.getHeadimgpath()).into(holder.image_head);
        // A null name, level or specialty is shown as empty text rather than being passed to
        // setText.
        holder.tv_name.setText(item.getHealthname() == null ? "" : item.getHealthname());
        holder.tv_level.setText(item.getHealthlevel() == null ? "" : item.getHealthlevel());
        holder.tv_specialty.setText(item.getSpecialty() == null ? "" : item.getSpecialty());
        // Seniority is joined to 年 by string concatenation, whatever the getter's type.
        holder.tv_seniority.setText(item.getSeniority() + "年");
        // The listener is set again on every bind because a recycled row still holds the listener
        // of the item it showed before; the final item makes the click send this row's id.
        holder.bt_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.choose(item.getId());
            }
        });
        return convertView;
    }

    /**
     * With isClear true the rows are replaced, otherwise _list is appended.
     */
    public void reLoadListView(List<AdviserBean.DataBean.ItemsBean> _list, boolean isClear) {
        // The list is cleared before new items are added, so a full replace needs isClear true.
        if (isClear) {
            list.clear();
        }
        if (_list != null) {
            list.addAll(_list);
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views so they are looked up once per inflated row.
     */
    class Holder {
        CustomImageView image_head;
        TextView tv_name, tv_level, tv_specialty, tv_seniority;
        Button bt_choose;

        public Holder(View view) {
            image_head = (CustomImageView) view.findViewById(R.id.image_head);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_level = (TextView) view.findViewById(R.id.tv_level);
            tv_specialty = (TextView) view.findViewById(R.id.tv_specialty);
            tv_seniority = (TextView) view.findViewById(R.id.tv_seniority);
            bt_choose = (Button) view.findViewById(R.id.bt_choose);
        }
    }
}
