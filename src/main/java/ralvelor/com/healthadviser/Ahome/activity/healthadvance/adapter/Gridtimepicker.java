/*
 * Draws a grid of time slots from TimepickerBean items, each row showing the slot text. The bean's
 * check flag alone decides highlight colour and selected state, so redrawing after changing the
 * flags moves the highlight.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.TimepickerBean;
import ralvelor.com.healthadviser.R;

/**
 * Time slot grid of TimePick. The checked slot is drawn in the highlight colour, the others grey,
 * the same colours as the date strip in Grdtimepick.
 */
public class Gridtimepicker extends BaseAdapter {

    private Context context = null;
    /**
     * Shared with the caller, not copied; flag changes made there show after
     * notifyDataSetChanged().
     */
    private List<TimepickerBean> list = null;

    public Gridtimepicker(Context context, List<TimepickerBean> list) {
        this.context = context;
        this.list = list;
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
        Holder holder;
        if (convertView == null) {
            // Inflated with the parent but not attached, so the grid's layout params apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_timepick_time, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        TimepickerBean bean = list.get(position);
        holder.tv_timepick_time.setText(bean.getTime());
        // Both branches set colour and selected state because a recycled cell keeps the look of
        // the slot it showed before.
        if (bean.isIscheck()) {
            // The hex colours are parsed on every bind; checked text uses #53cac3 and the rest
            // #333333.
            holder.tv_timepick_time.setTextColor(Color.parseColor("#53cac3"));
            holder.tv_timepick_time.setSelected(true);
        } else {
            holder.tv_timepick_time.setTextColor(Color.parseColor("#333333"));
            holder.tv_timepick_time.setSelected(false);
        }
        return convertView;
    }

    class Holder {
        TextView tv_timepick_time;

        public Holder(View view) {
            tv_timepick_time = (TextView) view.findViewById(R.id.tv_timepick_time);
        }
    }
}
