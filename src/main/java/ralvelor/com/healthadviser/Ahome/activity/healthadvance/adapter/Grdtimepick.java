/*
 * Renders a strip of selectable days, each showing a date and a weekday from a TimeBean. An item
 * whose isCheck is true gets one text color and a visible indicator; the others get another color
 * and a hidden indicator. The selection lives in the beans and is read only during getView, so
 * after changing isCheck the caller must call notifyDataSetChanged to redraw.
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

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.TimeBean;
import ralvelor.com.healthadviser.R;

public class Grdtimepick extends BaseAdapter {

    private Context context = null;
    private List<TimeBean> list = null;
    private LayoutInflater inflater = null;

    public Grdtimepick(Context context, List<TimeBean> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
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
        Holder holder = null;
        if (convertView == null) {
            // Passing the parent with attachToRoot false resolves the root's layout parameters
            // against the list without adding the view; the list attaches the returned view
            // itself.
            convertView = inflater.inflate(R.layout.item_timepick_date, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Both branches set the text, the colors and the indicator, because a recycled view keeps
        // whatever the previous item set.
        if (list.get(position).isCheck()) {
            // Concatenating with an empty string makes the argument text, so setText always
            // receives a CharSequence whatever type the getter returns.
            holder.tv_timepick_date.setText("" + list.get(position).getDate());
            holder.tv_timepick_week.setText("" + list.get(position).getWeek());
            holder.tv_timepick_date.setTextColor(Color.parseColor("#53cac3"));
            holder.tv_timepick_week.setTextColor(Color.parseColor("#53cac3"));
            holder.view_timepick.setVisibility(View.VISIBLE);
        } else {
            holder.tv_timepick_date.setText("" + list.get(position).getDate());
            holder.tv_timepick_week.setText("" + list.get(position).getWeek());
            holder.tv_timepick_date.setTextColor(Color.parseColor("#333333"));
            holder.tv_timepick_week.setTextColor(Color.parseColor("#333333"));
            // INVISIBLE rather than GONE keeps the indicator's space, so selected and unselected
            // items stay the same height.
            holder.view_timepick.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Looks up the three child views once, when a row is first inflated.
     */
    class Holder {
        TextView tv_timepick_week, tv_timepick_date;
        View view_timepick;

        public Holder(View view) {
            tv_timepick_week = view.findViewById(R.id.tv_timepick_week);
            tv_timepick_date = view.findViewById(R.id.tv_timepick_date);
            view_timepick = view.findViewById(R.id.view_timepick);
        }
    }

}
