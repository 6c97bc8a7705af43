/*
 * Shows service offerings in a grid. Each cell has a Glide-loaded image, the service name, the
 * duration in minutes, the target group, the number of orders taken and a rating percentage, all
 * from ShangmenBean.DataBean. The list passed to the constructor is kept and changed in place by
 * reLoadListView, which can clear it first, then appends and redraws.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.ShangmenBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.customview.CustomImageView;

public class GridAdapter extends BaseAdapter {

    private Context context = null;
    private List<ShangmenBean.DataBean> list = null;
    private LayoutInflater inflater = null;

    public GridAdapter(Context context, List<ShangmenBean.DataBean> list) {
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
        // Recycled cells reuse the holder from the tag, so findViewById runs once per inflated
        // cell.
        VIewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_shangmen, parent, false);
            holder = new VIewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VIewHolder) convertView.getTag();
        }

        holder.chanhou.setText(list.get(position).getSername());
        // The duration is shown as a number of minutes; a serdate of 60 shows as 60 followed by
        // the minutes unit.
        holder.chanhou1.setText("【服务时长】 : " + list.get(position).getSerdate() + "分钟");
        holder.chanhou2.setText("【服务人群】 : " + list.get(position).getSerpeople());
        holder.yiujiedan.setText("已接"+list.get(position).getOrdercount()+"单");
        // The rating value is shown with a percent sign, so a startotal of 98 ends in "98%".
        holder.haoping.setText("好评"+list.get(position).getStartotal()+"%");
        // Glide loads the image asynchronously; loading into the same ImageView again replaces its
        // earlier request, so a recycled cell does not end up with the previous cell's image.
        Glide.with(context).load(list.get(position).getImgpath()).into(holder.banner_shangmen);
        return convertView;
    }

    /**
     * Child view references for one grid cell, looked up once in the constructor.
     */
    class VIewHolder {
        CustomImageView banner_shangmen;
        TextView chanhou, chanhou1, chanhou2, yiujiedan, haoping;

        public VIewHolder(View view) {
            banner_shangmen = view.findViewById(R.id.banner);
            chanhou = view.findViewById(R.id.chanhou);
            chanhou1 = view.findViewById(R.id.chanhou1);
            chanhou2 = view.findViewById(R.id.chanhou2);
            yiujiedan = view.findViewById(R.id.yiujiedan);
            haoping = view.findViewById(R.id.haoping);
        }
    }

    /**
     * isClear true replaces the content, and false appends _list after the current items. Either
     * way the grid is redrawn through notifyDataSetChanged.
     */
    public void reLoadListView(List<ShangmenBean.DataBean> _list, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        notifyDataSetChanged();
    }

}
